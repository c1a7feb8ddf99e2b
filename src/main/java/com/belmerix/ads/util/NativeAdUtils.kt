/*
 * Helpers for native ad views: building a view from a layout, a placeholder text, fresh centred
 * layout params, and the spacing of list ads measured from a row layout.
 */
package com.belmerix.ads.util

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.belmerix.applovin.lib.R

object NativeAdUtils {

    /** Fresh layout params each time: a child keeps the ones it was added with. */
    val WRAP_CONTENT_CENTER: ViewGroup.LayoutParams
        get() = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)

    /**
     * Each call builds a fresh binder and a fresh view for the layout.
     */
    @JvmStatic
    fun createNativeAdView(context: Context, @LayoutRes layout: Int): MaxNativeAdView =
            MaxNativeAdView(MaxNativeAdViewBinder.Builder(layout).build(), context)

    /** What an ad view shows until its ad is loaded. */
    @JvmStatic
    fun createNativeAdPlaceholderTextView(context: Context): View =
            TextView(context).apply { setText(R.string.native_ad_placeholder) }

    /**
     * How many rows of [layout] fill the screen's height (at least 1), measured at the screen's
     * width: list ads are spaced by it.
     */
    @JvmStatic
    fun getAdSpacing(context: Context, @LayoutRes layout: Int): Int {
        val metrics = context.resources.displayMetrics
        // The row is inflated without a parent, so its root layout params are dropped and only its
        // content sets the measured height.
        val row = View.inflate(context, layout, null)
        // The width is exactly the screen's and the height is unconstrained, which gives the row's
        // natural height at full width.
        row.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED)
        // Both floors guard against bad values: a row measuring 0 px would divide by zero, and a
        // row taller than the screen still gives 1. For example, a 2400 px screen with a 350 px
        // row gives 6.
        return maxOf(1, metrics.heightPixels / maxOf(1, row.measuredHeight))
    }
}
