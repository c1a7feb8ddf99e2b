/*
 * A ContentObserver base that watches one boolean setting in either the secure or the system
 * table, chosen by its Secure or System subclass. register subscribes this same observer to the
 * key setting and to any dependent settings, then calls onChange once so the subclass gets the
 * current value at once. Every later change to any of them re-reads only the key setting and hands
 * the result to onSettingChanged. unregister drops all the subscriptions together.
 */
package com.android.launcher3.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches one boolean system setting (1 = on, unset = on) and reports it at registration and on each
 * change of it or of its dependent settings.
 */
public abstract class SettingsObserver extends ContentObserver {

    private final ContentResolver mResolver;
    private final boolean mSecure;
    private String mKeySetting;

    SettingsObserver(ContentResolver resolver, boolean secure) {
        // Callbacks are delivered on the main looper, so onSettingChanged may touch views.
        super(new Handler(Looper.getMainLooper()));
        mResolver = resolver;
        mSecure = secure;
    }

    private Uri uriFor(String setting) {
        return mSecure ? Settings.Secure.getUriFor(setting) : Settings.System.getUriFor(setting);
    }

    public void register(String keySetting, String... dependentSettings) {
        // The key must be set before onChange runs, since onChange reads it. Calling register
        // again replaces the key but keeps the earlier URI subscriptions.
        mKeySetting = keySetting;
        // With notifyForDescendants false, only this exact setting's URI triggers a callback.
        mResolver.registerContentObserver(uriFor(keySetting), false, this);
        for (String setting : dependentSettings) {
            mResolver.registerContentObserver(uriFor(setting), false, this);
        }
        onChange(true);
    }

    public void unregister() {
        // One call removes this observer from every URI it was registered for, key and dependents
        // alike.
        mResolver.unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        // A missing setting reads as 1, so unset counts as on. Any other value, such as 0 or 2,
        // counts as off.
        onSettingChanged((mSecure ? Settings.Secure.getInt(mResolver, mKeySetting, 1)
                : Settings.System.getInt(mResolver, mKeySetting, 1)) == 1);
    }

    public abstract void onSettingChanged(boolean keySettingEnabled);

    /** Observer of a Settings.Secure value. */
    public abstract static class Secure extends SettingsObserver {
        public Secure(ContentResolver resolver) {
            super(resolver, true);
        }
    }

    /** Observer of a Settings.System value. */
    public abstract static class System extends SettingsObserver {
        public System(ContentResolver resolver) {
            super(resolver, false);
        }
    }
}
