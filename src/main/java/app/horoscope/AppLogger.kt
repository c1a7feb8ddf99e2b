/*
 * Sends every logging alias to android.util.Log at debug, warn or error level under one tag. The
 * vararg forms share one formatting step.
 */
package app.horoscope

import android.util.Log

/**
 * The app's log: every form the code calls writes to logcat under one tag. Messages with arguments
 * are String.format patterns.
 */
object AppLogger {
    private const val TAG = "Horoscope"

    /** The instance form, for callers that write `AppLogger.logger.d(..)`. */
    @JvmStatic
    val logger: AppLogger get() = this

    private fun format(message: String?, args: Array<out Any?>): String =
        if (args.isEmpty() || message == null) message.toString() else String.format(message, *args)

    @JvmStatic fun d(message: String?, vararg args: Any?) { Log.d(TAG, format(message, args)) }
    @JvmStatic fun debug(message: String?) { Log.d(TAG, message.toString()) }
    @JvmStatic fun log(message: String?) { Log.d(TAG, message.toString()) }
    @JvmStatic fun log(message: String?, vararg args: Any?) { Log.d(TAG, format(message, args)) }
    @JvmStatic fun logDebug(message: String?) { Log.d(TAG, message.toString()) }
    @JvmStatic fun logFormat(message: String?, vararg args: Any?) { Log.d(TAG, format(message, args)) }
    @JvmStatic fun w(message: String?, vararg args: Any?) { Log.w(TAG, format(message, args)) }
    @JvmStatic fun warn(message: String?) { Log.w(TAG, message.toString()) }
    @JvmStatic fun e(message: String?, vararg args: Any?) { Log.e(TAG, format(message, args)) }
    @JvmStatic fun e(t: Throwable?, message: String?) { Log.e(TAG, message.toString(), t) }
    @JvmStatic fun error(message: String?, vararg args: Any?) { Log.e(TAG, format(message, args)) }
    @JvmStatic fun error(t: Throwable?, message: String?) { Log.e(TAG, message.toString(), t) }
    @JvmStatic fun exception(t: Throwable?, message: String?) { Log.e(TAG, message.toString(), t) }
    @JvmStatic fun logError(message: String?, vararg args: Any?) { Log.e(TAG, format(message, args)) }
    /**
     * Logs the throwable's message as text, or "null" when the throwable or its message is absent,
     * together with the stack trace.
     */
    @JvmStatic fun logError(t: Throwable?) { Log.e(TAG, t?.message.toString(), t) }
}
