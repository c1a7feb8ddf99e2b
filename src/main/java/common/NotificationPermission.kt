/*
 * Keeps the time of the last request in AppSettingsStore and checks it against the caller's
 * interval before calling ActivityCompat.requestPermissions. The user's answer reaches the
 * activity under REQUEST_CODE.
 */
package common

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.horoscope.AppSettingsStore
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Asks for POST_NOTIFICATIONS (Android 13+) while it is not granted, at most once per interval.
 */
class NotificationPermission @Inject constructor(private val activity: Activity) {

    fun schedulePrompt(intervalHours: Long) {
        // Below Android 13 there is no such permission to ask for, and once it is granted there is
        // nothing left to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return
        }
        val store = AppSettingsStore.getInstance(activity)
        val now = System.currentTimeMillis()
        // A missing timestamp reads as 0, so the first call always asks; with intervalHours 24,
        // the next prompt waits 86,400,000 ms.
        if (now - store.getLong(KEY_LAST_PROMPT, 0L) < TimeUnit.HOURS.toMillis(intervalHours)) {
            return
        }
        // Saved before the request, so a prompt the user dismisses still counts toward the
        // interval.
        store.putLong(KEY_LAST_PROMPT, now)
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE)
    }

    /** [schedulePrompt] under the name app.horoscope callers use. */
    fun requestIfNeeded(intervalHours: Long) = schedulePrompt(intervalHours)

    companion object {
        private const val KEY_LAST_PROMPT = "launcher.notification_permission_prompt_ms"
        private const val REQUEST_CODE = 4242
    }
}
