/*
 * Static checks of the device's connectivity and location services through the platform's system
 * services.
 */
package app.horoscope

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import androidx.core.location.LocationManagerCompat

object NetworkUtils {
    /** Whether the device has a connected network. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        // A missing service, no active network or a disconnected one all give false.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /** Whether the device's location services are on. */
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    /** The same check under the name other callers use. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = isConnected(context)
}
