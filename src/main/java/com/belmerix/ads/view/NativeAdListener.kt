/*
 * The four callbacks an ad view's owner implements: load success with the rendered view, load
 * failure with its unit and error, a click, and an impression.
 */
package com.belmerix.ads.view

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdView

/** What a LifecycleAwareNativeAdView tells its owner about its ad. */
interface NativeAdListener {
    fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd)
    fun onNativeAdLoadFailed(adUnitId: String, error: MaxError)
    fun onNativeAdClicked(ad: MaxAd)
    fun onNativeAdImpression(ad: MaxAd)
}
