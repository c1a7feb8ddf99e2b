/*
 * Shows a long toast naming this app while the HOME chooser is open, and keeps the toast so stop
 * can cancel it early.
 */
package common

import android.app.Activity
import android.widget.Toast

import com.home.horoscope.R

/** The hint shown while the system HOME chooser is open: which app to pick, and to tap "Always". */
class ChooserSession(private val activity: Activity) {
    private var hint: Toast? = null

    fun start() {
        hint = Toast.makeText(activity, activity.getString(R.string.set_as_default_chooser_hint,
            activity.getString(R.string.app_name)), Toast.LENGTH_LONG).apply { show() }
    }

    /**
     * Does nothing when no hint is showing.
     */
    fun stop() {
        hint?.cancel()
        hint = null
    }
}
