/*
 * Resolves the theme attribute once and paints the status and navigation bars with it; a theme
 * without the attribute leaves both bars unchanged.
 */
package common

import android.app.Activity
import android.util.TypedValue

/** Window styling shared by the screens: system bars in the theme's dark primary colour. */
object WindowUtils {
    @JvmStatic
    fun apply(activity: Activity) {
        val value = TypedValue()
        if (activity.theme.resolveAttribute(android.R.attr.colorPrimaryDark, value, true)) {
            activity.window.statusBarColor = value.data
            activity.window.navigationBarColor = value.data
        }
    }
}
