// Stand-in for the AppLovin MAX SDK (not served here): a load reports the ad loaded; showing it
// draws nothing, completes the video and grants the reward.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the load at once, with no network request, unlike the SDK.
     */
    public void loadAd() {
        ad = new MaxAd(adUnitId);
        if (listener != null) listener.onAdLoaded(ad);
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        MaxAd shown = ad;
        MaxRewardedAdListener shownListener = listener;
        ad = null;
        if (shown == null || shownListener == null) return;
        // Grants the reward without displaying anything, unlike the SDK's full-screen ad.
        shownListener.onRewardedVideoCompleted(shown);
        shownListener.onUserRewarded(shown, new MaxReward());
    }

    public void destroy() {
        listener = null;
        ad = null;
    }
}
