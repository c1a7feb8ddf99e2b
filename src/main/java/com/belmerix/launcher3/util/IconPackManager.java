package com.belmerix.launcher3.util;

import android.content.Context;
import android.os.Process;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

/** Switches the launcher's icon pack. */
public class IconPackManager {

    /** Stores the pack (empty: the apps' own icons) and, when asked, reloads the apps' icons. */
    public static void applyIconPack(Context context, String packageName, boolean reload) {
        Utilities.getPrefs(context).edit().putString("pref_icon_pack", packageName).apply();
        if (reload) {
            LauncherAppState.getInstance(context).getModel().onPackagesReload(Process.myUserHandle());
        }
    }
}
