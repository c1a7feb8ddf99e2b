// Stand-in for the AppLovin MAX SDK (not served here): a load error (stand-in ads never fail).
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    MaxAdWaterfallInfo getWaterfall();
}
