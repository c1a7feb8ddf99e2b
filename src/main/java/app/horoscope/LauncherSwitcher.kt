package app.horoscope

import android.content.Context
import com.android.launcher3.Utilities

object LauncherSwitcher {
    /** Leaves for this app's home screen. */
    @JvmStatic
    fun startHome(context: Context) = context.startActivity(Utilities.getHomeIntent(context))
}
