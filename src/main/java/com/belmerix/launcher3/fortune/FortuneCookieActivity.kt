/*
 * Shows a fortune-cookie screen: the first tap on the shaking cookie swaps in a breaking image,
 * and the second reveals a fortune from Fortunes. Back or the reset button then return to the
 * cookie. resultShown and cookieBroken track this two-stage cycle. cookieCount counts fortunes
 * revealed by tapping and is saved in AppSettingsStore in onPause and read back in onCreate. Once
 * it reaches six, the next reveal opens ActivityOpenAdActivity instead, and a reward from the
 * inherited rewarded-ad flow also reveals a fortune.
 */
package com.belmerix.launcher3.fortune

import android.content.Intent
import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.home.horoscope.R
import com.belmerix.ads.ui.ActivityOpenAdActivity
import com.belmerix.launcher3.view.HoroscopeBottomNavigationView
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale
import app.horoscope.Analytics
import app.horoscope.Fortunes
import app.horoscope.AppSettingsStore
import app.horoscope.RewardedAdActivity

class FortuneCookieActivity : RewardedAdActivity() {
	private var resultsLayout: LinearLayout? = null
	private var dateView: TextView? = null
	private var cookieView: ImageView? = null
	private var fortuneView: TextView? = null
	private var instructionsView: TextView? = null
	private var shakeAnimation: Animation? = null
	private val storage by lazy { AppSettingsStore.getInstance(this) }
	/**
	 * True while the fortune panel is visible, so onBackPressed returns to the cookie instead of
	 * closing the screen.
	 */
	private var resultShown = false
	/**
	 * Set by the first tap so that the second tap reveals; showFortune clears it.
	 */
	private var cookieBroken = false
	/**
	 * Counts fortunes revealed by tapping since the last ad; rewarded fortunes don't add to it.
	 */
	private var cookieCount = 0

	/**
	 * A reward reveals a fortune without changing cookieCount, then preloads the next rewarded ad.
	 */
	override fun onRewardEarned() {
		showFortune()
		loadRewardedAd()
	}

	override val adUnitId: String
		get() = getString(R.string.rewarded_video_fortune_cookie)

	override fun onBackPressed() {
		if (resultShown) {
			resultShown = false
			resetToCookie()
		} else {
			super.onBackPressed()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_fortune_cookie)
		// Reads back the count saved in onPause, so the ad cadence carries across visits; it is 0
		// when nothing is stored.
		cookieCount = storage.getInt(STORAGE_KEY, 0)
		Analytics.logEvent(this, "fortune_cookie_open", null)
		if (intent.getBooleanExtra("extra_notification", false)) {
			Analytics.logEvent(this, "enticement_clicked", mapOf("key" to "action_horoscope_fortune_cookie"))
		}
		resultsLayout = findViewById(R.id.results_layout)
		dateView = findViewById(R.id.date)
		cookieView = findViewById(R.id.fortune_cookie)
		fortuneView = findViewById(R.id.fortune)
		instructionsView = findViewById(R.id.instructions)
		cookieView?.let { cookie -> cookie.setOnClickListener { onCookieClicked(this, cookie, it) } }
		findViewById<View>(R.id.reset_button)!!.setOnClickListener { onResetClicked(this, it) }
		val calendar = Calendar.getInstance()
		val month = calendar[Calendar.MONTH]
		// Calendar.MONTH is zero-based, which matches the index into DateFormatSymbols().months,
		// giving the full month name, then the day and the year.
		dateView?.text = String.format(Locale.getDefault(), "%s %d, %d", DateFormatSymbols().months[month], calendar[Calendar.DAY_OF_MONTH], calendar[Calendar.YEAR])
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake)
		cookieView?.startAnimation(shakeAnimation)
		val bottomNav = findViewById<HoroscopeBottomNavigationView>(R.id.bottom_navigation)!!
		// -1 selects no item and the items are made non-checkable; navigating anywhere finishes
		// this activity.
		bottomNav.selectedItemId = -1
		bottomNav.screenName = screenName
		bottomNav.onNavigate = { finish() }
		bottomNav.disableItemCheckable(bottomNav)
	}

	/**
	 * A new intent delivered to this instance reveals a fortune directly.
	 */
	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		showFortune()
	}

	override fun onPause() {
		super.onPause()
		storage.putInt(STORAGE_KEY, cookieCount)
	}

	override fun onResume() {
		super.onResume()
		ActivityOpenAdActivity.loadAd(this, getString(R.string.native_activity_open_horoscope_fortune_cookie), screenName)
	}

	/**
	 * When the count is 6, six tap reveals have happened since the last reset, so this tap opens
	 * the ad screen with an intent back to this activity and the count restarts at 0.
	 */
	private fun onCookieClicked(activity: FortuneCookieActivity, cookieView: ImageView, view: View?) {
		if (!activity.cookieBroken) {
			activity.cookieBroken = true
			cookieView.setImageResource(R.drawable.fortune_cookie_breaking)
		} else {
			if (activity.cookieCount == 6) {
				ActivityOpenAdActivity.start(this@FortuneCookieActivity, Intent(this@FortuneCookieActivity, FortuneCookieActivity::class.java))
				activity.cookieCount = 0
			} else {
				activity.showFortune()
				activity.cookieCount++
			}
		}
	}

	/**
	 * Uses onBackPressed's logic, so reset returns to the cookie while a fortune is showing and
	 * otherwise leaves the screen.
	 */
	private fun onResetClicked(activity: FortuneCookieActivity, view: View?) {
		activity.onBackPressed()
	}

	private fun resetToCookie() {
		// beginDelayedTransition must run before the visibility changes so that they animate.
		TransitionManager.beginDelayedTransition(findViewById(R.id.constraint_view))
		instructionsView?.visibility = View.VISIBLE
		cookieView?.visibility = View.VISIBLE
		resultsLayout?.visibility = View.GONE
		cookieView?.setImageResource(R.drawable.fortune_icon)
		cookieView?.startAnimation(shakeAnimation)
	}

	private fun showFortune() {
		cookieBroken = false
		resultShown = true
		fortuneView?.text = Fortunes.getFortune()
		TransitionManager.beginDelayedTransition(findViewById(R.id.constraint_view))
		instructionsView?.visibility = View.GONE
		cookieView?.visibility = View.GONE
		resultsLayout?.visibility = View.VISIBLE
	}

	companion object {
		const val STORAGE_KEY = "fortuneCookieCount"
	}
}
