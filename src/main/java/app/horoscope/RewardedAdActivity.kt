/*
 * A base screen that places a subclass's layout inside a shared toolbar frame and offers content
 * in exchange for a rewarded video ad. onCreate restores saved flags, creates a RewardListener and
 * starts loading when the subclass supplies a non-empty ad unit id. promptWatchAd reloads the ad
 * and shows a dialog that cannot be dismissed; its positive button plays the ad if it is ready, or
 * shows a snackbar error if not. When the user is rewarded, the listener calls onRewardEarned, and
 * each completed video starts another load.
 */
package app.horoscope

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.android.launcher3.Utilities
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.home.horoscope.R
import com.belmerix.ads.ui.ActivityOpenAdActivity
import com.belmerix.ads.view.ReportingRewardedAdListener
import com.belmerix.launcher3.custom.CustomContentActivity
import com.belmerix.launcher3.util.HubActivity

import java.util.Collections

abstract class RewardedAdActivity : HubActivity() {

    companion object {

        /**
         * These Bundle keys are written in onSaveInstanceState and read back in onCreate, so both
         * places must use the same names.
         */
        private const val KEY_PENDING_ACTION = "pending_action"

        private const val KEY_COMPLETED_VIDEO = "completed_video"

        private const val KEY_DIALOG_SHOWN = "dialog_shown"
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * This is set only in onCreate when adUnitId is non-empty, so until then loadRewardedAd
     * attaches a null listener.
     */
    private var rewardListener: MaxRewardedAdListener? = null

    private var rewardedAd: MaxRewardedAd? = null

    private var completedVideo: Boolean = false

    /**
     * Becomes true only once the prompt is actually on screen. The value survives recreation, and
     * onDestroy checks it to log prompt_not_shown.
     */
    private var dialogShown: Boolean = false

    private var promptDialog: Dialog? = null

    private var pendingAction: PendingAction? = null

    private var loadState = 1

    private fun getOpenAdUnitId() =
        getString(R.string.native_activity_open_horoscope_toolbar_menu)

    private fun showAdIfReady() {
        // apply returns the non-null ad, so the run block is reached only when there is no ad
        // instance or isReady is false, for example while it is still loading.
        rewardedAd?.takeIf { it.isReady }?.apply { showAd() }
            ?: run {
                onEvent("rewarded_video_event", Collections.singletonMap("type", "not_loaded"))
                showLoadError()
            }
    }

    private fun showLoadError() {
        showSnackbar("Could not load video, try again or check your internet connection.")
    }

    protected fun loadRewardedAd() {
        // Each call sets the listener again and starts a fresh load. If getInstance yields null,
        // rewardedAd is cleared and showAdIfReady reports not_loaded.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, this)?.apply {
            setListener(rewardListener)
            loadAd()
        }
    }

    protected fun promptWatchAd() {
        // Loading starts before the dialog appears so the ad can get ready while the user reads
        // the prompt. Pressing watch before then shows the load error.
        loadRewardedAd()
        // A dialog shown on a finishing or destroyed activity's window would throw, so in that
        // case no prompt is built.
        if (!isFinishing && !isDestroyed) {
            val dialog: Dialog = AlertDialog.Builder(this)
                .setMessage(R.string.reward_video_prompt_msg)
                .setPositiveButton(R.string.watch_ad) { _, _ ->
                    showAdIfReady()
                }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    onEvent("rewarded_video_event", Collections.singletonMap("type", "canceled"))
                }
                .create()
            // Neither back press nor an outside touch closes the prompt, so the user must choose
            // watch or cancel.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnShowListener { dialogShown = true }
            dialog.show()
            promptDialog = dialog
        }
    }

    /**
     * Shows the Snackbar.
     *
     * @param message the message to display in the Snackbar.
     */
    fun showSnackbar(message: String?) {
        // Both non-null asserts throw if the current layout lacks snackbar_container or if message
        // is null.
        val container = findViewById<View>(R.id.snackbar_container)!!
        val snackbar = Snackbar.make(container, message!!, Snackbar.LENGTH_SHORT)
        // The cast requires the snackbar's parent to be a CoordinatorLayout. Gravity TOP then
        // shows the bar at the top instead of the bottom.
        val layoutParams = snackbar.view.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.gravity = Gravity.TOP
        val snackbarTextView = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
        if (snackbarTextView != null) {
            if (Utilities.ATLEAST_MARSHMALLOW) {
                snackbarTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            snackbarTextView.gravity = Gravity.CENTER_HORIZONTAL
            snackbarTextView.setTextColor(Color.WHITE)
        }
        snackbar.view.setBackgroundColor(
            ThemeUtils.getAttrColor(this, android.R.attr.colorPrimaryDark)
        )
        snackbar.animationMode = BaseTransientBottomBar.ANIMATION_MODE_SLIDE
        snackbar.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            completedVideo = savedInstanceState.getBoolean(KEY_COMPLETED_VIDEO)
            dialogShown = savedInstanceState.getBoolean(KEY_DIALOG_SHOWN)
            pendingAction = savedInstanceState.getParcelable(KEY_PENDING_ACTION)
        }
        // With a null or empty ad unit id, no listener is created and no ad loads; the !! below
        // depends on this check.
        if (!TextUtils.isEmpty(adUnitId)) {
            rewardListener =
                RewardListener(adUnitId!!, getScreenName())
            loadRewardedAd()
        }
        // This calls super directly because this class's setContentView override adds views into
        // content_container, which exists only after the base layout is inflated here.
        super.setContentView(R.layout.activity_base_horoscope)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onDestroy() {
        // The ad is destroyed and any open prompt dismissed so that neither outlives the activity
        // window.
        rewardedAd?.destroy()
        promptDialog?.dismiss()
        // prompt_not_shown is logged whenever no prompt appeared in this activity's life,
        // including when promptWatchAd was never called.
        if (!dialogShown) {
            onEvent("rewarded_video_event", Collections.singletonMap("type", "prompt_not_shown"))
        }
        super.onDestroy()
    }

    protected abstract val adUnitId: String?

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                CustomContentActivity.start(this)
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume requests an app-open ad, using the open-ad unit id and this screen's name.
        ActivityOpenAdActivity.loadAd(this, getOpenAdUnitId(), getScreenName())
        if (completedVideo) {
            completedVideo = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_COMPLETED_VIDEO, completedVideo)
        outState.putBoolean(KEY_DIALOG_SHOWN, dialogShown)
        outState.putParcelable(KEY_PENDING_ACTION, pendingAction)
    }

    override fun setContentView(layoutResID: Int) {
        // Subclass layouts are inflated into content_container inside the base layout, which keeps
        // the toolbar and snackbar container. Calling this before onCreate's base inflation fails
        // the non-null assert.
        findViewById<ViewGroup>(R.id.content_container)!!
            .addView(View.inflate(this, layoutResID, null))
    }

    protected abstract fun onRewardEarned()

    protected fun getHandler(): Handler = handler

    inner class RewardListener(
        adUnit: String,
        screenName: String
    ) : ReportingRewardedAdListener(this@RewardedAdActivity, adUnit, screenName, null) {

        /**
         * Each override calls super first, so the base listener's reporting still runs before the
         * added behavior.
         */
        override fun onAdLoadFailed(s: String?, maxError: MaxError?) {
            super.onAdLoadFailed(s, maxError)
            Toast.makeText(this@RewardedAdActivity, "Reward video failed to load.", Toast.LENGTH_SHORT)
                .show()
        }

        override fun onRewardedVideoCompleted(ad: MaxAd?) {
            super.onRewardedVideoCompleted(ad)
            // The next ad is preloaded as soon as one finishes so that a later prompt can show
            // without waiting.
            loadRewardedAd()
        }

        override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
            super.onUserRewarded(ad, reward)
            onRewardEarned()
        }
    }

}
