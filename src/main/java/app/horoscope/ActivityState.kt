/*
 * Records the simple class name of the screen that last reported a state change, and wraps a
 * request for a single permission.
 */
package app.horoscope

import android.app.Activity
import androidx.core.app.ActivityCompat

/** Remembers which screen last changed state (created, resumed, or a dialog over it closed). */
object ActivityState {
    /**
     * Volatile, so a name written on one thread is seen by readers on other threads.
     */
    @Volatile
    var current: String? = null
        private set

    @JvmStatic
    fun changedState(activity: Activity) {
        current = activity.javaClass.simpleName
        AppLogger.d("changedState: %s", current)
    }

    /** Asks for one runtime permission; the answer comes to the activity's onRequestPermissionsResult. */
    @JvmStatic
    fun requestPermission(activity: Activity, permission: String, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
}
