/*
 * Wraps the system LauncherApps service to find a launchable activity by its exact component for a
 * given user. Every getInstance call makes a new wrapper with a fresh service lookup.
 */
package com.android.launcher3.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

/** The launchable activities of a user, through LauncherApps. */
public class LauncherAppsCompat {

    private final LauncherApps mLauncherApps;

    private LauncherAppsCompat(Context context) {
        mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    public static LauncherAppsCompat getInstance(Context context) {
        return new LauncherAppsCompat(context);
    }

    /** The launchable activity the intent's component names, or null when there is none. */
    public LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
        ComponentName component = intent.getComponent();
        // The intent must name a component. Only that package's launchable activities for the user
        // are listed, and a match needs the full component name, not just the package.
        for (LauncherActivityInfo info : mLauncherApps.getActivityList(component.getPackageName(), user)) {
            if (info.getComponentName().equals(component)) return info;
        }
        return null;
    }
}
