/*
 * Keeps at most one preloaded native ad in companion state shared across the process. loadAd
 * starts a load for a unit, its listener stores the ad when it arrives, and start then either
 * opens the target directly or goes through this activity. onCreate takes the stored ad, clears it
 * and renders it into a medium native view, forwarding at once if there is nothing to render. The
 * target intent travels as an extra and is opened on Back or on that fallback, and then the
 * activity finishes.
 */
package com.belmerix.ads.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.horoscope.Analytics
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.belmerix.ads.ext.toMap
import com.belmerix.ads.util.NativeAdUtils
import com.belmerix.applovin.lib.R

/**
 * The "activity open" ad: a full-screen native ad shown on the way to another screen. Screens
 * preload it with [loadAd] and go on through [start]; Back closes the ad and opens the target.
 */
class ActivityOpenAdActivity : Activity() {

    companion object {
        /**
         * The extra under which the Intent to open after the ad is carried.
         */
        private const val EXTRA_TARGET = "com.belmerix.ads.extra.TARGET"

        /** One preloaded ad at a time, with the loader that renders it. */
        private var loader: MaxNativeAdLoader? = null
        /**
         * Set only by the listener once a load succeeds; start reads it to decide whether to show
         * the ad screen at all.
         */
        private var loadedAd: MaxAd? = null
        /**
         * The unit being loaded or held. It is cleared when the ad screen opens, so the next
         * loadAd for the same unit reloads instead of returning early.
         */
        private var loadingAdUnitId: String? = null
        private var loadingScreenName: String? = null

        @JvmStatic
        fun loadAd(context: Context, adUnitId: String, screenName: String?) {
            // An ad loading or loaded for this unit is kept.
            if (adUnitId == loadingAdUnitId) return
            // Destroying the earlier loader and clearing loadedAd means a switch of unit discards
            // any ad from the previous unit.
            loader?.destroy()
            loadedAd = null
            loadingAdUnitId = adUnitId
            loadingScreenName = screenName
            // The loader is kept in static state and outlives the calling screen, so it gets the
            // application context rather than the screen.
            val appContext = context.applicationContext
            loader = MaxNativeAdLoader(adUnitId, appContext).apply {
                setNativeAdListener(object : MaxNativeAdListener() {
                    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                        // Only success is handled here, so after a failed load start keeps opening
                        // the target directly.
                        loadedAd = ad
                        Analytics.logEvent(appContext, "ad_activity_open_loaded", mapOf(
                                "ad_unit" to adUnitId, "screen" to (screenName ?: "")) + ad.toMap())
                    }
                })
                loadAd()
            }
        }

        /** Shows the preloaded ad, if there is one, then [target]; without one, [target] at once. */
        @JvmStatic
        fun start(context: Context, target: Intent) {
            // With no ad loaded, because it is still loading, failed or was already used, the ad
            // screen is skipped entirely.
            if (loadedAd == null) {
                context.startActivity(target)
            } else {
                // The target is wrapped as an extra so the ad screen can open it once the user
                // leaves.
                context.startActivity(Intent(context, ActivityOpenAdActivity::class.java).putExtra(EXTRA_TARGET, target))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ad is used up here: the next screen preloads another.
        val ad = loadedAd
        val adLoader = loader
        loadedAd = null
        loadingAdUnitId = null
        val adView = NativeAdUtils.createNativeAdView(this, R.layout.ads_native_medium)
        // If no ad or loader is left, or render fails, the user goes straight to the target. The
        // ad is rendered with the same loader that loaded it.
        if (ad != null && adLoader != null && adLoader.render(adView, ad)) {
            setContentView(adView)
            // loadingScreenName is not cleared above, so it still names the screen that asked for
            // the preload.
            Analytics.logEvent(this, "ad_activity_open_shown", mapOf(
                    "ad_unit" to ad.adUnitId, "screen" to (loadingScreenName ?: "")) + ad.toMap())
        } else {
            openTarget()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        openTarget()
    }

    private fun openTarget() {
        // Without the extra, the activity just finishes.
        intent.getParcelableExtra<Intent>(EXTRA_TARGET)?.let { startActivity(it) }
        // Finishing after starting the target keeps the ad screen out of the back stack.
        finish()
    }
}
