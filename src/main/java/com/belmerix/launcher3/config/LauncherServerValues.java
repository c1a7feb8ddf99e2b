/*
 * Keeps a local copy of remote config values in the server-values shared preferences and serves
 * them through static getters. getDefaultValues supplies defaults from app resources. onSuccess
 * copies each fetched parameter into the preferences in one edit, drops keys that are no longer
 * read, and records the fetch time. Each getter falls back to the same resource as
 * getDefaultValues, so callers get the same answer before the first fetch is stored.
 */
package com.belmerix.launcher3.config;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.home.horoscope.R;

import java.util.HashMap;
import java.util.Map;

@Keep
public class LauncherServerValues extends ServerValuesExtension {
    /**
     * Each string is used both as the remote config parameter name and as the preference key, so
     * renaming one leaves the previously stored value unread.
     */
    private static final String ACTIVITY_OPEN_AD_ENABLED = "activity_open_ad_enabled";
    /**
     * This key, and the other keys that onSuccess only removes, are never read here; they exist so
     * old stored entries can be deleted.
     */
    private static final String BASE_WELCOME_ACTIVITY = "base_welcome_activity";
    private static final String CUSTOM_CONTENT_FULL_SIZE_NATIVES = "custom_content_full_size_natives";
    private static final String LAST_UPDATED = "last_updated";
    private static final String NOTIFICATION_PERMISSION_PROMPT_INTERVAL = "notification_perm_prompt";
    private static final String SEARCH_PERSONALIZED_ADS_ALLOWED = "search_personalized_ads_allowed";
    private final static String SEARCH_PERSONALIZED_ADS_PROMPT_ALLOWED = "search_personalized_ads_dialog_enabled";
    private static final String SEARCH_TABOOLA_ENABLED = "search_taboola_enabled";
    private static final String SET_AS_DEFAULT_TO_SETTINGS = "set_as_default_to_settings";
    private static final String SHOW_SETTINGS_IN_DRAWER = "show_settings_in_drawer";
    private static final String STAND_ALONE_ALLOWED = "stand_alone_allowed";
    private static final String TEST_NATIVE_ADS_ENABLED = "test_native_ads_enabled";
    private static final String TEST_WELCOME_INTRO_ENABLED = "test_welcome_intro_enabled";
    private static final String WELCOME_INTRO_ENABLED = "welcome_intro_enabled";

    /**
     * Holding the application context rather than the given one keeps this object from retaining a
     * short-lived Activity.
     */
    private final Context mContext;

    public LauncherServerValues(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Reads the stored flag; when no fetch has been stored yet, the resource default is returned
     * instead.
     */
    public static boolean isActivityOpenAdEnabled(Context context) {
        return getServerValuesPrefs(context).getBoolean(ACTIVITY_OPEN_AD_ENABLED, context.getResources().getBoolean(R.bool.config_activity_open_ad_enabled));
    }

    public static boolean isCustomContentFullSizeNativesEnabled(Context context) {
        return getServerValuesPrefs(context).getBoolean(CUSTOM_CONTENT_FULL_SIZE_NATIVES, context.getResources().getBoolean(R.bool.config_custom_content_full_size_natives));
    }

    public static boolean isSearchPersonalizedAdsAllowed(Context context) {
        return getServerValuesPrefs(context).getBoolean(SEARCH_PERSONALIZED_ADS_ALLOWED, context.getResources().getBoolean(R.bool.config_search_personalized_ads_allowed));
    }

    public static boolean isSearchPersonalizedAdsPromptAllowed(Context context) {
        return getServerValuesPrefs(context).getBoolean(SEARCH_PERSONALIZED_ADS_PROMPT_ALLOWED, context.getResources().getBoolean(R.bool.config_search_personalized_ads_prompt_allowed));
    }

    public static boolean isSearchTaboolaEnabled(Context context) {
        return getServerValuesPrefs(context).getBoolean(SEARCH_TABOOLA_ENABLED, context.getResources().getBoolean(R.bool.config_search_taboola_enabled));
    }

    public static boolean isStandAloneAllowed(Context context) {
        return getServerValuesPrefs(context).getBoolean(STAND_ALONE_ALLOWED, context.getResources().getBoolean(R.bool.config_stand_alone_allowed));
    }

    /**
     * Every value comes from the same resource that the matching static getter uses as its
     * fallback. The interval is added as an Integer from an integer resource.
     */
    @Override
    public @NonNull
    Map<String, Object> getDefaultValues() {
        HashMap<String, Object> defaultValues = new HashMap<>();
        defaultValues.put(ACTIVITY_OPEN_AD_ENABLED, mContext.getResources().getBoolean(R.bool.config_activity_open_ad_enabled));
        defaultValues.put(CUSTOM_CONTENT_FULL_SIZE_NATIVES, mContext.getResources().getBoolean(R.bool.config_custom_content_full_size_natives));
        defaultValues.put(SEARCH_PERSONALIZED_ADS_ALLOWED, mContext.getResources().getBoolean(R.bool.config_search_personalized_ads_allowed));
        defaultValues.put(SEARCH_PERSONALIZED_ADS_PROMPT_ALLOWED, mContext.getResources().getBoolean(R.bool.config_search_personalized_ads_prompt_allowed));
        defaultValues.put(STAND_ALONE_ALLOWED, mContext.getResources().getBoolean(R.bool.config_stand_alone_allowed));
        defaultValues.put(SEARCH_TABOOLA_ENABLED, mContext.getResources().getBoolean(R.bool.config_search_taboola_enabled));
        defaultValues.put(NOTIFICATION_PERMISSION_PROMPT_INTERVAL, mContext.getResources().getInteger(R.integer.config_notification_perm_prompt_interval));
        return defaultValues;
    }

    /**
     * All writes go through one editor, so the copied values, the removed keys and the timestamp
     * are applied together. apply() updates the in-memory preferences at once and writes to disk
     * in the background.
     */
    @Override
    public void onSuccess(@NonNull FirebaseRemoteConfig remoteConfig) {
        SharedPreferences.Editor editor = getServerValuesPrefs(mContext).edit();
        editor.putBoolean(ACTIVITY_OPEN_AD_ENABLED, remoteConfig.getBoolean(ACTIVITY_OPEN_AD_ENABLED));
        editor.putBoolean(CUSTOM_CONTENT_FULL_SIZE_NATIVES, remoteConfig.getBoolean(CUSTOM_CONTENT_FULL_SIZE_NATIVES));
        editor.putBoolean(SEARCH_PERSONALIZED_ADS_ALLOWED, remoteConfig.getBoolean(SEARCH_PERSONALIZED_ADS_ALLOWED));
        editor.putBoolean(SEARCH_PERSONALIZED_ADS_PROMPT_ALLOWED, remoteConfig.getBoolean(SEARCH_PERSONALIZED_ADS_PROMPT_ALLOWED));
        editor.putBoolean(STAND_ALONE_ALLOWED, remoteConfig.getBoolean(STAND_ALONE_ALLOWED));
        editor.putBoolean(SEARCH_TABOOLA_ENABLED, remoteConfig.getBoolean(SEARCH_TABOOLA_ENABLED));
        // The interval is stored with putLong, which matches the getLong read in
        // getNotificationPermPromptIntervalHours. SharedPreferences throws ClassCastException when
        // a key is read as a different type than the one stored.
        editor.putLong(NOTIFICATION_PERMISSION_PROMPT_INTERVAL, remoteConfig.getLong(NOTIFICATION_PERMISSION_PROMPT_INTERVAL));

        // Clean up unused keys
        editor.remove(BASE_WELCOME_ACTIVITY);
        editor.remove(SET_AS_DEFAULT_TO_SETTINGS);
        editor.remove(SHOW_SETTINGS_IN_DRAWER);
        editor.remove(TEST_NATIVE_ADS_ENABLED);
        editor.remove(TEST_WELCOME_INTRO_ENABLED);
        editor.remove(WELCOME_INTRO_ENABLED);

        // The fetch time is recorded in the same edit as the values, so a non-zero getLastUpdated
        // means the values above were also written.
        editor.putLong(LAST_UPDATED, remoteConfig.getInfo().getFetchTimeMillis());
        editor.apply();
    }

    /**
     * Returns 0 until onSuccess has stored a fetch time.
     */
    public static long getLastUpdated(Context context) {
        return getServerValuesPrefs(context).getLong(LAST_UPDATED, 0);
    }

    /**
     * The int resource default is widened to long, so the result is the same type whether or not a
     * fetch has been stored.
     */
    public static long getNotificationPermPromptIntervalHours(Context context) {
        return getServerValuesPrefs(context).getLong(NOTIFICATION_PERMISSION_PROMPT_INTERVAL, context.getResources().getInteger(R.integer.config_notification_perm_prompt_interval));
    }
}
