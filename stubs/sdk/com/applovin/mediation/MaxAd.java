// Stand-in for the AppLovin MAX SDK (not served here): a loaded ad of an ad unit, with no creative
// or network behind it.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getCreativeId() {
        return null;
    }

    /**
     * Fixed value in this stub; in the MAX SDK this names the network that served the ad.
     */
    public String getNetworkName() {
        return "stand-in";
    }

    public String getNetworkPlacement() {
        return null;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return new MaxAdWaterfallInfo();
    }
}
