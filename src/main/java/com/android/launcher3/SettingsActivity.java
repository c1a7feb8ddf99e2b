/*
 * Hosts a preference fragment that reads and writes the settings store's named preference file and
 * builds its screen from the about XML. Each category setup method, when called, either attaches a
 * system-setting observer to its preference or toggles the visibility of controlled preferences.
 * Running a setup again first unregisters the previous observer, so each preference keeps one
 * registration. onDestroy unregisters whichever observers were made, so none outlives the
 * fragment.
 */
package com.android.launcher3;

import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.android.launcher3.views.ButtonPreference;
import com.home.horoscope.R;

import app.Controlled;
import app.horoscope.AppSettingsStore;

/** The launcher's settings screen; its fragment loads the settings and wires each category screen. */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Stores into the app's one preference file. The category screens are set up by the setup
     * methods when they are shown; their observers live until the fragment is destroyed.
     */
    public static class LauncherSettingsFragment extends PreferenceFragmentCompat {

        private IconBadgingObserver mIconBadgingObserver;
        private SystemDisplayRotationLockObserver mRotationLockObserver;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // This must run before setPreferencesFromResource, so the inflated preferences read
            // and persist their values in that named file rather than the default one.
            getPreferenceManager().setSharedPreferencesName(AppSettingsStore.PREFS_NAME);
            setPreferencesFromResource(R.xml.launcher_preferences_about, rootKey);
        }

        /** Allow-rotation follows the system's auto-rotate setting. */
        protected void setupGeneralScreen() {
            Preference rotationPref = findPreference("pref_allowRotation");
            if (rotationPref != null) {
                // Unregistering the earlier observer before replacing it keeps a repeated setup
                // from leaving a registration that would still fire.
                if (mRotationLockObserver != null) mRotationLockObserver.unregister();
                mRotationLockObserver = new SystemDisplayRotationLockObserver(
                        rotationPref, requireActivity().getContentResolver());
                mRotationLockObserver.register(Settings.System.ACCELEROMETER_ROTATION);
            }
        }

        /** Icon badging follows the system's badging setting and this app's notification access. */
        protected void setupNotificationScreen() {
            ButtonPreference badgingPref = findPreference("pref_icon_badging");
            if (badgingPref != null) {
                if (mIconBadgingObserver != null) mIconBadgingObserver.unregister();
                mIconBadgingObserver = new IconBadgingObserver(requireActivity(), badgingPref);
                // Both the badging setting and the enabled-listener list are watched, since the
                // preference depends on both.
                mIconBadgingObserver.register("notification_badging", "enabled_notification_listeners");
            }
        }

        /** Controlled preferences show only where their controller allows. */
        protected void setupThemeScreen() {
            PreferenceGroup screen = getPreferenceScreen();
            // Only direct children of the root screen are checked, so preferences nested inside a
            // category are not reached by this loop.
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                Preference pref = screen.getPreference(i);
                if (pref instanceof Controlled) {
                    // Visibility is recomputed on every call, so a preference hidden earlier
                    // reappears once its controller allows it.
                    pref.setVisible(((Controlled) pref).getController().isVisible());
                }
            }
        }

        protected void setupAboutScreen() {
        }

        @Override
        public void onDestroy() {
            // The null checks cover screens whose setup never ran or whose preference was absent,
            // which leaves that observer unset.
            if (mIconBadgingObserver != null) mIconBadgingObserver.unregister();
            if (mRotationLockObserver != null) mRotationLockObserver.unregister();
            super.onDestroy();
        }
    }
}
