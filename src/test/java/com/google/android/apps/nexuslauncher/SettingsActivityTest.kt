/*
 * Tests the launcher's settings screen under Robolectric. open() checks that
 * ACTION_APPLICATION_PREFERENCES resolves to SettingsActivity through the manifest, builds that
 * activity, and finds its preference fragment by the "settings" tag. Each test then clicks
 * preferences by key and checks started intents, dialogs, the action bar title and
 * AppSettingsStore. The badging test writes Settings.Secure and Settings.System values and calls
 * notifyChange itself so the screen's observers run. It then polls with idleUntil until the store
 * shows the change.
 */
package com.google.android.apps.nexuslauncher

import android.app.admin.DeviceAdminReceiver
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.horoscope.AppSettingsStore
import com.android.launcher3.HubDeviceAdminReceiver
import com.android.launcher3.notification.NotificationListener
import com.belmerix.launcher3.settings_system.SettingsSystemActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.home.horoscope.idleUntil

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    /** The settings screen as the system's home-settings action opens it. */
    private fun open(): Pair<SettingsActivity, PreferenceFragmentCompat> {
        // setPackage limits the lookup to this app, so the assert shows that this app's manifest
        // maps the action to SettingsActivity.
        val intent = Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(context.packageName)
        val info = context.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(SettingsActivity::class.java.name, info.name)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        // The cast throws if no fragment carries the "settings" tag or it is not a
        // PreferenceFragmentCompat.
        return activity to activity.supportFragmentManager.findFragmentByTag("settings") as PreferenceFragmentCompat
    }

    private fun PreferenceFragmentCompat.click(key: String) = findPreference<Preference>(key)!!.performClick()

    @Test
    fun setAsDefaultStartsTheDefaultLauncherFlow() {
        val (activity, fragment) = open()
        fragment.click("pref_set_as_default")
        // Only part of the class name is matched, so the package of DefaultLauncherActivityHome
        // does not matter here.
        assertTrue(shadowOf(activity).nextStartedActivity.component!!.className.contains("DefaultLauncherActivityHome"))
    }

    @Test
    fun aCategoryOpensInPlaceWithItsEntriesAndBackLeavesIt() {
        val (activity, fragment) = open()
        fragment.click("cat_about")
        // The fragment is not replaced; its preference root switches to the category, so the key
        // of preferenceScreen tells which page is shown.
        assertEquals("cat_about", fragment.preferenceScreen.key)
        assertEquals("About", activity.supportActionBar!!.title)

        fragment.click("about_open_source_software")
        // The dialog may appear only after queued work, so the test polls until a dialog is
        // showing. The HTML is the last data loaded into the first WebView found in the dialog's
        // view tree.
        val dialog = idleUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!
        val html = shadowOf(findWebView(dialog.window!!.decorView)!!).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("Glide") && html.contains("Apache License"))
        dialog.dismiss()

        // The first back returns from the category to the root page, where pref_set_as_default
        // exists again, without finishing. Only the second back finishes the activity.
        activity.onBackPressed()
        assertTrue(fragment.findPreference<Preference>("pref_set_as_default") != null)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * Searches depth first and returns the first WebView, or null when the tree has none.
     */
    private fun findWebView(view: android.view.View): android.webkit.WebView? = when (view) {
        is android.webkit.WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun badgingAndRotationFollowTheSystemSettings() {
        val resolver = context.contentResolver
        // Both values are set before open() so the screen reads them on start. Auto-rotate at 0
        // must disable pref_allowRotation. Badging at 1 without notification access must store
        // false and show a summary asking for access.
        Settings.Secure.putInt(resolver, "notification_badging", 1)
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        val (activity, fragment) = open()
        fragment.click("cat_general")
        assertFalse(fragment.findPreference<SwitchPreference>("pref_allowRotation")!!.isEnabled)
        activity.onBackPressed()
        fragment.click("cat_notif")
        val store = AppSettingsStore.getInstance(context)
        assertFalse(store.getBoolean("pref_icon_badging", true))
        assertEquals("Notification access needed", fragment.findPreference<Preference>("pref_icon_badging")!!.summary)
        fragment.click("pref_icon_badging")
        // Runs the pending commit at once, so the dialog fragment the click added can be found by
        // its tag.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("notification_access") != null)

        // Access is granted by listing NotificationListener's flattened ComponentName. The
        // notifyChange on that URI wakes the screen's observer, and idleUntil waits until the
        // store turns true.
        Settings.Secure.putString(resolver, "enabled_notification_listeners",
            ComponentName(context, NotificationListener::class.java).flattenToString())
        resolver.notifyChange(Settings.Secure.getUriFor("enabled_notification_listeners"), null)
        idleUntil { store.getBoolean("pref_icon_badging", false) }
        assertTrue(store.getBoolean("pref_icon_badging", false))

        // Turning system badging off must set the store back to false and the summary to Off, even
        // though access is still granted.
        Settings.Secure.putInt(resolver, "notification_badging", 0)
        resolver.notifyChange(Settings.Secure.getUriFor("notification_badging"), null)
        idleUntil { !store.getBoolean("pref_icon_badging", true) }
        assertEquals("Off", fragment.findPreference<Preference>("pref_icon_badging")!!.summary)
    }

    @Test
    fun deviceAdminToastsAndSystemSettingsOpensTheDeviceSettings() {
        // onReceive is called directly rather than broadcast; the query that follows checks that
        // the manifest registers a receiver for the same action in this package.
        HubDeviceAdminReceiver().onReceive(context, Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED))
        assertEquals("Device admin enabled", ShadowToast.getTextOfLatestToast())
        assertTrue(context.packageManager.queryBroadcastReceivers(
            Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(context.packageName), 0).isNotEmpty())

        // This screen must start the device's Settings and finish during setup().
        val screen = Robolectric.buildActivity(SettingsSystemActivity::class.java).setup().get()
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).nextStartedActivity.action)
        assertTrue(screen.isFinishing)
    }
}
