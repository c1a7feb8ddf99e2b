package app.horoscope

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import com.home.horoscope.R

/**
 * On leaving a screen opened from a push: while notifications are off, asks once (per [key]) to turn
 * them back on. The screen closes when the prompt is answered or dismissed.
 */
class PushPrompt(private val activity: Activity, private val key: String) {

    /** True when the prompt is shown (the caller then leaves the closing to it). */
    fun showIfNeeded(): Boolean {
        val prefs = AppSettingsStore.getInstance(activity)
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled() || prefs.getBoolean(key, false)) {
            return false
        }
        prefs.putBoolean(key, true)
        AlertDialog.Builder(activity)
                .setMessage(R.string.push_prompt_message)
                .setPositiveButton(R.string.push_prompt_enable) { _, _ ->
                    activity.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName))
                }
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener { activity.finish() }
                .show()
        return true
    }
}
