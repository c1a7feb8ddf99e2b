/*
 * Because event's default comes before throwable, callers that want the default must pass
 * throwable by name, as in reportError(throwable = e).
 */
package common

import android.content.Context
import app.horoscope.Analytics
import app.horoscope.AppLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Reports a caught error: to the log, as an analytics [event] with its message, and to the crash reporter. */
fun Context.reportError(event: String = "caught_exception", throwable: Throwable) {
    AppLogger.error(throwable, event)
    // A throwable with no message is reported by its class name.
    Analytics.logEvent(this, event, mapOf("message" to (throwable.message ?: throwable.javaClass.name)))
    FirebaseCrashlytics.getInstance().recordException(throwable)
}
