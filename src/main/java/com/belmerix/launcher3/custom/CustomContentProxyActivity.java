/*
 * Trampoline activity: it records the conversion flag, launches this app's custom content action
 * in a fresh task, and then removes its own task. A launch failure is only logged, and the
 * activity finishes either way.
 */
package com.belmerix.launcher3.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.util.TrackingActivity;

import app.horoscope.AppLogger;

public class CustomContentProxyActivity extends TrackingActivity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context; CLEAR_TASK clears
     * whatever the target task already held.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomContentProxyActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stand-alone home, like the launcher home, ends the welcome flow once it has started.
        HubLauncher.setHasLoggedConversionEvent(this, "launcher.has_prompted_set_as_default");
        try {
            // setPackage limits the implicit intent to activities in this app.
            startActivity(new Intent("com.home.horoscope.intent.action.CUSTOM_CONTENT")
                    .setPackage(getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } catch (Exception e) {
            AppLogger.d("onCreate: error starting activity, %s", e.getMessage());
        }
        // finishAndRemoveTask takes the proxy's task out of recents instead of leaving an empty
        // entry.
        finishAndRemoveTask();
    }
}
