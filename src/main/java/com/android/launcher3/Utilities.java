/*
 * Gathers static helpers the launcher shares: API-level flags fixed when the class loads, a
 * device-maker check, intent and resource lookups, and unit and theme queries. It also forwards to
 * the app's settings store and request store. None of the helpers keeps state beyond the constants
 * set at class load.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Arrays;
import java.util.Locale;

import app.horoscope.AppSettingsStore;
import app.horoscope.Dimens;
import common.FirebaseRequests;

/** Small static helpers shared across the launcher. */
public final class Utilities {

    /**
     * These flags are evaluated once, when the class loads; SDK_INT doesn't change while the
     * process runs.
     */
    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean ATLEAST_Q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /** Devices of makers whose systems don't let an app become the default home. */
    public static final boolean IS_CN_MANUFACTURER = Arrays.asList(
            "xiaomi", "huawei", "honor", "oppo", "vivo", "realme", "oneplus", "meizu")
            .contains(Build.MANUFACTURER.toLowerCase(Locale.US));

    /** The HOME intent, limited to this app's own home activities. */
    public static Intent getHomeIntent(Context context) {
        // setPackage keeps this HOME intent from resolving to any other app's home screen.
        // NEW_TASK lets it be started from a context that is not an activity.
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .setPackage(context.getPackageName())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The id of the named drawable in a package's resources, or 0 when there is none. */
    public static int getDrawableForName(Resources res, String name, String packageName) {
        // getIdentifier returns 0 rather than throwing when the name, type or package has no
        // match.
        return res.getIdentifier(name, "drawable", packageName);
    }

    /** Density-independent pixels to pixels on this screen. */
    public static int pxFromDp(float dp) {
        return Dimens.dpToPx(dp);
    }

    /** Whether the device is in its dark (night) theme. */
    public static boolean isDarkTheme(Context context) {
        // Masks uiMode down to its night bits, so UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED
        // both give false; only an explicit night mode counts.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static SharedPreferences getPrefs(Context context) {
        return AppSettingsStore.getSharedPreferences(context);
    }

    /** The stored advertising id (the "advertising_id" value TrackingActivity reads too), or null. */
    public static String getGoogleAdvertisingId(Context context) {
        return FirebaseRequests.getInstance(context).getString("advertising_id");
    }
}
