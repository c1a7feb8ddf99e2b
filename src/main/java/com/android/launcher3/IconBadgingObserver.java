package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

import com.android.launcher3.notification.NotificationListener;
import com.android.launcher3.util.SettingsObserver;
import com.android.launcher3.views.ButtonPreference;
import com.home.horoscope.R;

import app.horoscope.AppSettingsStore;

/**
 * Observes the icon badging setting and updates the badging preference.
 * <p>
 * When the setting is on but {@link NotificationListener} has no notification access,
 * the preference shows a hint and, when clicked, offers to open the system notification
 * listener settings.
 */
public class IconBadgingObserver extends SettingsObserver.Secure
    implements Preference.OnPreferenceClickListener {

  private final FragmentManager mFragmentManager;
  private final AppSettingsStore mSettings;
  private final ContentResolver mResolver;

  private final ButtonPreference mBadgingPref;

  /**
   * badgingPref must not be null; isServiceEnabled uses its context to build the listener
   * component.
   */
  public IconBadgingObserver(FragmentActivity activity, ButtonPreference badgingPref) {
    super(activity.getContentResolver());
    mResolver = activity.getContentResolver();
    mFragmentManager = activity.getSupportFragmentManager();
    mSettings = AppSettingsStore.getInstance(activity);
    mBadgingPref = badgingPref;
  }

  /**
   * True only if the secure setting contains the listener component in its full or short flattened
   * form; an unset setting gives false.
   */
  public boolean isServiceEnabled() {
    final String listeners = Settings.Secure.getString(
        mResolver, "enabled_notification_listeners");
    final ComponentName myListener =
        new ComponentName(mBadgingPref.getContext(), NotificationListener.class);
    // This is a substring match on the whole setting value, not a split by separator.
    return listeners != null &&
        (listeners.contains(myListener.flattenToString()) ||
            listeners.contains(myListener.flattenToShortString()));
  }

  @Override
  public void onSettingChanged(boolean enabled) {
    int description = enabled ?
        R.string.icon_badging_desc_on :
        R.string.icon_badging_desc_off;

    // Without notification access, an on setting is stored as false and the summary asks for
    // access.
    boolean serviceEnabled = true;
    if (enabled) {
      if (!isServiceEnabled()) {
        description = R.string.title_missing_notification_access;
        serviceEnabled = false;
      }
    }

    // Set the actual value after making sure badging is allowed
    mSettings.putBoolean(mBadgingPref.getKey(), enabled && serviceEnabled);

    // Disable dependents unless badging is on with notification access, as the stored value says.
    mBadgingPref.notifyDependencyChange(!(enabled && serviceEnabled));

    // The widget frame and the click listener show only while notification access is missing.
    mBadgingPref.setWidgetFrameVisible(!serviceEnabled);
    // Attach click listener only if service is turned off.
    mBadgingPref.setOnPreferenceClickListener(serviceEnabled ? null : this);
    mBadgingPref.setSummary(description);
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // The tag identifies the dialog in the fragment manager; returning true marks the click as
    // handled.
    new NotificationAccessConfirmation().show(
        mFragmentManager, "notification_access");
    return true;
  }
}
