/*
 * Base screen for the welcome flow that holds the user on onboarding until they press start. Back
 * is blocked unless a subclass allows it. Pressing home finishes the screen if the app is already
 * the default launcher; otherwise it binds DefaultLauncherService, and that binding is released on
 * the next resume or stop. onCreate skips straight to home once the set-as-default prompt has been
 * logged; otherwise it logs analytics and builds a visibility tracker that runs from onStart to
 * onStop. The start button plays the subclass's createAnimator set, and when it ends it routes to
 * stand-alone mode, the launcher pitch screen or the home launcher.
 */
package com.belmerix.launcher3.welcome

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.horoscope.ActivityState
import app.horoscope.ActivityVisibilityTracker
import app.horoscope.AppLogger
import app.horoscope.Analytics
import app.horoscope.ServiceBinding
import app.horoscope.HomeButtonListener
import app.horoscope.LauncherSwitcher
import app.horoscope.LinkHandling
import app.horoscope.AppSettingsStore
import app.horoscope.StandAloneHelper
import com.android.launcher3.Utilities
import com.android.launcher3.util.PackageUtils
import com.home.horoscope.R
import com.belmerix.launcher3.HubLauncher
import com.belmerix.launcher3.config.LauncherServerValues
import com.belmerix.launcher3.custom.CustomContentProxyActivity
import com.belmerix.launcher3.dialogs.WebViewDialogActivity
import app.horoscope.AppModeSetter
import com.belmerix.launcher3.util.DefaultLauncherHelper
import com.belmerix.launcher3.util.DefaultLauncherService
import com.belmerix.launcher3.util.HubActivity
import java.security.MessageDigest

abstract class BaseWelcomeActivity : HubActivity(), HomeButtonListener, LinkHandling.LinkClickListener {

    /**
     * Only onHomePressed binds this, and both onResume and onStop unbind it if it is bound, so
     * each bind lasts until the activity next resumes or stops.
     */
    private val welcomeFlow = ServiceBinding("welcome")
    private var flowTracker: ActivityVisibilityTracker? = null

    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        // Refresh the activity state once a dialog fragment stops
        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
            super.onFragmentStopped(fm, f)
            if (f is DialogFragment) {
                ActivityState.changedState(this@BaseWelcomeActivity)
            }
        }
    }

    /**
     * The default of false swallows every back press; subclasses return true to let it reach the
     * superclass.
     */
    protected open fun shouldAllowBack(): Boolean = false

    override fun onHomePressed() {
        AppLogger.d("onHomePressed: ")
        Analytics.logEvent(this, "home_button_pressed", mapOf(
                "screen" to "0"))
        if (DefaultLauncherHelper.isDefaultLauncher(this)) {
            finish()
        } else {
            welcomeFlow.bind(this, Intent(this, DefaultLauncherService::class.java))
        }
    }

    override fun onBackPressed() {
        if (shouldAllowBack()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // State is reported before super.onCreate, and again on each later resume and each dialog
        // stop.
        ActivityState.changedState(this)
        super.onCreate(savedInstanceState)

        // When this event is already logged, home is started with this activity's intent and the
        // screen finishes before analytics or the tracker are set up, so flowTracker stays null
        // and the ?. calls in onStart and onStop do nothing.
        if (HubLauncher.hasLoggedConversionEvent(this, "launcher.has_prompted_set_as_default")) {
            LauncherSwitcher.startHome(this, intent)
            finish()
            return
        }

        Analytics.logValueEvent(this, AppSettingsStore.getInstance(this).checkoutValue(), "begin_checkout")
        Analytics.trackEvent(this, "welcome_start")
        Analytics.trackEvent(this, "welcome_pg1")

        flowTracker = ActivityVisibilityTracker(this, this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Flag builds not signed with the official certificate
        try {
            // Hashes the first package signature and Base64-encodes the digest. Base64.DEFAULT
            // adds a trailing newline, which is why the comparison trims it.
            val md = MessageDigest.getInstance("SHA")
            md.update(PackageUtils.getPackageSignatures(this, packageName)[0].toByteArray())
            val signatureSHA = Base64.encodeToString(md.digest(), Base64.DEFAULT)
            if (SIGNATURE_SHA != signatureSHA.trim()) {
                HubActivity.UnofficialSoftwareDialog.showIn(supportFragmentManager)

                Analytics.logEvent(this, "unofficial_software", mapOf(
                        "reason" to "signature_mismatch",
                        "package_name" to packageName))
            }
        } catch (e: Exception) {
            //do nothing (cant get the signature for any reason)
        }
    }

    /**
     * Skips the state change on the first resume, because onCreate has already reported it.
     */
    private var firstResume = true
    override fun onResume() {
        super.onResume()
        AppLogger.d("onResume: ")
        if (!firstResume) {
            ActivityState.changedState(this)
        }
        firstResume = false

        if (!welcomeFlow.isBound()) return
        welcomeFlow.unbind(this)
    }

    override fun onStart() {
        // Registering before super.onStart catches fragments started during it. Unregistering
        // before super.onStop means dialogs that stop along with the activity trigger no state
        // change.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
        super.onStart()
        AppLogger.d("onStart: ")
        flowTracker?.start()
    }

    fun onStartClicked(view: View) {

        AppLogger.d("onStartClicked: ")

        Analytics.trackEvent(this, "terms_accepted")

        // On these devices stand-alone mode is tried first. If building or starting the animator
        // throws, stand-alone is reset to false, with errors ignored, and the code falls through
        // to the normal paths. Errors thrown later inside onAnimationEnd are outside this try.
        if (Utilities.IS_CN_MANUFACTURER) {
            try {
                Analytics.setUserProperty(this, "app_mode_initial", "stand_alone")
                val animator = createAnimator()
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        AppModeSetter.setStandAlone(this@BaseWelcomeActivity, true)
                        StandAloneHelper.onStandAloneEnabled(this@BaseWelcomeActivity)
                        CustomContentProxyActivity.start(this@BaseWelcomeActivity)
                        DefaultLauncherHelper.setWelcomeAsHome(this@BaseWelcomeActivity)
                        // Unlike the other branches, this removes the whole task rather than just
                        // finishing.
                        finishAndRemoveTask()
                    }
                })
                animator.start()
                return
            } catch (e: Exception) {
                AppLogger.d("onStartClicked: error enabling stand alone, %s", e.message)
                try {
                    AppModeSetter.setStandAlone(this, false)
                } catch (ignored: Exception) {
                }
            }
        }
        // The pitch screen is shown only while the pitch event is unlogged and the server allows
        // stand-alone; otherwise the user goes straight to the home launcher.
        val isStandAloneAllowed = LauncherServerValues.isStandAloneAllowed(this)
        if (isStandAloneAllowed && !HubLauncher.hasLoggedConversionEvent(this, "launcher.has_pitched_launcher_app")) {
            AppLogger.d("finishFast: pitch launcher app")

            val animator = createAnimator()
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    WelcomePitchLauncherActivity.start(this@BaseWelcomeActivity)
                    finish()
                }
            })
            animator.start()
        } else {
            Analytics.setUserProperty(this, "app_mode_initial", "launcher")
            val animator = createAnimator()
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    LauncherSwitcher.startHome(this@BaseWelcomeActivity)
                    finish()
                }
            })
            animator.start()
        }
    }

    override fun onStop() {
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        super.onStop()
        AppLogger.d("onStop: ")
        if (welcomeFlow.isBound()) welcomeFlow.unbind(this)
        flowTracker?.stop()
    }

    /**
     * Each branch of onStartClicked takes a fresh set from here and navigates only in
     * onAnimationEnd, so the set has to end or be cancelled (cancel also fires onAnimationEnd)
     * before anything moves on.
     */
    abstract fun createAnimator(): AnimatorSet

    override fun onLinkClicked(url: String) {
        AppLogger.d("onLinkClicked: url = [$url]")
        val uri = Uri.parse(url)

        // If the chooser fails to start, the URL opens in the in-app web view instead, and
        // leave_app is logged only when the chooser did start.
        kotlin.runCatching {
            startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, uri), getString(R.string.open_with)))
            Analytics.logEvent(this, "leave_app", mapOf(
                    "reason" to "view_tos"
            ))
        }.getOrElse {
            WebViewDialogActivity.start(this, url, null, true, false)
        }
    }

    companion object {
        /**
         * The expected Base64 digest of the signing certificate, compared against in onPostCreate.
         */
        private const val SIGNATURE_SHA = "dA6BjwKjG5BqWMSYlk1gGdkwsZs="
    }
}
