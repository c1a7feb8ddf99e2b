package app.horoscope

import android.content.Context
import android.content.pm.ApplicationInfo

object NetworkStatus {
    /** Whether this build is debuggable. */
    @JvmStatic
    fun isDebugMode(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
