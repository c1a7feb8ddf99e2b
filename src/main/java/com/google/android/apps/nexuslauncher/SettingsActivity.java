/*
 * Launcher settings screen hosting one MySettingsFragment, which onCreate finds by the "settings"
 * tag or adds. Sub-screens open in place: onPreferenceStartScreen swaps the fragment's preference
 * screen and sets the action bar title. onNavigateToScreen then runs the setup hook that matches
 * the screen's key. Back and the up arrow reload the root preferences while a sub-screen is shown
 * and otherwise leave the activity. The icon pack preference opens a dialog, and choosing a
 * different pack applies it and refreshes the preference's summary and icon.
 */
package com.google.android.apps.nexuslauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageUtils;
import com.home.horoscope.R;
import com.belmerix.launcher3.dialogs.IconPackDialog;
import com.belmerix.launcher3.preference.ImageViewPreference;
import com.belmerix.launcher3.util.DefaultLauncherHelper;
import com.belmerix.launcher3.util.IconPackManager;
import com.belmerix.launcher3.welcome.DefaultLauncherActivity;
import com.belmerix.utilities.ads.view.HubAdView;

import de.psdev.licensesdialog.LicensesDialog;

public class SettingsActivity extends com.android.launcher3.SettingsActivity {

    /**
     * Key of the about-screen preference that opens the licenses dialog, built from the
     * open_source_software raw resource.
     */
    public static final String OPEN_SOURCE_SOFTWARE_PREF = "about_open_source_software";

    /**
     * Key of the set-as-default preference. setupSetAsDefault attaches a click handler to it, or
     * removes it from the screen when this launcher is already the default.
     */
    public static final String SET_AS_DEFAULT_PREF = "pref_set_as_default";

    /**
     * Keys of the category screens matched in onNavigateToScreen. A screen with any other key gets
     * no setup.
     */
    private static final String CAT_GENERAL = "cat_general";
    private static final String CAT_NOTIF = "cat_notif";
    private static final String CAT_THEME = "cat_theme";
    private static final String CAT_ABOUT = "cat_about";

    /**
     * Set in onCreate, either from the fragment manager or freshly created. onBackPressed reads
     * its current sub-screen.
     */
    private MySettingsFragment mSettingsFragment;

    private ActionBar mActionBar;

    /**
     * Runs as its own callback fragment, so sub-screen navigation and the icon pack click are
     * handled here.
     */
    public static class MySettingsFragment extends com.android.launcher3.SettingsActivity.LauncherSettingsFragment implements Preference.OnPreferenceClickListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
        /**
         * The sub-screen currently shown in place, or null while the root is shown. It is set in
         * onPreferenceStartScreen and cleared by the activity's onBackPressed.
         */
        private PreferenceScreen mPreferenceScreen;

        private SharedPreferences mPreferences;
        private ImageViewPreference mIconPackPref;

        /**
         * Must run again whenever the root preferences are re-inflated, because the new
         * set-as-default preference has no listener and has not been removed.
         */
        private void setupSetAsDefault() {
            final Preference pref = findPreference(SET_AS_DEFAULT_PREF);
            if (!DefaultLauncherHelper.util.isDefaultLauncher(getActivity())) {
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        DefaultLauncherActivity.start(getContext(), "settings");
                        return true;
                    }
                });
            } else {
                getPreferenceScreen().removePreference(pref);
            }
        }

        private void updateIconPackSummary() {
            final PackageManager pm = getActivity().getPackageManager();
            final String packageName = mPreferences.getString("pref_icon_pack", null);
            // A null or empty stored package shows the default summary. Any other value shows that
            // package's application label.
            mIconPackPref.setSummary(TextUtils.isEmpty(packageName) ?
                    getString(R.string.icon_pack_summary) :
                    PackageUtils.getApplicationLabel(pm, packageName));
            mIconPackPref.setImageDrawable(PackageUtils.getApplicationIcon(pm, packageName));
        }

        @Override
        protected void setupGeneralScreen() {
            super.setupGeneralScreen();
        }

        @Override
        protected void setupThemeScreen() {
            super.setupThemeScreen();

            // Clicks come back to onPreferenceClick, which recognizes this preference by its
            // "pref_icon_pack" key.
            mIconPackPref = findPreference("pref_icon_pack");
            mIconPackPref.setOnPreferenceClickListener(this);
            updateIconPackSummary();
        }

        @Override
        protected void setupAboutScreen() {
            super.setupAboutScreen();

            final Preference licensesPreference = findPreference(SettingsActivity.OPEN_SOURCE_SOFTWARE_PREF);
            licensesPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new LicensesDialog.Builder(getActivity())
                            .setNotices(R.raw.open_source_software).build().show();
                    return true;
                }
            });
        }

        @Override
        public Fragment getCallbackFragment() {
            return this;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mPreferences = Utilities.getPrefs(getActivity());
            setupSetAsDefault();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The ad view is optional in the layout. When present, it is tied to this fragment's
            // lifecycle.
            HubAdView adView = view.findViewById(R.id.ad_view);
            if (adView != null) {
                adView.attachLifecycle(getLifecycle());
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public void onNavigateToScreen(PreferenceScreen preferenceScreen) {
            super.onNavigateToScreen(preferenceScreen);

            // Setup runs after super has handled the navigation. The chosen screen's key picks the
            // single setup method that runs.
            switch (preferenceScreen.getKey()) {
                case CAT_GENERAL:
                    setupGeneralScreen();
                    break;
                case CAT_NOTIF:
                    setupNotificationScreen();
                    break;
                case CAT_THEME:
                    setupThemeScreen();
                    break;
                case CAT_ABOUT:
                    setupAboutScreen();
                    break;
            }
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Only the icon pack key is handled and returns true. Any other key returns false,
            // leaving the click to default handling.
            switch (preference.getKey()) {
                case "pref_icon_pack":
                    IconPackDialog iconPackDialog = IconPackDialog.newInstance();
                    iconPackDialog.setOnIconPackSelectedListener((packName) -> {
                        // Picking the pack that is already current changes nothing. A different
                        // pack is applied first, and then the summary and icon are read back from
                        // the preferences.
                        if (!CustomIconUtils.getCurrentPack(getActivity()).equals(
                                packName)) {

                            IconPackManager.applyIconPack(getActivity(), packName, true);
                            updateIconPackSummary();
                        }
                    });
                    iconPackDialog.show(getChildFragmentManager(), "icon_pack");
                    return true;
            }
            return false;
        }

        @Override
        public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen preferenceScreen) {
            // Replaces the screen inside this same fragment instead of opening a new one.
            // Returning true marks the navigation as handled.
            caller.setPreferenceScreen(preferenceScreen);
            mPreferenceScreen = preferenceScreen;

            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(preferenceScreen.getTitle());
            }
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // While a sub-screen is shown, back reloads the root preferences from XML and re-runs
        // setupSetAsDefault for the new preference. It then clears the sub-screen marker and the
        // title, and only a back press from the root leaves the activity.
        if (mSettingsFragment.mPreferenceScreen != null) {
            mSettingsFragment.setPreferencesFromResource(R.xml.launcher_preferences_about, null);
            mSettingsFragment.setupSetAsDefault();
            mSettingsFragment.mPreferenceScreen = null;

            if (mActionBar != null) {
                // The cast picks the CharSequence overload of setTitle, since a bare null would be
                // ambiguous against the int overload.
                mActionBar.setTitle((CharSequence) null);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        final FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the fragment under this tag,
        // so reusing it avoids stacking a second copy.
        mSettingsFragment = (MySettingsFragment) fm.findFragmentByTag("settings");
        if (mSettingsFragment == null) {
            mSettingsFragment = new MySettingsFragment();

            final FragmentTransaction trans = fm.beginTransaction();
            trans.replace(android.R.id.content, mSettingsFragment, "settings");
            trans.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so from a sub-screen it returns to the root
            // before it leaves the activity.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
