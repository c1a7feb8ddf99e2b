/*
 * Provides a base activity that runs the in-app rating dialog, checks for Google Play services,
 * schedules the notification permission prompt, and blocks use of the app when an extra
 * notification listener from this package is enabled. showAppRatingDialog gates on two stored
 * keys, launcher.completed_user_rating and launcher.next_user_rating, then requests a review flow
 * and shows the dialog; the three button callbacks update those keys and log the choice. The
 * ReviewInfo fetched there is the state that onPositiveButtonClicked later reads to pick between
 * the in-app review and a store intent. After onPostCreate, a coroutine scans the enabled
 * listeners and, on a non-empty result, shows UnofficialSoftwareDialog, whose dismissal ends the
 * task.
 */
package com.belmerix.launcher3.util

import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import com.android.launcher3.notification.NotificationListener
import com.android.launcher3.util.PackageManagerHelper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.home.horoscope.R
import com.belmerix.launcher3.config.LauncherServerValues
import com.belmerix.launcher3.feedback.FaqActivity

import dagger.hilt.android.AndroidEntryPoint

import app.horoscope.Analytics
import app.horoscope.AppLogger
import common.ConsentManager
import common.NotificationPermission
import app.horoscope.AppSettingsStore
import common.RatingDialog
import common.RatingDialogListener
import common.ToastUtils
import common.WindowUtils

import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

@AndroidEntryPoint
abstract class HubActivity : InjectableActivity(), RatingDialogListener {

    /**
     * Set only inside the review-flow completion listener of showAppRatingDialog; it stays null
     * when that request failed or has not completed, which sends a high rating to the store intent
     * instead.
     */
    private var reviewInfo: ReviewInfo? = null

    @Inject
    lateinit var consentManager: ConsentManager

    @Inject
    lateinit var notificationPermission: NotificationPermission

    val termsOfService: Uri
        get() = Uri.Builder()
            .scheme("file")
            .encodedAuthority("/android_asset")
            .appendPath("tos.html")
            .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The consent check result is only logged; nothing here branches on it.
        AppLogger.logger.d("onCreate: needs consent = [${consentManager.needsConsent()}]")
        WindowUtils.apply(this)
    }

    override fun onNegativeButtonClicked() {
        AppLogger.logger.d("onNegativeButtonClicked: ")
        // Postpones the next prompt by one day, now plus 86,400,000 ms, which showAppRatingDialog
        // compares against the clock.
        val nextRateMillis = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)
        AppSettingsStore.getInstance(this).putLong("launcher.next_user_rating", nextRateMillis)
        val params = Collections.singletonMap("action", "later")
        Analytics.logEvent(
            this, "rating_dialog_interaction", params
        )
    }

    override fun onNeutralButtonClicked() {
        AppLogger.logger.d("onNeutralButtonClicked: ")
        // Choosing never sets the same flag a submitted rating does, so showAppRatingDialog
        // returns false from then on.
        AppSettingsStore.getInstance(this).putBoolean("launcher.completed_user_rating", true)
        Analytics.logEvent(
            this, "rating_dialog_interaction", Collections.singletonMap("action", "never")
        )
    }

    /**
     * Shows the Play services resolution dialog only when the error is one the user can resolve;
     * otherwise the failure is only logged.
     */
    fun checkGoogleApiAvailability() {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val code = apiAvailability.isGooglePlayServicesAvailable(this)
        if (code != ConnectionResult.SUCCESS) {
            AppLogger.logger.d("onStart: Google Play Services is unavailable")
            if (apiAvailability.isUserResolvableError(code)) {
                apiAvailability.getErrorDialog(this, code, REQ_PLAY_SERVICES)?.show()
            }
        }
    }

    /**
     * Routes by star count: 0 re-shows the dialog without saving anything, 4 or 5 opens the in-app
     * review if reviewInfo was obtained and the store otherwise, and 1 to 3 opens the FAQ screen.
     * Every nonzero rating then marks rating as completed and logs the value.
     */
    override fun onPositiveButtonClicked(rate: Int) {
        AppLogger.logger.d("onPositiveButtonClicked: rate = [$rate]")
        if (rate == 0) {
            ToastUtils.show(this, "Please select a rating")
            showAppRatingDialog()
            return
        } else if (rate >= 4) {
            reviewInfo?.let {
                val manager = ReviewManagerFactory.create(this)
                val flow = manager.launchReviewFlow(this, it)
                flow.addOnCompleteListener { result ->
                    AppLogger.logger.w("onPositiveButtonClicked: success = [${result.isSuccessful}]")
                }
            } ?: run {
                try {
                    // If the market intent cannot be started, the web store intent is tried
                    // instead.
                    startActivity(PackageManagerHelper.getMarketIntent(packageName))
                } catch (t: Throwable) {
                    AppLogger.logger.w("onPositiveButtonClicked: Google Play not installed")
                    startActivity(PackageManagerHelper.getWebMarketIntent(packageName))
                }
            }
        } else {
            FaqActivity.start(this)
        }
        AppSettingsStore.getInstance(this).putBoolean("launcher.completed_user_rating", true)
        val params = mapOf(
            "action" to "submit", "rating" to rate.toString()
        )
        Analytics.logEvent(
            this, "rating_dialog_interaction", params
        )
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Launched on lifecycleScope, so the check is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch { checkOfficialSoftware() }
    }

    // Shows a blocking dialog when a foreign notification listener of this package is enabled.
    private suspend fun checkOfficialSoftware() {
        withContext(Dispatchers.Main) {
            // The scan runs on Dispatchers.Default under a 2000 ms limit; a null result from a
            // failed scan and an empty one both skip the dialog.
            val unrecognized = withTimeout(2000) { checkEnabledNotificationListeners() }
            if (!unrecognized.isNullOrEmpty()) {
                // The offending component names are also sent as the key parameter of the
                // analytics event.
                UnofficialSoftwareDialog.showIn(supportFragmentManager)
                val params = mapOf(
                    "reason" to REASON_UNRECOGNIZED_LISTENER,
                    "key" to unrecognized
                )
                Analytics.logEvent(
                    this@HubActivity, "unofficial_software", params
                )
            }
        }
    }

    open fun promptForNotificationPermission() {
        // The interval in hours comes from server values and is passed unchanged to
        // schedulePrompt.
        val interval: Long = LauncherServerValues.getNotificationPermPromptIntervalHours(this)
        notificationPermission.schedulePrompt(interval)
    }

    /**
     * Returns true once the review request is started, not when the dialog appears; the dialog is
     * built in the completion listener after reviewInfo is set, and it appears whether or not the
     * request succeeded.
     */
    fun showAppRatingDialog(): Boolean {
        if (AppSettingsStore.getInstance(this).getBoolean("launcher.completed_user_rating", false)) {
            AppLogger.logger.d("showAppRatingDialog: user already rated or selected never, not showing dialog")
            return false
        }
        // A stored value of 0, the default when the user never chose later, is always in the past,
        // so it does not block.
        if (AppSettingsStore.getInstance(this).getLong("launcher.next_user_rating", 0L) > System.currentTimeMillis()) {
            AppLogger.logger.d("showAppRatingDialog: request for rating too soon since last, not showing dialog")
            return false
        }
        val inAppRatingManager = ReviewManagerFactory.create(this)
        val flow = inAppRatingManager.requestReviewFlow()
        flow.addOnCompleteListener {
            reviewInfo = if (it.isSuccessful) it.result else null
            val title = getString(R.string.app_rating_title, getString(R.string.app_name))
            val description = getString(R.string.app_rating_description)
            val options = resources.getStringArray(R.array.app_ratings)
            RatingDialog.Builder()
                .setTitle(title)
                .setDescription(description)
                .setOptions(options.toList())
                .setPositiveButton(R.string.submit)
                .setNegativeButton(R.string.later)
                .setNeutralButton(R.string.never)
                .setStarCount(5)
                .setDefaultRating(resources.getInteger(R.integer.default_rating))
                .setColor(R.color.md_green_500)
                .setHost(this)
                .show(TAG_APP_RATING)
            Analytics.logEvent(
                this, "shown_rating_dialog", null
            )
        }
        return true
    }

    // Returns the enabled notification listeners of this package other than the launcher's own, joined by ':'.
    private suspend fun checkEnabledNotificationListeners(): String? {
        return withContext(Dispatchers.Default) {
            try {
                val expected = NotificationListener::class.java
                val names = java.lang.StringBuilder()
                // The setting holds flattened component names separated by ':'.
                val enabled = Settings.Secure.getString(
                    contentResolver, "enabled_notification_listeners"
                )
                if (!enabled.isNullOrEmpty()) {
                    val names2 = enabled.split(":").toTypedArray()
                    for (name in names2) {
                        val componentName = ComponentName.unflattenFromString(name)
                        if (componentName != null) {
                            // Example: with package p, the entries
                            // p/com.android.launcher3.notification.NotificationListener and
                            // p/p.Other yield "p/.Other"; components of other packages are
                            // ignored, as are entries ComponentName cannot parse.
                            if ((packageName == componentName.packageName) && expected.name != componentName.className) {
                                if (names.isNotEmpty()) {
                                    names.append(":")
                                }
                                names.append(componentName.flattenToShortString())
                            }
                        }
                    }
                }
                // An empty string when the setting is empty or holds only expected entries; any
                // exception yields null instead.
                names.toString()
            } catch (t: Throwable) {
                null
            }
        }
    }

    /**
     * Its only exit is the close button, whose dismissal reaches onDismiss and removes the task.
     */
    class UnofficialSoftwareDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val dialog = AlertDialog.Builder(requireActivity())
                .setTitle(R.string.dialog_title_unofficial_software)
                .setMessage(R.string.dialog_message_unofficial_software)
                .setPositiveButton(R.string.notices_close) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
                .create()
            // The fragment sets its own cancelable flag and dismiss listener on the dialog, so
            // both are set through the fragment.
            isCancelable = false
            dialog.setCanceledOnTouchOutside(false)
            // Colors the close button red once the button exists, which is only after the dialog
            // is shown.
            dialog.setOnShowListener { d ->
                (d as AlertDialog).getButton(
                    DialogInterface.BUTTON_POSITIVE
                ).setTextColor(
                    Color.RED
                )
            }
            return dialog
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            // A rotation also dismisses the dialog; the fragment shows it again.
            if (!requireActivity().isChangingConfigurations) requireActivity().finishAndRemoveTask()
        }

        companion object {

            /**
             * Reuses a fragment already added under the class simple-name tag, so repeated checks
             * do not stack dialogs; otherwise a new one is shown and returned.
             */
            fun showIn(fm: FragmentManager): UnofficialSoftwareDialog {
                var dialog =
                    fm.findFragmentByTag(UnofficialSoftwareDialog::class.java.simpleName) as UnofficialSoftwareDialog?
                if (dialog == null || !dialog.isAdded) {
                    dialog = UnofficialSoftwareDialog()
                    dialog.show(fm, UnofficialSoftwareDialog::class.java.simpleName)
                }
                return dialog
            }
        }
    }

    companion object {

        const val REASON_SIGNATURE_MISMATCH = "signature_mismatch"

        /**
         * Sent as the reason parameter of the unofficial_software analytics event.
         */
        const val REASON_UNRECOGNIZED_LISTENER = "unrecognized_listener"

        const val TAG_APP_RATING = "app_rating"

        /**
         * Request code for the Play services error dialog.
         */
        private const val REQ_PLAY_SERVICES = 999
    }

}
