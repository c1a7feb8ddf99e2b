/*
 * Reads and writes boolean flags through AppSettingsStore, fetching the store from the context on
 * each call, so callers need keep no reference to it.
 */
package common

import android.content.Context
import app.horoscope.AppSettingsStore

/** Boolean flags in the app's one preference store; a flag never written reads as set (true). */
object PreferenceUtils {
    fun getBoolean(context: Context, key: String): Boolean =
        AppSettingsStore.getInstance(context).getBoolean(key, true)

    fun putBoolean(context: Context, key: String, value: Boolean) =
        AppSettingsStore.getInstance(context).putBoolean(key, value)
}
