package com.belmerix.utilities.ads.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import com.belmerix.ads.ui.LifecycleAwareNativeAdView

/** A banner ad view that loads when attached to a screen's lifecycle and is destroyed with it. */
class HubAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LifecycleAwareNativeAdView(context, attrs) {

    fun attachLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
        makeRequest(context)
    }
}
