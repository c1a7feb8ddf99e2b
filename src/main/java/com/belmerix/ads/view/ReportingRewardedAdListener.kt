/*
 * Logs each rewarded-ad step it handles under one event name, told apart by a type key. Every
 * event carries the unit, the screen, any extra parameters and that step's own parameters.
 */
package com.belmerix.ads.view

import android.app.Activity
import app.horoscope.Analytics
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.belmerix.ads.ext.toMap

/**
 * Reports a rewarded ad's steps to analytics as "rewarded_video_event" with a "type", the event
 * RewardedAdActivity logs its own steps under; [extra] is added to every event.
 */
open class ReportingRewardedAdListener(
        private val activity: Activity,
        private val adUnitId: String,
        private val screenName: String,
        private val extra: Map<String, String>? = null,
) : MaxRewardedAdListener {

    private fun report(type: String, params: Map<String, String>) {
        // Later maps win on duplicate keys: extra can replace type, ad_unit or screen, and the
        // per-event params can replace all of them.
        Analytics.logEvent(activity, "rewarded_video_event", mapOf(
                "type" to type,
                "ad_unit" to adUnitId,
                "screen" to screenName,
        ) + (extra ?: emptyMap()) + params)
    }

    override fun onAdLoaded(ad: MaxAd?) = report("loaded", ad.toMap())

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) =
            report("load_failed", mapOf("error_code" to error?.code.toString()))

    override fun onRewardedVideoCompleted(ad: MaxAd?) = report("completed", ad.toMap())

    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) = report("rewarded", ad.toMap())
}
