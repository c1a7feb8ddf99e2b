/*
 * Decides when to show a full-screen pitch that asks the user to keep this launcher as home or
 * switch to a stand-alone app, and handles both answers. The timing rests on two stored values:
 * the last pitch time and a multiplier that grows with each pitch. shouldShowPitch checks them,
 * and onCreate records each showing. Keeping the launcher logs the choice and opens the home
 * screen. Converting enables launcher components, sets the welcome screen as home, applies the app
 * mode and opens the custom content screen. Any failure falls back to keeping the launcher.
 */
package com.belmerix.launcher3.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.launcher3.Utilities;
import com.home.horoscope.R;
import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.custom.CustomContentProxyActivity;
import com.belmerix.launcher3.util.DefaultHomeUtils;
import com.belmerix.launcher3.util.DefaultLauncherHelper;
import com.belmerix.launcher3.util.HubActivity;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.horoscope.ActivityVisibilityTracker;
import app.horoscope.AppModeSetter;
import app.horoscope.AppSettingsStore;
import app.horoscope.HomeButtonListener;

/**
 * Launcher pitch activity which lets the user keep the launcher or convert to a stand-alone app.
 * <p/>
 * {@link #shouldShowPitch(Context)} determines whether a pitch should be presented
 */
public class WelcomePitchLauncherActivity extends HubActivity implements HomeButtonListener {

    /**
     * Base wait between pitches, scaled by the stored multiplier: 6 h, then 12 h.
     */
    private static final long PITCH_INTERVAL_MS = TimeUnit.HOURS.toMillis(6);

    /**
     * The first resume skips hiding the system UI because onCreate has just done it.
     */
    private boolean   firstResume;
    /**
     * Created in onCreate, then started and stopped in step with onStart and onStop.
     */
    private ActivityVisibilityTracker lifecycleHelper;

    public WelcomePitchLauncherActivity() {
        firstResume = true;
    }

    /**
     * Clears the stored pitch time and multiplier
     */
    public static void clearPitchState(final Context context) {
        // After clearing, the next shouldShowPitch call finds no time, records one with multiplier
        // 1, and waits another 6 h.
        AppSettingsStore.getInstance(context).remove("launcher.last_pitch_ms");
        AppSettingsStore.getInstance(context).remove("launcher.last_pitch_multiplier");
    }

    /**
     * Determines whether to show the pitch screen
     */
    public static boolean shouldShowPitch(final Context context) {
        // A pitch is only considered while this launcher is not set as the default home and the
        // device is not from a CN manufacturer. Otherwise this is always false.
        if (!DefaultLauncherHelper.util.isDefaultLauncher(context) && !Utilities.IS_CN_MANUFACTURER) {
            if (getPitchMultiplier(context) >= 3) { // stop once the multiplier reaches 3
                return false;
            }

            // Worked trace: the first check stores now with multiplier 1 and returns false. Six
            // hours later it returns true, and showing the pitch raises the multiplier to 2. The
            // next wait is 12 h, and that showing raises it to 3, so no pitch follows.
            final long lastPitchMs = AppSettingsStore.getInstance(context).getLong("launcher.last_pitch_ms", 0L);
            if (lastPitchMs == 0L) {
                // we never pitched the launcher; record the current time
                recordPitchShown(context);
                return false;
            }

            // wait some time before re-ask
            return (System.currentTimeMillis() - lastPitchMs) >= (PITCH_INTERVAL_MS * getPitchMultiplier(context));
        }

        return false;
    }

    /**
     * Records now as the last pitch and raises the multiplier by one.
     */
    public static void recordPitchShown(final Context context) {
        AppSettingsStore.getInstance(context).putLong("launcher.last_pitch_ms", System.currentTimeMillis());
        // The multiplier is read before the write, so each call adds exactly one (0 becomes 1, 1
        // becomes 2).
        AppSettingsStore.getInstance(context).putInt("launcher.last_pitch_multiplier", getPitchMultiplier(context) + 1);
    }

    public static void start(final Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context,
        // start this activity.
        context.startActivity(new Intent(context, WelcomePitchLauncherActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        hideSystemUi();
        super.onCreate(savedInstanceState);

        onEvent("pitch_start");
        // Every onCreate counts as a pitch shown, including re-creation of the activity, so each
        // raises the multiplier.
        recordPitchShown(this);

        lifecycleHelper = new ActivityVisibilityTracker(WelcomePitchLauncherActivity.this,
            WelcomePitchLauncherActivity.this);
        setContentView(R.layout.activity_welcome_pitch_launcher);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleHelper.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With SYSTEM_UI_FLAG_IMMERSIVE the hidden bars stay visible once the user swipes them in,
        // so each later resume reapplies the flags.
        if (!firstResume) {
            hideSystemUi();
        }

        firstResume = false;
    }

    /**
     * Hides the system Ui
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onBackPressed() {
        // Block back press
    }

    @Override
    public void onHomePressed() {
        // Pressing home counts the same as choosing to keep the launcher.
        onEvent("home_button_pressed", Collections.singletonMap("screen", getScreenName()));
        onRetainLauncherApplication(null);
    }

    /**
     * The View argument is never read, which lets onHomePressed pass null.
     */
    public void onRetainLauncherApplication(final View v) {
        HubLauncher.setHasLoggedConversionEvent(this, "launcher.has_pitched_launcher_app");

        mFirebaseRequests.setUserProperty("app_mode_initial", "launcher");
        onEvent("pitch_complete", Collections.singletonMap("type",
            "launcher"));

        startActivity(Utilities.getHomeIntent(this));
        // The pitch task is also removed from recents, so the user lands on the home screen alone.
        finishAndRemoveTask();
    }

    public void onConvertToStandAloneApplication(final View v) {
        try {
            // Steps run in order, and any exception skips the rest and reaches the catch before
            // the custom content screen opens.
            DefaultHomeUtils.setLauncherComponentsEnabled(WelcomePitchLauncherActivity.this, true);

            DefaultLauncherHelper.util.setWelcomeAsHome(this);

            AppModeSetter.apply(this);
            HubLauncher.setHasLoggedConversionEvent(this, "launcher.has_pitched_launcher_app");

            mFirebaseRequests.setUserProperty("app_mode_initial", "stand_alone");
            onEvent("pitch_complete", Collections.singletonMap("type",
                "stand_alone"));

            CustomContentProxyActivity.start(WelcomePitchLauncherActivity.this);
            finishAndRemoveTask();
        } catch (final Exception e) {
            e.getMessage();
            Toast.makeText(WelcomePitchLauncherActivity.this,
                R.string.toast_an_error_occurred, Toast.LENGTH_SHORT).show();

            try {
                DefaultHomeUtils.setLauncherComponentsEnabled(WelcomePitchLauncherActivity.this, false);
            } catch (Exception ignored) {
            } finally {
                onRetainLauncherApplication(v);
            }
        }
    }

    private static int getPitchMultiplier(final Context context) {
        // Defaults to 0 before any pitch is recorded.
        return AppSettingsStore.getInstance(context).getInt("launcher.last_pitch_multiplier", 0);
    }

    @Override
    public String getScreenName() {
        // Reported as the "screen" value in the home-press event.
        return "pitch_launcher";
    }
}
