package com.belmerix.videoplayer.lib.ui

import com.belmerix.launcher3.util.TrackingActivity
import com.belmerix.videoplayer.lib.model.Video
import com.home.horoscope.R
import common.VideoDataSource

/** Base of the video screens: a TrackingActivity whose video lists send their taps to [onItemClick]. */
abstract class BaseVideoActivity : TrackingActivity(), VideoDataSource {

    /** The native ad unit of the video lists. */
    val nativeAdUnitId: String get() = getString(R.string.vpl_native_ad_unit)

    abstract override fun onItemClick(position: Int, video: Video)
}
