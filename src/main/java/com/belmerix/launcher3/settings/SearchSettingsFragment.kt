/*
 * Settings screen for the search bar, whose one wired preference, the current-conditions switch,
 * needs fine location permission. Turning the switch on without that permission rejects the
 * change. It then either requests the permission or, when location services are off, shows a
 * dialog pointing to the system location settings. The permission callback writes the preference
 * and the switch state itself, and it refreshes the weather when permission is granted.
 */
package com.belmerix.launcher3.settings

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.home.horoscope.R
import com.belmerix.launcher3.weather.WeatherService
import app.horoscope.NetworkStatus
import app.horoscope.NetworkUtils
import app.horoscope.AppSettingsStore
import common.ToastUtils

class SearchSettingsFragment : BaseSettingsFragment() {

  /**
   * Registered in a property initializer so that it exists before the fragment is created, as the
   * Activity Result API requires.
   */
  private val permissionLauncher: ActivityResultLauncher<String> =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) {
      onLocationPermissionResult(it)
    }

  override fun setupPreferences(savedInstanceState: Bundle?, rootKey: String?) {
    findPreference<SwitchPreference>("pref_showCurrentConditions")?.onPreferenceChangeListener =
      Preference.OnPreferenceChangeListener { preference, newValue ->
        onShowConditionsChanged(preference, newValue)
      }
  }

  override fun preferencesXmlId() = R.xml.launcher_preferences_search_bar

  /**
   * Returning false leaves the switch unchanged while permission is pending. Turning it off, or
   * turning it on with permission already held, returns true and is saved normally.
   */
  private fun onShowConditionsChanged(preference: Preference, newValue: Any?): Boolean {
    if (newValue as Boolean) {
      if(!NetworkStatus.hasPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {

        // Location services off: let the user enable them before asking for the permission
        if (NetworkUtils.isLocationEnabled(requireActivity())) {
          permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
          showLocationDisabledDialog()
        }
        return false
      } else {

        WeatherService.refresh(requireActivity())
      }
    }
    return true
  }

  /**
   * Writes the result directly because the earlier change was rejected: a grant turns the switch
   * on, and a denial leaves it off.
   */
  private fun onLocationPermissionResult(result: Boolean) {

    AppSettingsStore.getInstance(requireActivity()).putBoolean("pref_showCurrentConditions", result)
    findPreference<SwitchPreference>("pref_showCurrentConditions")?.apply {
      isChecked = result
    }
    if (result) {

      // An exception from the refresh is discarded, so the switch keeps its new state.
      runCatching {

        WeatherService.refresh(requireActivity())
      }
    }
  }

  private fun showLocationDisabledDialog() {
    AlertDialog.Builder(requireActivity())
      .setTitle(R.string.location_not_enabled_title)
      .setMessage(R.string.location_not_enabled_message)
      .setNegativeButton(android.R.string.cancel, this::dismissDialog)
      .setPositiveButton(android.R.string.ok, this::openLocationSettings)
      .create()
      .show()
  }

  private fun openLocationSettings(dialog: DialogInterface, which: Int) {
    dialog.dismiss()

    // If no activity handles the location settings intent, startActivity throws, and a toast is
    // shown instead.
    runCatching {

      startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }.onFailure {
      ToastUtils.show(requireActivity(), R.string.location_settings_not_found)
    }
  }

  private fun dismissDialog(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
  }

  companion object {

    @JvmStatic
    fun newInstance(targetPreference: String?): BaseSettingsFragment {
      return SearchSettingsFragment().withTargetPreference(targetPreference)
    }
  }
}
