/*
 * Stores whether the app runs stand-alone and mirrors that as the app_mode user property; apply
 * derives the mode from the proxy activity's enabled state.
 */
package app.horoscope

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.belmerix.launcher3.custom.CustomContentProxyActivity

/** The app's mode, launcher or stand-alone app, as stored and as reported to analytics. */
object AppModeSetter {
    const val KEY_STAND_ALONE = "launcher.app_mode_stand_alone"

    @JvmStatic
    fun setStandAlone(context: Context, standAlone: Boolean) {
        AppSettingsStore.getInstance(context).putBoolean(KEY_STAND_ALONE, standAlone)
        Analytics.setUserProperty(context, "app_mode", if (standAlone) "stand_alone" else "launcher")
    }

    /** Refreshes the mode from which HOME activity is enabled: the stand-alone wrapper or the launcher. */
    @JvmStatic
    fun apply(context: Context) = setStandAlone(context, context.packageManager.getComponentEnabledSetting(
        ComponentName(context, CustomContentProxyActivity::class.java)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
}
