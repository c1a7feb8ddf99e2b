package app.horoscope

import android.content.Context

/** The accessors of the app's preference store under the names its callers use. */
object ProductCatalog {
    /** Value reported with the welcome's begin_checkout event: one onboarding. */
    private const val CHECKOUT_VALUE = 1.0

    @JvmStatic fun getInstance(context: Context) = AppSettingsStore.getInstance(context)
    @JvmStatic fun prefs(context: Context) = AppSettingsStore.getInstance(context)
    @JvmStatic fun getPreferences(context: Context) = AppSettingsStore.getInstance(context)
    @JvmStatic fun storageFor(context: Context) = AppSettingsStore.getInstance(context)
    @JvmStatic fun settingsFor(context: Context) = AppSettingsStore.getInstance(context)

    fun checkoutValue(): Double = CHECKOUT_VALUE
}
