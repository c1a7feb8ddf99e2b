/*
 * Sends a plain view intent for the page and, when no installed app accepts it, tells the user
 * with a toast instead.
 */
package app.horoscope

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.home.horoscope.R
import common.ToastUtils

/** Opens the page in whatever app views web links, when no browser offers Custom Tabs. */
class BrowserFallback : CustomTabsHelper.CustomTabFallback {
    override fun openUri(activity: Activity, uri: Uri) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show(activity, R.string.toast_activity_not_found)
        }
    }
}
