/*
 * Reads the navigation bar height from the platform's dimension resource of that name.
 */
package app.horoscope

import android.annotation.SuppressLint
import android.content.res.Resources

object NavigationBarHeight {
    /** The system navigation bar's height in pixels, 0 when the system gives none. */
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    @JvmStatic
    fun get(resources: Resources): Int {
        // getIdentifier returns 0 when the resource does not exist, which gives a height of 0.
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
