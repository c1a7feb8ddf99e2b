/*
 * Exercises the set-as-default flow: the system home chooser, the alarm-driven reminder and its
 * receiver, and the default check that logs analytics. It also covers the pitch dialog that binds
 * a service, and the service that opens the home-role screen. Analytics are read back from logcat
 * lines under the FirebaseAnalytics tag, so the event assertions depend on both the order and the
 * number of logged events. This app counts as default once ClearDefaultLauncher is registered as
 * the preferred MAIN/HOME activity.
 */
package com.belmerix.launcher3.util

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.horoscope.AppSettingsStore
import common.DefaultLauncherDialog
import com.belmerix.launcher3.receivers.UserReminderReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SetAsDefaultTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val remind = "com.belmerix.launcher3.action.REMIND_SET_AS_DEFAULT"

    /**
     * Keeps only log lines whose first word is "event" and returns their second word, the event
     * name. For example, "event add_to_cart ..." yields "add_to_cart".
     */
    private fun events() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.split(" ") }
        .filter { it[0] == "event" }.map { it[1] }

    /**
     * Registers ClearDefaultLauncher as the preferred HOME handler, which the helper reads as this
     * app being default; the suppression covers the deprecated API.
     */
    @Suppress("DEPRECATION")
    private fun makeDefault() = app.packageManager.addPreferredActivity(
        IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME) },
        IntentFilter.MATCH_CATEGORY_EMPTY, null, ComponentName(app, ClearDefaultLauncher::class.java))

    @Test
    fun chooserOpensTheSystemHomeChooserAndEndsWhenItCloses() {
        val controller = Robolectric.buildActivity(DefaultLauncherActivityHomeChooser::class.java,
            DefaultLauncherActivityHomeChooser.createIntent(app, "settings")).setup()
        val chooser = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, chooser.action)
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME))
        // Pausing and resuming stands for coming back from the chooser. No preferred home was set,
        // so the activity finishes and logs that default was not set.
        controller.pause().resume() // back from the chooser, still not default
        assertTrue(controller.get().isFinishing)
        assertTrue(events().containsAll(listOf("select_default_dialog_shown", "default_not_set_internally")))
    }

    @Test
    fun reminderIsScheduledInAnHourAndCancelled() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        DefaultLauncherHelper.scheduleReminder(app)
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type)
        // The alarm runs on elapsed realtime, so the delay is measured against SystemClock and
        // must fall between 45 and 59 minutes inclusive.
        val delay = alarm.triggerAtTime - SystemClock.elapsedRealtime()
        assertTrue(delay in TimeUnit.MINUTES.toMillis(45)..TimeUnit.MINUTES.toMillis(59))
        // The PendingIntent's request code and action must match what cancelReminder builds, so
        // that the cancel removes this alarm and the list ends empty.
        assertEquals(3323, shadowOf(alarm.operation).requestCode)
        assertEquals(remind, shadowOf(alarm.operation).savedIntent.action)

        DefaultLauncherHelper.cancelReminder(app)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun receiverPostsTheReminderWhileAnotherAppIsDefaultAndWithdrawsItOnceThisOneIs() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Enabling ClearDefaultLauncher gives the package a HOME activity that is not the
        // preferred one, which is the state in which the receiver posts the reminder.
        app.packageManager.setComponentEnabledSetting(ComponentName(app, ClearDefaultLauncher::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP) // a HOME activity
        UserReminderReceiver().onReceive(app, Intent(remind))
        assertEquals(1, notifications.size())
        assertTrue("reminder_posted" in events())

        makeDefault()
        // Once the app is default, the same broadcast must withdraw the posted notification rather
        // than post another.
        UserReminderReceiver().onReceive(app, Intent(remind))
        assertEquals(0, notifications.size())
    }

    @Test
    fun defaultLauncherChangesAreLoggedOnce() {
        assertFalse(DefaultLauncherHelper.isDefaultLauncher(app))
        assertFalse(DefaultLauncherHelper.isDefaultLauncher(app))
        // Two checks while not default log a single event, because the helper logs only when the
        // state changes.
        assertEquals(listOf("launcher_not_set_as_default"), events())

        makeDefault()
        assertTrue(DefaultLauncherHelper.isDefaultLauncher(app))
        assertTrue(DefaultLauncherHelper.isDefaultLauncher(app))
        // The switch to default logs launcher_set_as_default followed by add_to_cart, each only
        // once, and stores "true" under isLauncherDefault.
        assertEquals(listOf("launcher_not_set_as_default", "launcher_set_as_default", "add_to_cart"), events())
        assertEquals("true", common.FirebaseRequests.getInstance(app).getString("isLauncherDefault"))
    }

    @Test
    fun helperPitchesAtMostOncePerMinuteAndOkBindsTheServiceUntilStop() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        DefaultLauncherHelper(controller.get()) // first resume only stores the time
        assertNull(ShadowDialog.getLatestDialog())

        // Backdating last_default_pitch by 61 seconds puts it past the one-minute spacing, so the
        // next resume shows the dialog.
        AppSettingsStore.getInstance(app).putLong("last_default_pitch", System.currentTimeMillis() - 61_000)
        controller.pause().resume()
        val dialog = ShadowDialog.getLatestDialog() as DefaultLauncherDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the work posted by the OK click, after which exactly one service connection
        // is bound.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
        // Stopping the activity must unbind that same connection.
        controller.pause().stop()
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
    }

    @Test
    fun serviceOpensTheSetAsDefaultScreenForItsSource() {
        val intent = Intent(app, DefaultLauncherService::class.java).putExtra("from", "dialog").putExtra("silent", true)
        // onBind is called directly because it is what starts the screen. The started activity
        // must be the home-role one and must keep the "from" extra.
        Robolectric.buildService(DefaultLauncherService::class.java, intent).create().get().onBind(intent)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(DefaultLauncherActivityHomeRole::class.java.name, started.component!!.className)
        assertEquals("dialog", started.getStringExtra("from"))
    }
}
