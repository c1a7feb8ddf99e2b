/*
 * Exercises the search-bar settings page that SearchSettingsFragment shows inside
 * SettingsActivity, mainly its current-conditions switch. openSearchSettings reaches the page the
 * way a user would, by clicking the root entry, and returns the activity and the switch. Turning
 * the switch on first requires fine location. With the permission granted and a location
 * simulated, the switch ends up checked and the home search label gains a Fahrenheit reading. With
 * location turned off, the switch stays unchecked and a dialog leads to the system location
 * settings.
 */
package com.belmerix.launcher3.settings

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.belmerix.launcher3.HubLauncher
import com.google.android.apps.nexuslauncher.SettingsActivity
import com.home.horoscope.R
import com.home.horoscope.idleUntil
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The search-bar page of the app settings: "show current conditions" and the home's search bar. */
@RunWith(RobolectricTestRunner::class)
class SearchSettingsFragmentTest {
    @get:Rule val server = StubServerRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow of this LocationManager is how the tests supply a location fix or switch location
     * off.
     */
    private val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Clicks the search-bar entry and then flushes the fragment transaction at once, so the page
     * is attached before it is looked up. single() fails the test if the page is missing or was
     * added twice.
     */
    private fun openSearchSettings(): Pair<SettingsActivity, SwitchPreference> {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val root = activity.supportFragmentManager.findFragmentByTag("settings") as PreferenceFragmentCompat
        root.findPreference<Preference>("pref_search_bar")!!.performClick()
        activity.supportFragmentManager.executePendingTransactions()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<SearchSettingsFragment>().single()
        return activity to page.findPreference<SwitchPreference>("pref_showCurrentConditions")!!
    }

    @Test
    fun currentConditionsAskForLocationThenTheHomeSearchBarShowsTheTemperature() {
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.85; longitude = -87.65 })
        // The home activity is started before the settings so that a search bar exists to receive
        // the temperature.
        val home = Robolectric.buildActivity(HubLauncher::class.java).setup().get()
        val (activity, switch) = openSearchSettings()

        switch.performClick()
        // Clicking only requests the permission, which Robolectric records instead of showing, so
        // the switch is not checked yet.
        assertFalse(switch.isChecked)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions.single())
        // The permission is granted in the shadow before the result is delivered, so any check
        // made while handling the result sees it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(switch.isChecked)

        // The lambda yields the label text only once it contains ℉ and yields null otherwise, so
        // label stays null if no temperature arrived.
        val label = idleUntil { home.findViewById<TextView>(R.id.search_view_label)!!.text.toString().takeIf { "℉" in it } }
        assertTrue(label != null)
    }

    @Test
    fun withLocationOffItOffersTheLocationSettings() {
        // With location off, the click must lead to a dialog rather than to a permission request.
        shadowOf(locations).setLocationEnabled(false)
        val (activity, switch) = openSearchSettings()
        switch.performClick()
        assertFalse(switch.isChecked)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the main-thread work queued by the button click, so the settings intent has been
        // started before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
