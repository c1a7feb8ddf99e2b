/*
 * Sends events and user properties to Firebase Analytics and mirrors each user property into the
 * app's shared preferences under a prefix. getInstance builds a new object on every call, from the
 * application context.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import app.horoscope.AppSettingsStore;

/**
 * Events and user properties through Firebase Analytics. User properties are also kept in the
 * app's preferences so that {@link #getString(String)} reads them back.
 */
public class FirebaseRequests {
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private static final String PROPERTY_PREFIX = "firebase.user_property.";

    private final FirebaseAnalytics mAnalytics;
    private final SharedPreferences mPrefs;

    private FirebaseRequests(Context context) {
        mAnalytics = FirebaseAnalytics.getInstance(context);
        mPrefs = AppSettingsStore.getSharedPreferences(context);
    }

    public static FirebaseRequests getInstance(Context context) {
        return new FirebaseRequests(context.getApplicationContext());
    }

    /**
     * Reads the mirrored value. After setUserProperty("plan", "pro"), the key
     * "firebase.user_property.plan" holds "pro"; a name never set gives null.
     */
    public String getString(String name) {
        return mPrefs.getString(PROPERTY_PREFIX + name, null);
    }

    public void logEvent(String event) {
        mAnalytics.logEvent(event, null);
    }

    /**
     * Every parameter is sent as a string value in the event's Bundle.
     */
    public void logEvent(String event, Map<String, String> parameters) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        mAnalytics.logEvent(event, bundle);
    }

    public void setUserProperty(String name, String value) {
        // apply updates the preferences in memory at once and writes to disk later, so getString
        // sees the value immediately.
        mPrefs.edit().putString(PROPERTY_PREFIX + name, value).apply();
        mAnalytics.setUserProperty(name, value);
    }
}
