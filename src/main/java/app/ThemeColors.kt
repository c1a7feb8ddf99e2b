/*
 * Reads colour attributes from an activity's theme, following references to the final value.
 */
package app

import android.app.Activity
import android.util.TypedValue

/** Colours of an activity's theme. */
object ThemeColors {
    fun getBackgroundColor(activity: Activity): Int = themeColor(activity, android.R.attr.colorBackground)

    fun getAccentColor(activity: Activity): Int = themeColor(activity, androidx.appcompat.R.attr.colorAccent)

    private fun themeColor(activity: Activity, attr: Int): Int {
        val value = TypedValue()
        activity.theme.resolveAttribute(attr, value, true)
        // An attribute that doesn't resolve leaves data at its initial 0.
        return value.data
    }
}
