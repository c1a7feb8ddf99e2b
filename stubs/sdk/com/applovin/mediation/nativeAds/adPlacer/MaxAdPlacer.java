// Stand-in for the AppLovin MAX SDK (not served here): the ad placer of a MaxRecyclerAdapter. No ad
// rows are inserted, so no position is an ad position.
package com.applovin.mediation.nativeAds.adPlacer;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

public class MaxAdPlacer {
    private MaxNativeAdViewBinder nativeAdViewBinder;

    public MaxNativeAdViewBinder getNativeAdViewBinder() {
        return nativeAdViewBinder;
    }

    public void setNativeAdViewBinder(MaxNativeAdViewBinder binder) {
        nativeAdViewBinder = binder;
    }

    public void setAdSize(int width, int height) {
    }

    public boolean isAdPosition(int position) {
        // Always false here; the SDK marks positions holding placed ads.
        return false;
    }

    public interface Listener {
        void onAdLoaded(int position);

        void onAdRemoved(int position);

        void onAdClicked(MaxAd ad);

        void onAdRevenuePaid(MaxAd ad);
    }
}
