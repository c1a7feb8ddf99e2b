/*
 * Wraps one SharedPreferences file, opened through the application context, with typed getters and
 * writers. Each getInstance call makes a new wrapper, but Android returns the same
 * SharedPreferences object for the same name, so all wrappers share values and listeners. Every
 * write is applied asynchronously, except commitInt.
 */
package app.horoscope

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preference store. Every wrapper name the code uses (Utilities.getPrefs,
 * AppSettingsProvider, ...) reads and writes this file.
 */
class AppSettingsStore private constructor(val prefs: SharedPreferences) {

    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)
    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)
    fun getLong(key: String, def: Long): Long = prefs.getLong(key, def)
    fun getString(key: String, def: String? = null): String? = prefs.getString(key, def)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    fun remove(key: String) = prefs.edit().remove(key).apply()
    /** Writes at once (commit), for a value that must be on disk before going on. */
    fun commitInt(key: String, value: Int) = prefs.edit().putInt(key, value).commit()
    /** Adds one to the stored value (def when absent) and returns the new value. */
    fun incrementInt(key: String, def: Int): Int = (getInt(key, def) + 1).also { putInt(key, it) }
    /**
     * Listeners are registered on the shared prefs object, so one registered through one wrapper
     * can be removed through another.
     */
    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.registerOnSharedPreferenceChangeListener(listener)
    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.unregisterOnSharedPreferenceChangeListener(listener)

    /** Value reported with the welcome's begin_checkout event: one onboarding. */
    fun checkoutValue(): Double = 1.0

    companion object {
        const val PREFS_NAME = "com.home.horoscope.prefs"

        @JvmStatic
        fun getSharedPreferences(context: Context): SharedPreferences =
            context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        @JvmStatic
        fun getInstance(context: Context) = AppSettingsStore(getSharedPreferences(context))
    }
}
