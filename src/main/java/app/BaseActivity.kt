/*
 * Connects the rewarded-ad base to an ad unit id that subclasses can override, and gives screens a
 * date subtitle.
 */
package app

import app.horoscope.RewardedAdActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Base of the tarot hub and daily screens: the horoscope screens' rewarded-ad base, with the ad unit
 * named by [getRewardedAdUnitId] (none unless a screen names one) and today's date as subtitle.
 */
abstract class BaseActivity : RewardedAdActivity() {

    /**
     * Read on every access, so the subclass override decides the unit; the default gives an empty
     * id, not null.
     */
    override val adUnitId: String?
        get() = getRewardedAdUnitId()

    /** The rewarded ad unit of this screen; empty: none. */
    open fun getRewardedAdUnitId(): String = ""

    /** Today's date, e.g. "Monday, March 3". */
    val subtitleText: String
        get() = SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(Date())

    /** Loads (again) the rewarded ad of [adUnitId], so it is ready when asked for. */
    fun setupAds() {
        // With the default empty id, setupAds loads nothing.
        if (!adUnitId.isNullOrEmpty()) loadRewardedAd()
    }

    override fun onRewardEarned() {
    }
}
