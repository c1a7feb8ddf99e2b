package com.belmerix.launcher3.util

import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi

import com.belmerix.launcher3.exceptions.SafeAppCompatActivity

import app.horoscope.AppLogger

/** Requests the Android 10+ HOME role so the user can pick this launcher as default. */
@RequiresApi(Build.VERSION_CODES.Q)
class DefaultLauncherActivityHomeRole : SafeAppCompatActivity() {

    companion object {
        /** Builds the intent that opens this screen, tagged with where it was started from. */
        @JvmStatic
        fun createIntent(context: Context, from: String?): Intent {
            return Intent(context, DefaultLauncherActivityHomeRole::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .putExtra("from", from)
        }
    }

    /**
     * Zero until the request is launched in onCreate.
     */
    private var requestTime: Long = 0L

    /**
     * Registered during construction, because registerForActivityResult must be called before the
     * activity is started.
     */
    private val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleResult(it)
        }

    private fun handleResult(it: ActivityResult) {
        AppLogger.log("onActivityResult: result = [${it.resultCode}]")
        val timeDiff = System.currentTimeMillis() - requestTime
        // The 500 ms cut-off means a result after 300 ms opens the home settings, and one after
        // 800 ms does not. The result code is passed back in both cases.
        if (timeDiff <= 500) {
            // A result this quick suggests no prompt was shown, so fall back to the home settings
            AppLogger.log("onActivityResult: opening home settings")
            // A failure to open the settings screen is ignored, so the activity still finishes.
            runCatching {
                startActivity(
                    Intent(Settings.ACTION_HOME_SETTINGS)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
        // Replaces the RESULT_CANCELED set in onCreate with the role request's own result.
        setResult(it.resultCode)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets activity result to cancel if for whatever reason, we do not complete the process
        setResult(RESULT_CANCELED)

        // ROLE_SERVICE exists only from Android 10, which is why the class requires API Q.
        val roleManager = getSystemService(Context.ROLE_SERVICE) as RoleManager

        // Without a HOME role there is nothing to request
        if (!roleManager.isRoleAvailable(RoleManager.ROLE_HOME)) {
            AppLogger.log("onCreate: HOME role is not available")
            finish()
            return
        }

        // If current role is already held, meaning user has already added us as a new HOME, simply
        // finish the activity
        if (roleManager.isRoleHeld(RoleManager.ROLE_HOME)) {
            AppLogger.log("onCreate: HOME role already held")
            finish()
            return
        }

        // Role is not held on initial creation, request it from the user.
        // We will close when the result comes back.
        requestTime = System.currentTimeMillis()
        // handleResult finishes the activity, so nothing after this launch may call finish().
        launcher.launch(
            roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        )
    }
}
