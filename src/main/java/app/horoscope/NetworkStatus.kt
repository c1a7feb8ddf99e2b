/*
 * Wraps an application context to answer connectivity questions. It also gives static checks for a
 * debuggable build and for a granted permission.
 */
package app.horoscope

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** The device's connectivity as seen from [context] (the application). */
class NetworkStatus private constructor(val context: Context) {

    /**
     * Checked again on every read, never cached.
     */
    val isConnected: Boolean
        get() = NetworkUtils.isConnected(context)

    companion object {
        // Always keeps the application context, so an activity passed in is not held.
        @JvmStatic
        fun of(context: Context) = NetworkStatus(context.applicationContext)

        /** Whether this build is debuggable. */
        @JvmStatic
        fun isDebugMode(context: Context): Boolean =
            context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        // True only when the permission is currently granted to this app.
        @JvmStatic
        fun hasPermission(context: Context, permission: String) =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
