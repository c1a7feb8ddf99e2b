/*
 * Reads the chosen icon pack from the launcher preferences. Installed packs are found by asking
 * the package manager which activities answer the pack actions. usingValidPack joins the two, so
 * the chosen package counts only while it is still installed as a pack.
 */
package com.google.android.apps.nexuslauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.android.launcher3.Utilities;

import java.util.HashMap;
import java.util.Map;

/** The chosen icon pack ("pref_icon_pack", empty: none) and the installed icon packs. */
public class CustomIconUtils {

    /** The actions icon packs declare for launchers. */
    private static final String[] PACK_ACTIONS = {"org.adw.launcher.THEMES", "com.novalauncher.THEME"};

    public static String getCurrentPack(Context context) {
        // An unset preference gives the empty string, which isPackProvider treats as no pack.
        return Utilities.getPrefs(context).getString("pref_icon_pack", "");
    }

    /** Installed icon packs: package name to label. */
    public static Map<String, CharSequence> getPackProviders(Context context) {
        PackageManager pm = context.getPackageManager();
        Map<String, CharSequence> packs = new HashMap<>();
        // Results are keyed by package, so a pack that answers both actions appears once. The
        // query runs again on every call.
        for (String action : PACK_ACTIONS) {
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA)) {
                packs.put(info.activityInfo.packageName, info.activityInfo.applicationInfo.loadLabel(pm));
            }
        }
        return packs;
    }

    public static boolean usingValidPack(Context context) {
        return isPackProvider(context, getCurrentPack(context));
    }

    public static boolean isPackProvider(Context context, String packageName) {
        // An empty or null name returns false without querying the package manager.
        return !TextUtils.isEmpty(packageName) && getPackProviders(context).containsKey(packageName);
    }
}
