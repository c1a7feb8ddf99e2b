/*
 * A FrameLayout that loads an AppLovin MAX native ad, renders it into a layout picked from its
 * flags, reports each load, failure, click and revenue event to Analytics, and can reload on a
 * timer. The init block reads XML attributes, and onFinishInflate shows a placeholder and reserves
 * height. When autoLoad is set, onAttachedToWindow calls makeRequest, which creates the loader
 * once and starts a load. AdListener then swaps in the rendered ad and schedules the next refresh.
 * Setting adUnitId, screenName or the banner flags is ignored once a loader exists, and an
 * ON_DESTROY lifecycle event, when observed, tears everything down through destroy.
 */
package com.belmerix.ads.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.belmerix.ads.util.AdjustUtil
import com.belmerix.ads.util.NativeAdUtils
import com.belmerix.ads.view.NativeAdListener
import com.belmerix.applovin.lib.R
import app.horoscope.AdSettings
import app.horoscope.Analytics
import app.horoscope.AppLogger
import java.util.concurrent.TimeUnit

open class LifecycleAwareNativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs), LifecycleEventObserver {

    companion object {
        const val NO_REFRESH = 0
        /**
         * Intervals below this disable refreshing: NO_REFRESH gives 0 ms and 5 seconds gives 5000
         * ms, both under 10000, so startRefreshTimer returns without posting.
         */
        private val MIN_REFRESH_INTERVAL = TimeUnit.SECONDS.toMillis(10)
    }

    /**
     * One instance is registered as both the revenue and the native listener on every loader this
     * view creates, so all events funnel through here.
     */
    inner class AdListener : MaxNativeAdListener(), MaxAdRevenueListener {
        /**
         * Set only by onNativeAdLoaded, so an ad shown through render() without a prior load
         * reports 0 as loaded_at_ts.
         */
        private var lastLoadMillis: Long = 0L

        /**
         * A paid-revenue callback is treated as the impression: it is forwarded to adListener,
         * fires the Adjust impression token if one is set, and is tracked.
         */
        override fun onAdRevenuePaid(maxAd: MaxAd) {
            AppLogger.d("onAdRevenuePaid: ")
            adListener?.onNativeAdImpression(maxAd)
            impressionToken?.let { AdjustUtil.onAdjustEvent(it) }
            Analytics.track(context, "ad_native_impression", mapOf(
                    "ad_unit" to (adUnitId ?: ""),
                    "screen" to (screenName ?: ""),
                    "creative_id" to (maxAd.creativeId ?: ""),
                    "loaded_at_ts" to lastLoadMillis.toString(),
                    "network_name" to (maxAd.networkName ?: ""),
                    "network_placement" to (maxAd.networkPlacement ?: ""),
                    "waterfall_latency" to maxAd.waterfall.latencyMillis.toString(),
                    "waterfall_name" to (maxAd.waterfall.name ?: ""),
                    "waterfall_test_name" to (maxAd.waterfall.testName ?: ""),
            ))
        }

        override fun onNativeAdClicked(maxAd: MaxAd) {
            AppLogger.d("onNativeAdClicked: ")
            adListener?.onNativeAdClicked(maxAd)
            clickToken?.let { AdjustUtil.onAdjustEvent(it) }
            Analytics.track(context, "ad_native_clicked", mapOf(
                    "ad_unit" to (adUnitId ?: ""),
                    "screen" to (screenName ?: ""),
                    "creative_id" to (maxAd.creativeId ?: ""),
                    "loaded_at_ts" to lastLoadMillis.toString(),
                    "network_name" to (maxAd.networkName ?: ""),
                    "network_placement" to (maxAd.networkPlacement ?: ""),
                    "waterfall_latency" to maxAd.waterfall.latencyMillis.toString(),
                    "waterfall_name" to (maxAd.waterfall.name ?: ""),
                    "waterfall_test_name" to (maxAd.waterfall.testName ?: ""),
            ))
        }

        /**
         * The outer adUnitId is named explicitly because the parameter shadows it. When the error
         * has no waterfall, the safe call yields null and toString() reports the text "null" as
         * the latency.
         */
        override fun onNativeAdLoadFailed(adUnitId: String, maxError: MaxError) {
            AppLogger.d("onNativeAdLoadFailed: $adUnitId, $maxError")
            adListener?.onNativeAdLoadFailed(adUnitId, maxError)
            Analytics.track(context, "ad_native_failed", mapOf(
                    "ad_unit" to (this@LifecycleAwareNativeAdView.adUnitId ?: ""),
                    "screen" to (screenName ?: ""),
                    "error_code" to maxError.code.toString(),
                    "error_msg" to (maxError.message ?: ""),
                    "waterfall_latency" to maxError.waterfall?.latencyMillis.toString(),
                    "waterfall_name" to (maxError.waterfall?.name ?: ""),
                    "waterfall_test_name" to (maxError.waterfall?.testName ?: ""),
            ))
        }

        override fun onNativeAdLoaded(maxNativeAdView: MaxNativeAdView?, maxAd: MaxAd) {
            AppLogger.d("onNativeAdLoaded: ")
            lastLoadMillis = System.currentTimeMillis()
            adListener?.onNativeAdLoaded(maxNativeAdView, maxAd)
            Analytics.track(context, "ad_native_loaded", mapOf(
                    "ad_unit" to (adUnitId ?: ""),
                    "screen" to (screenName ?: ""),
                    "creative_id" to (maxAd.creativeId ?: ""),
                    "loaded_at_ts" to lastLoadMillis.toString(),
                    "network_name" to (maxAd.networkName ?: ""),
                    "network_placement" to (maxAd.networkPlacement ?: ""),
                    "waterfall_latency" to maxAd.waterfall.latencyMillis.toString(),
                    "waterfall_name" to (maxAd.waterfall.name ?: ""),
                    "waterfall_test_name" to (maxAd.waterfall.testName ?: ""),
            ))
            // The user property is set or removed on every load, so it reflects the network of the
            // most recently loaded ad.
            if (maxAd.networkName?.lowercase() == "facebook") {
                Analytics.setUserProperty(context, "facebook_user", "true");
            } else {
                Analytics.removeUserProperty(context, "facebook_user");
            }
            adLoadedAt = System.currentTimeMillis()
            // The previously held ad is released before the reference is replaced, so at most one
            // loaded ad is held through maxAd.
            this@LifecycleAwareNativeAdView.maxAd?.let { adLoader?.destroy(it) }
            this@LifecycleAwareNativeAdView.maxAd = maxAd
            val nativeAdView = NativeAdUtils.createNativeAdView(context, getNativeAdViewLayoutRes())
            // This clears the placeholder or the previous ad view, so only the new ad view remains
            // as a child.
            removeAllViews()
            adLoader?.render(nativeAdView, maxAd)
            addView(nativeAdView)
            // Refresh is rescheduled only after a successful load; a failed load schedules
            // nothing, so the refresh chain stops there.
            startRefreshTimer()
        }
    }

    private val _adListener = AdListener()

    private var maxAd: MaxAd? = null
    private var adLoader: MaxNativeAdLoader? = null

    /**
     * This returns silently when adUnitId is null or empty. When the SDK is not yet initialized,
     * it starts initialization and calls itself again from the completion callback. The loader is
     * created and wired once, and later calls only call loadAd again. The lifecycle observer is
     * added only when the context is a LifecycleOwner; otherwise destroy must be called by the
     * owner.
     */
    fun makeRequest(context: Context) {
        if (AdSettings.isDisabled(context.contentResolver)) {
            visibility = GONE
            return
        }
        if (adUnitId.isNullOrEmpty()) return
        if (AppLovinSdk.getInstance(context).isInitialized()) {
            if (adLoader == null) {
                adLoader = MaxNativeAdLoader(adUnitId, context)
                adLoader?.setRevenueListener(_adListener)
                adLoader?.setNativeAdListener(_adListener)
                if (context is LifecycleOwner) {
                    context.lifecycle.addObserver(this)
                }
            }
            adLoader?.loadAd()
            Analytics.track(context, "ad_native_requested", mapOf(
                    "ad_unit" to (adUnitId ?: ""),
                    "screen" to (screenName ?: ""),
            ))
        } else {
            AppLovinSdk.getInstance(context).initializeSdk {
                makeRequest(context)
            }
        }
    }

    /**
     * This is read in onAttachedToWindow, so each attach with autoLoad set issues a new request.
     */
    var autoLoad: Boolean = false
    /**
     * Like the setters below, this is locked once adLoader exists; destroy nulls the loader and
     * unlocks them.
     */
    var screenName: String? = null
        set(value) {
            if (adLoader != null) {
                AppLogger.d("cannot set the ad screen after a request has been made")
                return
            }
            field = value
        }
    var adUnitId: String? = null
        set(value) {
            if (adLoader != null) {
                AppLogger.d("cannot set the ad unit after a request has been made")
                return
            }
            field = value
        }
    var banner: Boolean = true
        set(value) {
            if (adLoader != null) {
                AppLogger.d("cannot set the ad size after a request has been made")
                return
            }
            field = value
        }
    var bannerTiny: Boolean = false
        set(value) {
            if (adLoader != null) {
                AppLogger.d("cannot set the ad size after a request has been made")
                return
            }
            field = value
        }
    /**
     * Zero means no explicit layout, and getNativeAdViewLayoutRes falls back to the banner flags.
     */
    var adViewLayoutRes: Int = 0

    /**
     * Priority is explicit layout first, then tiny banner, banner, and medium. bannerTiny has no
     * effect while banner is false.
     */
    private fun getNativeAdViewLayoutRes(): Int {
        return if (adViewLayoutRes != 0) {
            adViewLayoutRes
        } else if (banner) {
            if (bannerTiny) {
                R.layout.ads_native_banner_tiny
            } else {
                R.layout.ads_native_banner
            }
        } else {
            R.layout.ads_native_medium
        }
    }

    /**
     * Removing the pending callback first keeps at most one refresh queued.
     */
    private fun startRefreshTimer() {
        if (refreshInterval < MIN_REFRESH_INTERVAL) return
        removeCallbacks(refreshRunnable)
        postDelayed(refreshRunnable, refreshInterval)
    }

    /**
     * If the view has been detached when this fires, nothing is requested, so no new load
     * reschedules the timer until a later attach or request.
     */
    private val refresh = {
        if (isAttachedToWindow) {
            makeRequest(context)
        }
    }

    // Single instance so a pending refresh can be cancelled.
    private val refreshRunnable = Runnable { refresh() }

    /**
     * A throwaway copy of the chosen layout is measured without constraints to reserve its natural
     * height before any ad arrives. Any failure is logged and leaves minimumHeight unchanged.
     */
    private fun updateMinimumHeight() {
        try {
            val view = View.inflate(context, getNativeAdViewLayoutRes(), null)
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            minimumHeight = view.measuredHeight
        } catch (e: Throwable) {
            AppLogger.e("updateMinimumHeight: error updating minimum height, ${e.message}")
        }
    }

    var adListener: NativeAdListener? = null

    /**
     * The order matters: the refresh is cancelled first so it cannot reload mid-teardown, then the
     * views and ad are released, then the loader. maxAd is cleared only when a loader exists to
     * destroy it. Nulling adLoader lets the next makeRequest build a fresh loader and re-register
     * the observer.
     */
    fun destroy() {
        AppLogger.d("destroy: ")
        removeCallbacks(refreshRunnable)
        removeAllViews()
        maxAd?.let { ad ->
            adLoader?.destroy(ad)?.let { maxAd = null }
        }
        adLoader?.let {
            it.destroy()
            adLoader = null
        }
    }

    /**
     * This runs only for views inflated from XML. It adds a translucent background and a
     * placeholder when none were given, and reserves height for the ad layout.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (background == null) {
            background = ColorDrawable(Color.parseColor("#1A000000"))
        }
        if (childCount == 0) {
            addView(
                    NativeAdUtils.createNativeAdPlaceholderTextView(context),
                    NativeAdUtils.WRAP_CONTENT_CENTER,
            )
        }
        if (minimumHeight == 0) {
            updateMinimumHeight()
        }
        visibility = VISIBLE
    }

    /**
     * The ContextWrapper chain is unwrapped so makeRequest receives the Activity and its
     * LifecycleOwner check can match. If no Activity is found, the innermost base context is used.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode && autoLoad) {
            var c = context
            while (c !is Activity && c is ContextWrapper) {
                c = c.baseContext
            }
            makeRequest(c)
        }
    }

    /**
     * Only ON_DESTROY is acted on; other events are just logged.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        AppLogger.d("onStateChanged: ${event.name}")
        if (event == Lifecycle.Event.ON_DESTROY) {
            destroy()
        }
    }

    /**
     * The setter stores its value as seconds, while the getter converts to milliseconds. For
     * example, the XML value 30 stores 30 and reads back 30000 ms, which is at least 10000, so the
     * ad refreshes every 30 seconds.
     */
    var refreshInterval: Long
        get() = TimeUnit.SECONDS.toMillis(refreshIntervalSeconds)
        set(value) {
            refreshIntervalSeconds = value
        }

    // Stored in seconds; the getter exposes milliseconds.
    private var refreshIntervalSeconds: Long = 0

    /**
     * This renders an ad that was already loaded, without calling loadAd. It creates a loader for
     * that ad's unit only when none exists. It neither stores the ad in maxAd nor starts the
     * refresh timer.
     */
    fun render(context: Context, maxAd: MaxAd) {
        if (adLoader == null) {
            adLoader = MaxNativeAdLoader(maxAd.adUnitId, context)
            adLoader?.setRevenueListener(_adListener)
            adLoader?.setNativeAdListener(_adListener)
            if (context is LifecycleOwner) {
                context.lifecycle.addObserver(this)
            }
        }
        val nativeAdView = NativeAdUtils.createNativeAdView(context, getNativeAdViewLayoutRes())
        removeAllViews()
        adLoader?.render(nativeAdView, maxAd)
        addView(nativeAdView)
    }

    var clickToken: String? = null
    var impressionToken: String? = null
    /**
     * This is written only in onNativeAdLoaded and stays 0 until the first load.
     */
    var adLoadedAt: Long = 0
        private set

    /**
     * This block must stay after the property declarations, since Kotlin runs initializers in
     * declaration order. At that point adLoader is still null, so the guarded setters accept these
     * values.
     */
    init {
        context.obtainStyledAttributes(attrs, R.styleable.LifecycleAwareNativeAdView).apply {
            adUnitId = getString(R.styleable.LifecycleAwareNativeAdView_adUnitId)
            adViewLayoutRes = getResourceId(R.styleable.LifecycleAwareNativeAdView_adLayout, adViewLayoutRes)
            autoLoad = getBoolean(R.styleable.LifecycleAwareNativeAdView_autoLoad, autoLoad)
            banner = getBoolean(R.styleable.LifecycleAwareNativeAdView_banner, banner)
            bannerTiny = getBoolean(R.styleable.LifecycleAwareNativeAdView_bannerTiny, bannerTiny)
            screenName = getString(R.styleable.LifecycleAwareNativeAdView_screenName)
            refreshInterval = getInt(R.styleable.LifecycleAwareNativeAdView_refreshInterval, NO_REFRESH).toLong()
            clickToken = getString(R.styleable.LifecycleAwareNativeAdView_clickToken)
            impressionToken = getString(R.styleable.LifecycleAwareNativeAdView_impressionToken)
        }.recycle()
    }
}
