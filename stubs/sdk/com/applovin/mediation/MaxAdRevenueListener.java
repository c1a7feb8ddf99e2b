// Stand-in for the AppLovin MAX SDK (not served here): nothing is shown, so no revenue is reported.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
