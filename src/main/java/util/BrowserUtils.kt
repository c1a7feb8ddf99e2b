/*
 * Finds the app that would open a bare http link by resolving a view intent against the package
 * manager; a system package answering means no default is set, so the result is null.
 */
package util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

object BrowserUtils {
    /** The package of the default web browser, or null when none is chosen (the system would ask). */
    @JvmStatic
    fun getDefaultBrowserPackage(context: Context): String? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
        val packageName = context.packageManager
            .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.packageName
        return packageName?.takeIf { it != "android" }
    }
}
