/*
 * Keeps a rotation preference in step with a system setting. Each change enables or disables the
 * preference and swaps its summary.
 */
package com.android.launcher3;

import android.content.ContentResolver;

import androidx.preference.Preference;

import com.android.launcher3.util.SettingsObserver;
import com.home.horoscope.R;

/**
 * Observer with appropriate side-effects when the display-rotation-lock setting changes.
 */
public class SystemDisplayRotationLockObserver extends SettingsObserver.System {

    private final Preference mRotationPref;

    public SystemDisplayRotationLockObserver(
            Preference rotationPref, ContentResolver resolver) {
        super(resolver);
        mRotationPref = rotationPref;
    }

    @Override
    public void onSettingChanged(boolean isLocked) {
      // A true value enables the preference and shows allow_rotation_desc; false disables it and
      // shows allow_rotation_blocked_desc.
      mRotationPref.setEnabled(isLocked);
      mRotationPref.setSummary(isLocked ?
            R.string.allow_rotation_desc : R.string.allow_rotation_blocked_desc);
    }

}
