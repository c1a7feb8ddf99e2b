/*
 * Switches which of this app's home activities is enabled. useCustomLauncher turns on the
 * CustomContentProxyActivity wrapper and turns off the resolved home activity, and
 * useSystemLauncher does the reverse. Each switch shows a progress dialog, flips the components
 * through setLauncherComponentsEnabled and runs the reminder and app-mode steps. After a 2.5
 * second delay it dismisses the dialog and launches the next screen. If any step throws, the
 * components are flipped back, an error toast is shown and the dialog is dismissed.
 */
package com.belmerix.launcher3.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.horoscope.AppModeSetter;

import com.android.launcher3.Utilities;
import com.home.horoscope.R;
import com.belmerix.launcher3.custom.CustomContentProxyActivity;
import com.belmerix.launcher3.dialogs.ProgressAlertDialog;
import com.belmerix.launcher3.welcome.WelcomePitchLauncherActivity;

public class DefaultHomeUtils {

    public static void useCustomLauncher(FragmentActivity activity) {
        ProgressAlertDialog progressDialog = null;
        try {
            progressDialog = ProgressAlertDialog.newInstance(activity.getString(R.string.applying));
            progressDialog.show(activity.getSupportFragmentManager(), ProgressAlertDialog.class.getSimpleName());
            setLauncherComponentsEnabled(activity, true);
            DefaultLauncherHelper.util.cancelReminder(activity);
            AppModeSetter.apply(activity);
            WelcomePitchLauncherActivity.clearPitchState(activity);
            ProgressAlertDialog finalProgressDialog = progressDialog;
            // progressDialog is reassigned above, so the lambda needs this effectively final copy.
            // new Handler() binds to the calling thread's Looper, so this method must be called on
            // a thread that has one, such as the main thread.
            new Handler().postDelayed(() -> dismissAndStartCustomContent(finalProgressDialog, activity), 2500);
        } catch (Exception e) {
            e.getMessage();
            Toast.makeText(activity, R.string.toast_an_error_occurred, Toast.LENGTH_SHORT).show();
            try {
                // Rolls back the component switch. A failure here is ignored, so the dialog is
                // still dismissed in the finally block.
                setLauncherComponentsEnabled(activity, false);
            } catch (Exception ignored) {

            } finally {
                // progressDialog is still null if newInstance or getString threw, and
                // dismissDialog accepts that.
                dismissDialog(progressDialog);
            }
        }
    }

    /**
     * resolveActivity with flags 0 returns null when no enabled activity handles the home intent.
     */
    public static boolean hasNoHomeActivity(Context context) {
        return context.getPackageManager().resolveActivity(Utilities.getHomeIntent(context), 0) == null;
    }

    public static void useSystemLauncher(FragmentActivity activity) {
        ProgressAlertDialog progressDialog = null;
        try {
            progressDialog = ProgressAlertDialog.newInstance(activity.getString(R.string.applying));
            progressDialog.show(activity.getSupportFragmentManager(), ProgressAlertDialog.class.getSimpleName());
            setLauncherComponentsEnabled(activity, false);
            DefaultLauncherHelper.LauncherDefaultUtils util = DefaultLauncherHelper.util;
            util.cancelReminder(activity);
            AppModeSetter.apply(activity);
            // Unlike useCustomLauncher, this path clears no pitch state and calls setWelcomeAsHome
            // instead.
            util.setWelcomeAsHome(activity);
            ProgressAlertDialog finalProgressDialog = progressDialog;
            new Handler().postDelayed(() -> dismissAndStartHome(finalProgressDialog, activity), 2500);
        } catch (Exception e) {
            e.getMessage();
            Toast.makeText(activity, R.string.toast_an_error_occurred, Toast.LENGTH_SHORT).show();
            try {
                setLauncherComponentsEnabled(activity, true);
            } catch (Exception ignored) {

            } finally {
                dismissDialog(progressDialog);
            }
        }
    }

    private static void dismissAndStartCustomContent(ProgressAlertDialog progress, FragmentActivity activity) {
        dismissDialog(progress);
        CustomContentProxyActivity.start(activity);
        // finishAffinity closes this activity and the ones below it with the same affinity, so
        // Back does not return to them.
        activity.finishAffinity();
    }

    private static void dismissAndStartHome(ProgressAlertDialog progress, FragmentActivity activity) {
        dismissDialog(progress);
        activity.startActivity(Utilities.getHomeIntent(activity)
                .putExtra("prompt_default", true));
        // finishAndRemoveTask also removes the task from the recents list.
        activity.finishAndRemoveTask();
    }

    public static void setLauncherComponentsEnabled(Context context, boolean enabled) {
        PackageManager pm = context.getPackageManager();
        // MATCH_DISABLED_COMPONENTS lets the home intent resolve even when the matching activity
        // is currently disabled. A match is required, because the next line reads activityInfo
        // from the result.
        ResolveInfo homeResolveInfo = pm.resolveActivity(Utilities.getHomeIntent(context), PackageManager.MATCH_DISABLED_COMPONENTS);
        // The ComponentName pairs this app's package with the resolved class name.
        ComponentName defaultHome = new ComponentName(context, homeResolveInfo.activityInfo.name);
        ComponentName wrapperHome = new ComponentName(context, CustomContentProxyActivity.class);
        // In both branches the target is enabled before the other component is disabled, so
        // between the two calls both are enabled rather than neither. DONT_KILL_APP keeps the
        // process running after each change.
        if (enabled) {
            context.getPackageManager().setComponentEnabledSetting(
                    wrapperHome, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    defaultHome, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else {
            context.getPackageManager().setComponentEnabledSetting(
                    defaultHome, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    wrapperHome, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Accepts null and swallows any exception. dismissAllowingStateLoss still dismisses when the
     * host's state has already been saved, which can happen when the delayed callback runs after
     * the activity stops.
     */
    private static void dismissDialog(@Nullable DialogFragment dlg) {
        try {
            if (dlg != null) {
                dlg.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
        }
    }

}
