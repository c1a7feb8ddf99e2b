/*
 * A helper that hides a group of views so they take no layout space.
 */
package app

import android.view.View

object ViewUtils {
    /** Makes every view given GONE; null views are skipped. */
    fun hideAll(vararg views: View?) {
        views.forEach { it?.visibility = View.GONE }
    }
}
