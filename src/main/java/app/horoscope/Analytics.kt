/*
 * Forwards events and user properties to FirebaseRequests under several call names. Every event
 * form ends in one logEvent, which picks the overload by whether there are parameters.
 */
package app.horoscope

import android.content.Context
import common.FirebaseRequests

/** The app's analytics front: events and user properties go to FirebaseRequests. */
object Analytics {

    @JvmStatic
    fun logEvent(context: Context, event: String, params: Map<String, String>?) {
        val requests = FirebaseRequests.getInstance(context)
        // Null params use the overload without parameters; an empty map still goes to the one with
        // parameters.
        if (params == null) requests.logEvent(event) else requests.logEvent(event, params)
    }

    @JvmStatic
    fun logEvent(context: Context, event: String) = logEvent(context, event, null)

    @JvmStatic
    fun trackEvent(context: Context, event: String) = logEvent(context, event, null)

    @JvmStatic
    fun track(context: Context, event: String, params: Map<String, String>) = logEvent(context, event, params)

    @JvmStatic
    fun setUserProperty(context: Context, name: String, value: String) =
        FirebaseRequests.getInstance(context).setUserProperty(name, value)

    @JvmStatic
    fun removeUserProperty(context: Context, name: String) =
        FirebaseRequests.getInstance(context).setUserProperty(name, null)

    @JvmStatic
    fun logValueEvent(context: Context, value: Double, event: String) =
        logEvent(context, event, mapOf("value" to value.toString()))

    /** A caught exception, logged and reported as [event] with its message. */
    @JvmStatic
    fun logException(context: Context, event: String, throwable: Throwable) {
        AppLogger.logError(throwable)
        // A throwable without a message is reported by its class name, e.g.
        // java.lang.IllegalStateException.
        logEvent(context, event, mapOf("message" to (throwable.message ?: throwable.javaClass.name)))
    }

    @JvmStatic
    fun recordException(context: Context, throwable: Throwable) = logException(context, "caught_exception", throwable)
}
