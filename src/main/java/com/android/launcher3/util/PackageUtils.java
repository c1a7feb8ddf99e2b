/*
 * Wraps PackageManager lookups by package name and turns a NameNotFoundException into a fallback
 * value: false, the package name, or the default icon. getPackageSignatures is the exception and
 * lets the error reach its caller. Each call asks the package manager afresh, and nothing is
 * cached.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;

public class PackageUtils {

    /** The package's launch intent, or null when it has none. */
    public static Intent getLaunchIntentForPackage(PackageManager packageManager, String packageName) {
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    /** Whether the package is installed. */
    public static boolean isAppInstalled(PackageManager packageManager, String packageName) {
        try {
            // Flags 0 ask for the bare package info, since only whether the lookup throws matters
            // here.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the package is installed and enabled. */
    public static boolean isAppEnabled(PackageManager packageManager, String packageName, int flags) {
        try {
            // A package that is installed but disabled gives false, just like a missing one. The
            // caller's flags are passed through to the lookup.
            return packageManager.getApplicationInfo(packageName, flags).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The package's label; the package name when it is not installed. */
    public static CharSequence getApplicationLabel(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // With no such package, the package name itself stands in as the label.
            return packageName;
        }
    }

    /** The package's icon; the default app icon when there is no such package (or none given). */
    public static Drawable getApplicationIcon(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getApplicationIcon(packageName == null ? "" : packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the system's default activity icon, so callers always get a drawable
            // back.
            return packageManager.getDefaultActivityIcon();
        }
    }

    /** The signing certificates of a package; throws when the package is unknown. */
    @SuppressWarnings("deprecation")
    public static Signature[] getPackageSignatures(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        // GET_SIGNATURES is deprecated, hence the suppressed warning. The signatures are read
        // straight off the returned package info.
        return context.getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }
}
