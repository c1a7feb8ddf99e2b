/*
 * Maps each list ad style to its layout and builds a MaxNativeAdViewBinder from it; medium() is
 * the shortcut Java callers use for the medium layout.
 */
package com.belmerix.ads.ui.binding

import androidx.annotation.LayoutRes
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.belmerix.applovin.lib.R

/** The native ad layouts of the app's lists. */
object MaxNativeAdViewBindings {

    @JvmStatic
    fun medium(): MaxNativeAdViewBinder = Medium().build()

    open class Custom(@LayoutRes private val layout: Int) {
        // A new binder is built on every call, and nothing is cached.
        fun build(): MaxNativeAdViewBinder = MaxNativeAdViewBinder.Builder(layout).build()
    }

    class Medium : Custom(R.layout.ads_native_medium)

    class Banner : Custom(R.layout.ads_native_banner)
}
