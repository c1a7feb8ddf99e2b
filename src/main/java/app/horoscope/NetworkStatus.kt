package app.horoscope

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object NetworkStatus {
    /** Whether the app holds the runtime permission. */
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
