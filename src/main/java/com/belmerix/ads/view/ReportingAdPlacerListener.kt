/*
 * A placer listener that logs each list ad's load, click and paid impression to analytics with the
 * unit and screen name. It is open so subclasses can add to it.
 */
package com.belmerix.ads.view

import android.content.Context
import app.horoscope.Analytics
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.belmerix.ads.ext.toMap

/** Reports the ads of a list to analytics, under the same events as LifecycleAwareNativeAdView. */
open class ReportingAdPlacerListener(
        private val context: Context,
        private val adUnitId: String,
        private val screenName: String?,
) : MaxAdPlacer.Listener {

    /**
     * Built once; a null screen name becomes empty so every event carries both keys.
     */
    private val params = mapOf("ad_unit" to adUnitId, "screen" to (screenName ?: ""))

    override fun onAdLoaded(position: Int) {
        // The ad's position is sent as a string alongside the shared parameters.
        Analytics.logEvent(context, "ad_native_loaded", params + mapOf("position" to position.toString()))
    }

    override fun onAdRemoved(position: Int) {
    }

    override fun onAdClicked(ad: MaxAd?) {
        Analytics.logEvent(context, "ad_native_clicked", params + ad.toMap())
    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        // A paid revenue callback is logged as the impression event; a null ad adds no ad fields.
        Analytics.logEvent(context, "ad_native_impression", params + ad.toMap())
    }
}
