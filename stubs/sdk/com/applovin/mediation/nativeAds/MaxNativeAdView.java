// Stand-in for the AppLovin MAX SDK (not served here): the view a native ad renders into; it stays
// empty.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        // Ignores the binder; the SDK inflates the binder's layout.
        super(context);
    }
}
