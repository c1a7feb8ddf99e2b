/*
 * Connects sets of values to Firebase Remote Config. register hands an extension's defaults to the
 * shared instance and starts a fetch-and-activate, and a successful fetch calls the extension back
 * with that instance so it can read the values. Extensions can keep what they read in one private
 * preferences file.
 */
package com.belmerix.launcher3.config;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

/**
 * A set of server values: its defaults go to Remote Config, and it gets the config back after
 * each successful fetch.
 */
public abstract class ServerValuesExtension {

    @NonNull
    public abstract Map<String, Object> getDefaultValues();

    public abstract void onSuccess(@NonNull FirebaseRemoteConfig remoteConfig);

    protected static SharedPreferences getServerValuesPrefs(Context context) {
        // It goes through the application context, so every extension and caller uses the same
        // "server_values" file.
        return context.getApplicationContext().getSharedPreferences("server_values", Context.MODE_PRIVATE);
    }

    /** Sets the extension's defaults, then fetches and activates the server values. */
    public static void register(ServerValuesExtension extension) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(extension.getDefaultValues());
        // The activated flag is ignored, so onSuccess also runs when the fetch brought nothing
        // new; a failed fetch calls nothing.
        remoteConfig.fetchAndActivate().addOnSuccessListener(activated -> extension.onSuccess(remoteConfig));
    }
}
