package com.belmerix.videoplayer.lib.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import com.belmerix.launcher3.util.TrackingActivity
import com.belmerix.videoplayer.lib.model.Video
import com.home.horoscope.R

/** Plays a video's URL in a VideoView with the standard controls; starts at once when asked to. */
class VideoPlayerActivity : TrackingActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val video = intent.getSerializableExtra(EXTRA_VIDEO) as? Video ?: return finish()
        setContentView(R.layout.vpl_activity_video_player)
        findViewById<VideoView>(R.id.video_view)!!.apply {
            setMediaController(MediaController(this@VideoPlayerActivity).also { it.setAnchorView(this) })
            setVideoURI(Uri.parse(video.url))
            if (intent.getBooleanExtra(EXTRA_AUTO_PLAY, false)) start()
        }
    }

    override fun getScreenName() = "video_player"

    companion object {
        private const val EXTRA_VIDEO = "video"
        private const val EXTRA_AUTO_PLAY = "auto_play"

        fun launch(context: Context, video: Video, autoPlay: Boolean) {
            context.startActivity(Intent(context, VideoPlayerActivity::class.java)
                .putExtra(EXTRA_VIDEO, video).putExtra(EXTRA_AUTO_PLAY, autoPlay))
        }
    }
}
