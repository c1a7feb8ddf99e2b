/*
 * Maps the rewarded-ad base's hooks onto the names subclasses and callers use. The ad unit comes
 * from getRewardedAdUnitId, and an earned reward runs applySelection.
 */
package common

import app.horoscope.RewardedAdActivity

/**
 * A screen whose choice is unlocked by a rewarded video: the horoscope screens' rewarded-ad base
 * under the names its callers use. A granted reward calls [applySelection].
 */
abstract class BaseRewardedActivity : RewardedAdActivity() {

    /** The rewarded ad unit. */
    abstract fun getRewardedAdUnitId(): String

    /** Applies the choice the reward unlocks. */
    abstract fun applySelection()

    /**
     * Read through the getter each time, so a subclass may return a different unit later.
     */
    override val adUnitId: String?
        get() = getRewardedAdUnitId()

    override fun onRewardEarned() = applySelection()

    fun initRewardedVideo() = loadRewardedAd()

    /** Asks the user to watch the video; watching it grants the reward. */
    fun showRewardedVideo() = promptWatchAd()
}
