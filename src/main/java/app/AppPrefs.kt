/*
 * Wraps the shared preference file with typed getters, setters and change listeners. Every
 * instance reads the same file, so instances can be made freely and thrown away.
 */
package app

import android.content.Context
import android.content.SharedPreferences
import app.horoscope.AppSettingsStore

/**
 * The app's one preference file (AppSettingsStore, the file Utilities.getPrefs reads) under the names
 * the horoscope screen uses. The file is opened on first use, so a screen may create this in a field
 * initializer, before it has a base context.
 */
class AppPrefs(private val context: Context) {
    private val prefs: SharedPreferences by lazy { AppSettingsStore.getSharedPreferences(context) }

    /**
     * The default is used only when the key is absent; a key stored under another type throws
     * ClassCastException.
     */
    fun getString(key: String, def: String?): String? = prefs.getString(key, def)
    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)
    /**
     * apply updates memory at once and writes to disk later, so a following get already sees the
     * new value.
     */
    fun setString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    fun setBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.registerOnSharedPreferenceChangeListener(listener)
    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
}

fun Context.prefs(): AppPrefs = AppPrefs(this)

/** [AppPrefs] of [context], as the search feed asks for it. */
fun getPreferences(context: Context): AppPrefs = AppPrefs(context)
