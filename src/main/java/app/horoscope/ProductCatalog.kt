package app.horoscope

import android.content.Context

/** The accessors of the app's preference store under the names its callers use. */
object ProductCatalog {
    @JvmStatic fun getInstance(context: Context) = AppSettingsStore.getInstance(context)
    @JvmStatic fun prefs(context: Context) = AppSettingsStore.getInstance(context)
    @JvmStatic fun getPreferences(context: Context) = AppSettingsStore.getInstance(context)
    @JvmStatic fun storageFor(context: Context) = AppSettingsStore.getInstance(context)
    @JvmStatic fun settingsFor(context: Context) = AppSettingsStore.getInstance(context)
    @JvmStatic fun settingsStore(context: Context) = AppSettingsStore.getInstance(context)
}
