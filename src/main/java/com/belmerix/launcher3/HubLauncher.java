package com.belmerix.launcher3;

import android.content.Context;

import app.horoscope.AppSettingsStore;

/**
 * The launcher's home screen. For now it holds the conversion-event flags that the welcome flow
 * reads and writes.
 */
public class HubLauncher {

    public static boolean hasLoggedConversionEvent(Context context, String event) {
        return AppSettingsStore.getInstance(context).getBoolean(event, false);
    }

    public static void setHasLoggedConversionEvent(Context context, String event) {
        AppSettingsStore.getInstance(context).putBoolean(event, true);
    }
}
