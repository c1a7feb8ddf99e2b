/*
 * Implements Lazy so a list screen can declare its ad-wrapped adapter as a delegated property
 * before its activity is set up. The first read of value calls every provider, builds the placer
 * settings with the configurator, wraps the list's adapter, sets the view binder and listener, and
 * caches the result. Later reads return the cached adapter. The secondary constructor supplies a
 * listener that reports to analytics with the same unit and screen name.
 */
package com.belmerix.ads.ui.adapter

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter
import com.belmerix.ads.view.ReportingAdPlacerListener

/**
 * A list's adapter wrapped with native ads, built on first use of [value]: the providers are read
 * then, so they may depend on state set up after construction (an activity's onCreate).
 */
class MaxRecyclerAdapterLazy(
        private val contextProvider: () -> Activity,
        private val recyclerAdapterProvider: () -> RecyclerView.Adapter<*>,
        private val adUnitIdProvider: () -> String,
        private val analyticsScreenNameProvider: () -> String?,
        private val nativeAdViewBinder: MaxNativeAdViewBinder,
        private val listenerProvider: () -> MaxAdPlacer.Listener,
        private val configurator: MaxAdPlacerSettings.() -> Unit,
) : Lazy<MaxRecyclerAdapter> {

    /** Ads reported to analytics by a ReportingAdPlacerListener. */
    constructor(
            contextProvider: () -> Activity,
            recyclerAdapterProvider: () -> RecyclerView.Adapter<*>,
            adUnitIdProvider: () -> String,
            analyticsScreenNameProvider: () -> String?,
            nativeAdViewBinder: MaxNativeAdViewBinder,
            configurator: MaxAdPlacerSettings.() -> Unit,
    ) : this(contextProvider, recyclerAdapterProvider, adUnitIdProvider, analyticsScreenNameProvider, nativeAdViewBinder,
            { ReportingAdPlacerListener(contextProvider(), adUnitIdProvider(), analyticsScreenNameProvider()) },
            configurator)

    /**
     * Null until the first read of value; isInitialized reports exactly this.
     */
    private var adapter: MaxRecyclerAdapter? = null

    /**
     * The check and the store aren't locked, so the first read must not race with another; each
     * would build its own adapter.
     */
    override val value: MaxRecyclerAdapter
        get() = adapter ?: MaxRecyclerAdapter(
                MaxAdPlacerSettings(adUnitIdProvider()).apply(configurator),
                recyclerAdapterProvider(),
                contextProvider(),
        ).apply {
            // The binder is set on the placer after construction, before the adapter reaches the
            // list.
            adPlacer.nativeAdViewBinder = nativeAdViewBinder
            // The listener provider is called here, once, so the default reporting listener
            // captures the activity, unit and screen name at build time.
            setListener(listenerProvider())
        }.also { adapter = it }

    override fun isInitialized(): Boolean = adapter != null
}
