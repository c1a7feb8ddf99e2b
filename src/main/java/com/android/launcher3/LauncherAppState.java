/*
 * Holds one shared instance per process, built on the first getInstance call, that owns the icon
 * cache and the model created from it. Callers reach both through that instance.
 */
package com.android.launcher3;

import android.content.Context;

/** The launcher's process-wide state: its model and its icon cache. */
public class LauncherAppState {

    private static LauncherAppState sInstance;

    private final IconCache mIconCache;
    private final LauncherModel mModel;

    private LauncherAppState(Context context) {
        mIconCache = new IconCache(context);
        mModel = new LauncherModel(mIconCache);
    }

    public static synchronized LauncherAppState getInstance(Context context) {
        // The constructor always receives the application context, whatever context the first
        // caller passes. Contexts passed in later calls are ignored, and synchronized lets
        // concurrent first calls build only one instance.
        if (sInstance == null) sInstance = new LauncherAppState(context.getApplicationContext());
        return sInstance;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }
}
