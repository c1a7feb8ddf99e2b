package com.belmerix.launcher3.util

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.belmerix.launcher3.exceptions.SafeAppCompatActivity

import app.horoscope.Analytics
import app.horoscope.AppLogger
import common.ChooserSession

/** Opens the system HOME chooser so the user can pick this launcher as default. */
class DefaultLauncherActivityHomeChooser : SafeAppCompatActivity() {


    companion object {
        /** Builds the intent that opens this screen, tagged with where it was started from. */
        @JvmStatic
        fun createIntent(context: Context, from: String?): Intent {
            return Intent(context, DefaultLauncherActivityHomeChooser::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("from", from)
        }
    }

    /**
     * Stays false until the first onResume, so only a later resume ends the flow.
     */
    private var resumed = false
    private lateinit var from: String
    private var session: ChooserSession? = null

    private fun finishChoice() {
        val name = if (DefaultLauncherHelper.isDefaultLauncher(this))  {
            "default_set_internally"
        }else {
            "default_not_set_internally"
        }

        // Runs once per flow. After finish() isFinishing is true, so onStop does not call this
        // again.
        Analytics.logEvent(this, name, mapOf("start_from" to from))

        // A failure to stop the session is ignored so the activity still finishes.
        runCatching {
            session?.stop()
        }

        // Hand a result back to a caller waiting for one, otherwise leave no task behind
        if (callingActivity != null) {
            setResult(RESULT_OK)
            finish()
        } else {
            finishAndRemoveTask()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets activity result to cancel if for whatever reason, we do not complete the process
        setResult(RESULT_CANCELED)

        // Saved state wins over the intent extra, so a recreated activity keeps its original
        // source. "not_set" is used when neither has one.
        from = savedInstanceState?.getString("from") ?: intent?.getStringExtra("from") ?: "not_set"

        if (DefaultLauncherHelper.isDefaultLauncher(this)) {
            AppLogger.log("onCreate: default HOME already held")
            // Finishing inside onCreate skips onStart, onPostCreate and onResume, so no chooser is
            // opened.
            finish()
        } else {
            Analytics.logEvent(this, "select_default_dialog_shown", mapOf("start_from" to from))
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // A failed start is ignored, but the session is still kept so finishChoice can stop it.
        val session = ChooserSession(this)
        runCatching {
            session.start()
        }
        this.session = session
        // Must run before startActivity so the HOME intent resolves against the reset preference.
        DefaultLauncherHelper.setWelcomeAsHome(this)

        val launcherIntent = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_HOME)
            .addCategory(Intent.CATEGORY_DEFAULT)

        // The chooser covers this activity. Returning resumes it (onResume), while leaving to
        // another app stops it (onStop).
        startActivity(launcherIntent)
    }

    override fun onResume() {
        super.onResume()

        // The first resume follows creation; a later one means the chooser has closed
        if (resumed) {
            finishChoice()
        }

        resumed = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("from", from)
    }

    override fun onStop() {
        super.onStop()
        // A missing HOME package is logged as "none", and then isDefault is false.
        val defaultLauncher = DefaultLauncherHelper.getCurrentHomePackage(this) ?: "none"
        val isDefault = defaultLauncher == packageName
        Analytics.logEvent(this, "select_default_dialog_dismissed", mapOf(
            "start_from" to from,
            "package_name" to defaultLauncher,
            "isLauncherDefault" to isDefault.toString()
        ))

        if (!isFinishing) {
            finishChoice()
        }
    }
}
