// Stand-in for the AppLovin MAX SDK (not served here): every load reports a loaded ad (with no
// view); render draws nothing and says so, and as nothing is shown no revenue is reported.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    /**
     * The listener is dropped, so no revenue callback comes, unlike the SDK.
     */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) listener.onNativeAdLoaded(null, new MaxAd(adUnitId));
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        // Always false and draws nothing; the SDK fills the view instead.
        return false;
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
    }
}
