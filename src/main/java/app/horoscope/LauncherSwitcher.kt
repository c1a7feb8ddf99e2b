/*
 * Starts the activity of Utilities.getHomeIntent. When an intent is given, all of its extras are
 * first copied onto that home intent.
 */
package app.horoscope

import android.content.Context
import android.content.Intent
import com.android.launcher3.Utilities

object LauncherSwitcher {
    /** Leaves for this app's home screen, handing on the extras of [from] (e.g. the reminder's prompt_default). */
    @JvmStatic
    @JvmOverloads
    fun startHome(context: Context, from: Intent? = null) =
        context.startActivity(Utilities.getHomeIntent(context).apply { from?.let { putExtras(it) } })
}
