/*
 * Reacts to package changes by clearing the shared icon cache and then posting the bound reload
 * callback to the main thread. The home screen therefore rebuilds from a cache that holds no stale
 * icons or labels.
 */
package com.android.launcher3;

import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;

/** Tells the bound home screen to reload its apps when their icons or labels change. */
public class LauncherModel {

    private final IconCache mIconCache;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mCallbacks;

    LauncherModel(IconCache iconCache) {
        mIconCache = iconCache;
    }

    /** The home screen's reload; null unbinds it. */
    public void setCallbacks(Runnable callbacks) {
        mCallbacks = callbacks;
    }

    public void onPackageChanged(String packageName, UserHandle user) {
        // A change to any single package clears the whole cache, not just that package's entries.
        onPackagesReload(user);
    }

    public void onPackagesReload(UserHandle user) {
        mIconCache.clear();
        // The field is read once into a local, so a setCallbacks(null) between the check and the
        // post can't make it post null.
        Runnable callbacks = mCallbacks;
        if (callbacks != null) mHandler.post(callbacks);
    }
}
