/*
 * Forwards named events with string parameters to Analytics and builds an install's attribution.
 * Attribution holds key–value pairs and turns them into a Base64 string of a prefix followed by a
 * URL query. An instance comes only from getInstance, which keeps the application context rather
 * than the caller's. A missing advertising id becomes an empty gaid value.
 */
package util

import android.content.Context
import android.net.Uri
import android.util.Base64
import app.horoscope.Analytics
import com.android.launcher3.Utilities

/** Analytics events of the app-offer clicks, and the attribution sent along with an offer. */
class EventTracker private constructor(private val context: Context) {

    fun logEvent(event: String, params: Map<String, String>) = Analytics.logEvent(context, event, params)

    /** What the app knows of this install for the offer networks: its package and advertising id. */
    fun getAttribution() = Attribution(
        mapOf("package" to context.packageName, "gaid" to (Utilities.getGoogleAdvertisingId(context) ?: ""))
    )

    class Attribution(private val values: Map<String, String>) {
        /** [prefix] then the values as a query string, in Base64 (URL-safe when [urlSafe]). */
        fun encode(prefix: String, urlSafe: Boolean): String {
            // Only the values are percent-encoded; keys go in as they are, in the map's order, so
            // getAttribution gives package first, then gaid.
            val query = values.entries.joinToString("&") { (k, v) -> k + "=" + Uri.encode(v) }
            // NO_WRAP keeps the output on one line with no newlines; URL_SAFE uses - and _ in
            // place of + and /.
            val flags = Base64.NO_WRAP or (if (urlSafe) Base64.URL_SAFE else 0)
            return Base64.encodeToString((prefix + query).toByteArray(), flags)
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = EventTracker(context.applicationContext)
    }
}
