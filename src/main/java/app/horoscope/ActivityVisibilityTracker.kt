/*
 * Listens for the close-system-dialogs broadcast between start and stop, and calls the listener
 * when the broadcast's reason is the Home key.
 */
package app.horoscope

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** While started, tells the listener when the Home key closes the activity's task. */
class ActivityVisibilityTracker(private val activity: Activity, private val listener: HomeButtonListener) {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts with any other reason are ignored.
            if (intent.getStringExtra("reason") == "homekey") {
                listener.onHomePressed()
            }
        }
    }
    /**
     * Makes start and stop idempotent; unregistering a receiver that isn't registered throws
     * IllegalArgumentException.
     */
    private var registered = false

    fun start() {
        if (!registered) {
            @Suppress("DEPRECATION")
            activity.registerReceiver(receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            registered = true
        }
    }

    fun stop() {
        if (registered) {
            activity.unregisterReceiver(receiver)
            registered = false
        }
    }
}
