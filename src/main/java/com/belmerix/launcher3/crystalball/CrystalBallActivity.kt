/*
 * Shows a crystal ball screen that reveals a random fortune from Fortunes when the ball or the
 * fortune button is tapped. It counts reveals so that the seventh tap in each cycle opens an
 * activity-open ad instead. The count is read from preferences in onCreate and written back in
 * onPause. A reward callback and a new intent also reveal a fortune through resetResponse, which
 * hides the text and then calls showFortune. The customize dialog stores the chosen colour's
 * Lottie image folder in AppSettingsStore, and loadLottieImages reads it back into the ball view.
 */
package com.belmerix.launcher3.crystalball

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import app.horoscope.Fortunes
import app.horoscope.AppSettingsStore
import app.horoscope.RewardedAdActivity
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.home.horoscope.R
import com.belmerix.ads.ui.ActivityOpenAdActivity
import com.belmerix.launcher3.view.HoroscopeBottomNavigationView
import java.util.Locale

class CrystalBallActivity : RewardedAdActivity() {
    private var zoomInAnimation: Animation? = null
    private var crystalBallView: LottieAnimationView? = null
    private var responseText: TextView? = null
    private val preferences by lazy { AppSettingsStore.getInstance(this) }
    /**
     * Read once in onCreate; onPause writes it back, so the count carries across
     * visits.
     */
    private var revealCount: Int = 0

    /**
     * Worked example: from a saved count of 0, taps one to six each show a fortune and raise the
     * count to 6. The seventh tap starts the ad screen with an intent back to this activity and
     * resets the count to 0 without showing a fortune itself.
     */
    private fun revealFortune() {
        // After six reveals the next one goes through an activity-open ad
        if (revealCount == 6) {
            ActivityOpenAdActivity.start(this, Intent(this, CrystalBallActivity::class.java))
            revealCount = 0
        } else {
            resetResponse()
            revealCount += 1
        }
    }

    /**
     * Bumps the stored FortunesGiven counter and logs the event before setting the text, so each
     * displayed fortune is counted.
     */
    private fun showFortune() {
        AppSettingsStore.getInstance(this).incrementInt("FortunesGiven", 0)
        onEvent("crystal_ball_generated", null)
        responseText?.setText(Fortunes.getFortune())
        responseText?.visibility = View.VISIBLE
        responseText?.startAnimation(zoomInAnimation)
    }

    /**
     * Falls back to the blue folder when no colour has been chosen yet. Until crystalBallView is
     * assigned, the safe call makes this do nothing.
     */
    private fun loadLottieImages() {
        crystalBallView?.setImageAssetsFolder(
                AppSettingsStore.getInstance(this).getString("LottieImageFolder", "lottie/blue"))
    }

    @SuppressLint("ApplySharedPref")
    private fun showCustomizeDialog() {
        val parent = findViewById<ViewGroup>(android.R.id.content)
        // Inflated against the content root without attaching, so layout params resolve while the
        // dialog owns the view.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_crystal_ball, parent, false)

        CrystalBallDialog(this).apply {
            setContentView(view)
            // Forwards to the companion's onColorSelected, which persists the choice and restarts
            // the ball animation.
            setListener { itemView, item, position ->
                onColorSelected(this@CrystalBallActivity, itemView, item, position)
            }
            show()
        }
    }

    /**
     * Clearing the animation and hiding the text first cuts off a running zoom-in, so the next
     * fortune replays it from the start.
     */
    private fun resetResponse() {
        responseText?.clearAnimation()
        responseText?.visibility = View.INVISIBLE
        showFortune()
    }

    /**
     * The reward is one fortune outside the reveal count; the next rewarded ad is then requested.
     */
    override fun onRewardEarned() {
        resetResponse()
        loadRewardedAd()
    }

    /** Overrides */
    override val adUnitId: String get() = getString(R.string.rewarded_video_crystal_ball)

    override fun getScreenName(): String = "crystal"

    /** Lifecycle events */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onEvent("crystal_ball_open", null)
        // Loaded before the click listeners are set, so the first tap already compares against the
        // saved count.
        revealCount = preferences.getInt("crystalRevealCount", 0)
        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in)
        setContentView(R.layout.activity_crystal_ball)
        findViewById<View>(R.id.fortune_button)!!.setOnClickListener { revealFortune() }
        findViewById<View>(R.id.customize_button)!!.setOnClickListener { showCustomizeDialog() }
        findViewById<LottieAnimationView>(R.id.crystal_ball_image)!!.apply {
            setOnClickListener { revealFortune() }
            setCacheComposition(false)
            crystalBallView = this
        }

        // Runs only after crystalBallView is set just above.
        loadLottieImages()
        responseText = findViewById(R.id.response_text)

        // Navigating from the bar finishes this activity instead of stacking screens.
        findViewById<HoroscopeBottomNavigationView>(R.id.bottom_navigation)!!.apply {
            selectedItemId = -1
            screenName = this@CrystalBallActivity.screenName
            onNavigate = { finish() }
            disableItemCheckable(this)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When an existing instance receives a new intent, it shows a fresh fortune.
        resetResponse()
    }

    override fun onPause() {
        super.onPause()
        // Saved on every pause so the reveal cycle continues on the next visit.
        preferences.putInt("crystalRevealCount", revealCount)
    }

    override fun onResume() {
        super.onResume()

        val adId = getString(R.string.native_activity_open_horoscope_crystal_ball)
        // Requests this screen's activity-open ad each time the screen resumes.
        ActivityOpenAdActivity.loadAd(this, adId, screenName)
    }

    companion object {
        /**
         * Builds the folder from the colour name lowercased with the default locale; for example,
         * Blue gives lottie/blue, the default folder. It then reloads the image assets and loops
         * the shimmer animation indefinitely.
         */
        private fun onColorSelected(activity: CrystalBallActivity,
                                    view: View,
                                    item: CrystalBallItem,
                                    position: Int) {
            AppSettingsStore.getInstance(activity).apply {
                putString(
                        "LottieImageFolder",
                        "lottie/" + item.colorName.lowercase(Locale.getDefault())
                )
                // Saved so the dialog opens with this colour selected next time.
                putInt("SelectedPosition", position)
                activity.loadLottieImages()
                activity.crystalBallView?.apply {
                    setAnimation(R.raw.crystal_ball_shimmer)
                    repeatCount = LottieDrawable.INFINITE
                    repeatMode = LottieDrawable.RESTART
                    playAnimation()
                }
            }
        }
    }
}
