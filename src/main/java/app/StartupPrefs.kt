/*
 * Stores one day string under a fixed key; a missing or null value yields the caller's default.
 */
package app

import android.content.Context
import app.horoscope.AppSettingsStore

/** The day ("yyyy/MM/dd") the tarot screen was last started, in the app's preference store. */
object StartupPrefs {
    private const val KEY_LAST_STARTUP = "tarot.last_startup"

    fun getLastStartup(context: Context, default: String): String =
        AppSettingsStore.getInstance(context).getString(KEY_LAST_STARTUP, default) ?: default

    /**
     * Saved with apply, so the write reaches disk later.
     */
    fun saveStartup(context: Context, day: String) =
        AppSettingsStore.getInstance(context).putString(KEY_LAST_STARTUP, day)
}
