/*
 * bind connects to the preferred Custom Tabs browser, and the connection callback stores the
 * client, warms it up and opens a session; unbind undoes all of this. openCustomTab works without
 * binding: it pins the intent to that same browser or hands the page to the fallback.
 */
package app.horoscope

import android.app.Activity
import android.content.ComponentName
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession

/**
 * Keeps a connection to the browser's Custom Tabs service while bound (for a warmed-up [session]),
 * and opens pages in a Custom Tab, or through a [CustomTabFallback] when no browser offers tabs.
 */
class CustomTabsHelper {

    /** Opens a page when no Custom Tabs browser is installed. */
    interface CustomTabFallback {
        fun openUri(activity: Activity, uri: Uri)
    }

    private var client: CustomTabsClient? = null
    private var connection: CustomTabsServiceConnection? = null

    var session: CustomTabsSession? = null
        private set

    fun bind(activity: Activity) {
        // Once a client is connected, a later bind does nothing.
        if (client != null) return
        // When no browser offers Custom Tabs, nothing is bound and session stays null.
        val packageName = CustomTabsClient.getPackageName(activity, null) ?: return
        val connection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                this@CustomTabsHelper.client = client
                client.warmup(0L)
                session = client.newSession(null)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                client = null
                // The connection field is kept here, so unbind still unbinds it.
                session = null
            }
        }
        if (CustomTabsClient.bindCustomTabsService(activity, packageName, connection)) {
            // Kept only when binding succeeded, so unbind never unbinds a connection that was not
            // bound.
            this.connection = connection
        }
    }

    fun unbind(activity: Activity) {
        connection?.let { activity.unbindService(it) }
        connection = null
        client = null
        session = null
    }

    companion object {
        @JvmStatic
        fun openCustomTab(activity: Activity, customTabsIntent: CustomTabsIntent, uri: Uri, fallback: CustomTabFallback?) {
            val packageName = CustomTabsClient.getPackageName(activity, null)
            if (packageName == null) {
                fallback?.openUri(activity, uri)
            } else {
                // Pins the launch to the same browser that getPackageName chose.
                customTabsIntent.intent.setPackage(packageName)
                customTabsIntent.launchUrl(activity, uri)
            }
        }
    }
}
