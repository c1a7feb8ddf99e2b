/*
 * Sets up every settings page the same way: point the preference manager at the app's store,
 * inflate the subclass's XML, let the subclass wire its preferences, then scroll to the target
 * preference if one was given.
 */
package com.belmerix.launcher3.settings

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.preference.PreferenceFragmentCompat
import app.horoscope.AppSettingsStore

/** A settings page over the app's preference store, loaded from [preferencesXmlId], scrolled to its target preference if given. */
abstract class BaseSettingsFragment : PreferenceFragmentCompat() {

    abstract fun setupPreferences(savedInstanceState: Bundle?, rootKey: String?)

    abstract fun preferencesXmlId(): Int

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must come before inflation, or the preferences would bind to the default file.
        preferenceManager.sharedPreferencesName = AppSettingsStore.PREFS_NAME
        setPreferencesFromResource(preferencesXmlId(), rootKey)
        setupPreferences(savedInstanceState, rootKey)
        arguments?.getString(ARG_TARGET)?.let { scrollToPreference(it) }
    }

    fun withTargetPreference(targetPreference: String?): BaseSettingsFragment = apply {
        // This replaces all arguments, so call it before the fragment is added. A null target
        // leads to no scroll.
        arguments = bundleOf(ARG_TARGET to targetPreference)
    }

    private companion object {
        const val ARG_TARGET = "target_preference"
    }
}
