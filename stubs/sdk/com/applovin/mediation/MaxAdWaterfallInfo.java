// Stand-in for the AppLovin MAX SDK (not served here): the waterfall of a stand-in load, unnamed
// and instant.
package com.applovin.mediation;

public class MaxAdWaterfallInfo {
    public String getName() {
        return null;
    }

    public String getTestName() {
        return null;
    }

    /**
     * Always 0 here, unlike the SDK, which reports the waterfall's load time.
     */
    public long getLatencyMillis() {
        return 0;
    }
}
