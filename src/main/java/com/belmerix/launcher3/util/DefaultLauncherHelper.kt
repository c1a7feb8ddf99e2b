/*
 * Prompts the user to make this app the default HOME app and tracks whether it is. An instance
 * observes its activity's lifecycle. On each resume, if the app is not default, it either restarts
 * DefaultLauncherService for a source left by setFromSource or shows DefaultLauncherDialog once a
 * minute has passed since the last prompt. Pause dismisses the dialog and stop stops the service.
 * OK restarts the service, while No or Cancel schedules a reminder broadcast 45 to 59 minutes out.
 * The companion holds activity-free helpers, and isDefaultLauncher also writes stored flags and
 * analytics events.
 */
package com.belmerix.launcher3.util

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.google.android.gms.common.util.PlatformVersion
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.home.horoscope.R
import com.belmerix.launcher3.receivers.UserReminderReceiver
import com.belmerix.launcher3.welcome.WelcomeActivity

import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit

import app.horoscope.Analytics
import common.DefaultLauncherDialog
import app.horoscope.AppSettingsStore

/** Decides when to show the default-launcher dialogs and reminder notifications. */
class DefaultLauncherHelper(private val activity: Activity) :
    LifecycleObserver,
    DialogInterface.OnShowListener,
    DefaultLauncherDialog.Listener {

    /**
     * Stateless utilities for querying launcher defaults and managing reminder scheduling,
     * without instantiating a helper tied to an activity lifecycle.
     */
    companion object LauncherDefaultUtils {
        /** The companion under the name Java callers use. */
        @JvmField val util = this

        /** Resets the preferred HOME by toggling a placeholder component and marks the welcome screen as last chosen. */
        fun setWelcomeAsHome(context: Context) : Unit? {
            // Any failure, including one from the reflective call rethrown by getOrThrow, makes
            // this return null instead of throwing; a full success returns Unit.
            return runCatching {
                val componentName = ComponentName(context, ClearDefaultLauncher::class.java)
                context.packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP)
                context.packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                    PackageManager.DONT_KILL_APP)

                runCatching<Unit> {
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.addCategory(Intent.CATEGORY_HOME)
                    val filter = IntentFilter(Intent.ACTION_MAIN)
                    filter.addCategory(Intent.CATEGORY_HOME)
                    filter.addCategory(Intent.CATEGORY_DEFAULT)
                    // AppGlobals and IPackageManager are hidden API, reached through reflection.
                    val pm = Class.forName("android.app.AppGlobals").getMethod("getPackageManager").invoke(null)
                    Class.forName("android.content.pm.IPackageManager").getMethod("setLastChosenActivity", Intent::class.java,
                        String::class.java, Int::class.java, IntentFilter::class.java, Int::class.java, ComponentName::class.java)
                        .invoke(pm, intent, intent.resolveTypeIfNeeded(context.contentResolver),
                        PackageManager.MATCH_DEFAULT_ONLY, filter, IntentFilter.MATCH_CATEGORY_EMPTY or IntentFilter.MATCH_ADJUSTMENT_NORMAL,
                        ComponentName(context, WelcomeActivity::class.java))
                }.getOrThrow()
            }.getOrNull()
        }

        /** Returns the package that currently handles HOME, or null when there is none. */
        fun getCurrentHomePackage(context: Context): String? {
            return runCatching {
                val info = context.packageManager.resolveActivity(
                    Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                val packageName = info?.activityInfo?.packageName
                // "android" is the system resolver, meaning no default is set
                if (packageName.isNullOrEmpty() || packageName == "android") null else packageName
            }.getOrNull()
        }

        /** Tells whether this launcher is the preferred HOME activity and records the result. */
        fun isDefaultLauncher(context: Context): Boolean {
            // On any exception this returns false and skips the flag and analytics updates below.
            return  runCatching {
                var isDefaultLauncher = false

                val filter = IntentFilter(Intent.ACTION_MAIN)
                filter.addCategory(Intent.CATEGORY_HOME)

                val filters = mutableListOf(filter)
                val activities = ArrayList<ComponentName>()
                val packageManager = context.packageManager
                // Passing this app's package name limits the results to preferred activities
                // registered for it, so any component returned here counts as this launcher being
                // default.
                packageManager.getPreferredActivities(filters, activities, context.packageName)

                for (activity in activities) {
                    if (context.packageName == activity.packageName) {
                        isDefaultLauncher = true
                        break
                    }
                }
                // The stored launcher.is_default_launcher flag makes these events fire only on a
                // change. For checks returning true, true, false, true, launcher_set_as_default is
                // logged on the first and fourth check and launcher_not_set_as_default on the
                // third. add_to_cart and the Adjust event fire on the first only, because
                // launcher.default_launcher_set_once is never cleared in this file.
                if (isDefaultLauncher) {
                    Analytics.setUserProperty(context, "isLauncherDefault",  "true")
                    if(!AppSettingsStore.getInstance(context).getBoolean("launcher.is_default_launcher", false)) {
                        AppSettingsStore.getInstance(context).putBoolean("launcher.is_default_launcher", true)
                        Analytics.trackEvent(context,"launcher_set_as_default")

                        if(!AppSettingsStore.getInstance(context).getBoolean("launcher.default_launcher_set_once",false)) {
                            AppSettingsStore.getInstance(context).putBoolean("launcher.default_launcher_set_once",true)
                            Analytics.trackEvent(context, "add_to_cart")
                            Adjust.trackEvent(AdjustEvent(context.getString(R.string.launcher_set_as_default_adjust_id)))
                        }
                    }
                } else {
                    Analytics.setUserProperty(context, "isLauncherDefault",  "false")
                    // Defaulting to true means the first check ever that finds the app not
                    // default, with nothing stored yet, still logs launcher_not_set_as_default
                    // once.
                    if(AppSettingsStore.getInstance(context).getBoolean("launcher.is_default_launcher", true)) {
                        AppSettingsStore.getInstance(context).putBoolean("launcher.is_default_launcher", false)
                        Analytics.trackEvent(context,"launcher_not_set_as_default")
                    }

                }
                isDefaultLauncher
            }.getOrDefault(false)
        }

        /** Cancels the scheduled reminder alarm. */
        fun cancelReminder(context: Context) {
            // When no AlarmManager is available the cast yields null and only the notification is
            // cancelled.
            val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            alarmMgr?.run {
                cancel(createReminderIntent(context))
            }
            UserReminderReceiver.cancelNotification(context)
        }

        private fun createReminderIntent(context: Context): PendingIntent {
            val reminderIntent = Intent(
                context,
                UserReminderReceiver::class.java
            ).apply {
                action = "com.belmerix.launcher3.action.REMIND_SET_AS_DEFAULT"
            }

            // Scheduling and cancelling build the same action and request code 3323, so cancel
            // matches the scheduled alarm.
            return PendingIntent.getBroadcast(
                context,
                3323,
                reminderIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The fixed request code and FLAG_UPDATE_CURRENT yield one shared
                    // PendingIntent, so scheduling again replaces any earlier reminder alarm.
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
        }

        /** Schedules a future reminder that reopens the default-launcher prompt. */
        fun scheduleReminder(context: Context) {
            val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            alarmMgr?.run {
                // nextInt(15) returns 0 to 14, so the delay is 45 to 59 minutes; a draw of 7 gives
                // 52 minutes, or 3,120,000 ms.
                val minutesDiff = 45 + Random().nextInt(15)
                val elapsedMillis = TimeUnit.MINUTES.toMillis(minutesDiff.toLong())
                val triggerAt = SystemClock.elapsedRealtime() + elapsedMillis
                val operation = createReminderIntent(context)

                // On Android 12 and later, without permission for exact alarms, this falls back to
                // an inexact alarm the system may defer.
                if (PlatformVersion.isAtLeastS() && !canScheduleExactAlarms()) {
                    set(AlarmManager.ELAPSED_REALTIME, triggerAt, operation)
                } else {
                    setExact(AlarmManager.ELAPSED_REALTIME, triggerAt, operation)
                }
            }
        }
    }

    /**
     * At most one connection is kept, because restartService always stops the current one before
     * starting the next and stopService clears it.
     */
    private var serviceController: DefaultLauncherService.Connection? = null

    private var pendingRefresh = false

    private var dialog: DefaultLauncherDialog? = null
    /**
     * The value "not_set" blocks the pending-refresh path in onResume even when pendingRefresh is
     * true.
     */
    private var lastSource: String = "not_set"

    /**
     * Only a LifecycleOwner activity drives the annotated callbacks; otherwise they run only when
     * called directly.
     */
    init {
        if (activity is LifecycleOwner) {
            activity.lifecycle.addObserver(this)
        }
    }

    private fun startService(source: String, silent: Boolean) {
        val controller = DefaultLauncherService.Connection(source, silent)

        val intent = Intent(activity, DefaultLauncherService::class.java)
        controller.start(activity, intent)
        serviceController =controller
    }

    private fun restartService(source: String, silent: Boolean) {
        stopService()
        startService(source,silent)
    }

    /**
     * The first call ever stores the current time and returns false, so no dialog appears until a
     * minute after that. Example: with last_default_pitch at 1,000,000 ms, a resume at 1,050,000
     * ms gives 50,000 ms and no dialog; one at 1,060,000 ms reaches 60,000 ms and shows it.
     */
    private fun shouldShowDialog() : Boolean{
        val lastPitch = AppSettingsStore.getInstance(activity).getLong("last_default_pitch", 0L)
        return if (lastPitch == 0L) {
            recordPromptTime()
            false
        } else {
            System.currentTimeMillis() - lastPitch >= TimeUnit.MINUTES.toMillis(1)
        }
    }

    private fun stopService() {
        serviceController?.stop(activity)
        serviceController = null
    }

    /**
     * requestDefault, onShow and the first shouldShowDialog call all store this time, and each one
     * restarts the one-minute gap.
     */
    private fun recordPromptTime() {
        AppSettingsStore.getInstance(activity).putLong("last_default_pitch", System.currentTimeMillis())
    }

    /**
     * No and Cancel differ only in the logged action; both schedule the reminder alarm.
     */
    override fun onNo() {
        // Option "No"
        Analytics.logEvent(activity, "default_dialog_interaction", mapOf("action" to "no"))
        dialog = null
        scheduleReminder(activity)
    }

    override fun onCancel() {
        // Option "Cancel"
        Analytics.logEvent(activity, "default_dialog_interaction", mapOf("action" to "cancel"))
        dialog = null
        scheduleReminder(activity)
    }

    /**
     * OK restarts the service silently with source "dialog"; the prompt time was already stored
     * when the dialog showed.
     */
    override fun onOk() {
        // Option "OK"
        Analytics.logEvent(activity, "default_dialog_interaction", mapOf("action" to "ok"))
        dialog = null
        restartService("dialog", true)
    }

    fun requestDefault(from: String, silent: Boolean) {
        lastSource = from
        restartService(from, silent)
        recordPromptTime()
    }

    /**
     * Defers the request until the next resume. Then, if the app is still not default and from is
     * not "not_set", the service restarts silently instead of the dialog showing.
     */
    fun setFromSource(from: String) {
        lastSource = from
        pendingRefresh = true
    }

    override fun onShow(di: DialogInterface?) {
        Analytics.logEvent(activity, "default_dialog_interaction", mapOf("action" to "shown"))
        recordPromptTime()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        dialog?.dismiss()
        dialog = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Each resume reruns isDefaultLauncher, so its stored flags and analytics update here too.
        val isLauncherDefault = isDefaultLauncher(activity)

        FirebaseCrashlytics.getInstance().setCustomKey("isLauncherDefault", isLauncherDefault)
        if (!isLauncherDefault) {
            // The pending source wins over the dialog, and shouldShowDialog is not evaluated in
            // that case, so its first-call timestamp is not stored on that resume.
            if (pendingRefresh && lastSource != "not_set") {
                restartService(lastSource, true)
            } else if(shouldShowDialog()){
                val promptDialog = DefaultLauncherDialog(activity)
                promptDialog.setOnShowListener(this)
                promptDialog.setListener(this)
                promptDialog.show()
                dialog = promptDialog
            }
        }
        // Cleared whether or not the app is default, so a deferred source lasts for one resume
        // only.
        pendingRefresh = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        stopService()
    }
}
