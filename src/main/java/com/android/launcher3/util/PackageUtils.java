package com.android.launcher3.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class PackageUtils {

    /** The signing certificates of a package; throws when the package is unknown. */
    @SuppressWarnings("deprecation")
    public static Signature[] getPackageSignatures(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }
}
