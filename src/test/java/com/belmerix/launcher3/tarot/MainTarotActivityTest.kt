/*
 * Opens MainTarotActivity and checks that each of its three buttons starts the matching screen. It
 * then checks that creating the activity scheduled a reminder alarm about three days ahead, whose
 * pending intent carries the entice-user action.
 */
package com.belmerix.launcher3.tarot

import android.app.AlarmManager
import android.content.Context
import com.belmerix.launcher3.tarot.daily.DailyTarotActivity
import com.belmerix.launcher3.tarot.explore.ExploreTarotDeckActivity
import com.belmerix.launcher3.tarot.receivers.NotificationReceiver
import com.belmerix.launcher3.tarot.spreads.SpreadListActivity
import com.home.horoscope.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainTarotActivityTest {

    @Test
    fun menuReachesDailyExploreAndSpreadsAndArmsTheReminder() {
        val activity = Robolectric.buildActivity(MainTarotActivity::class.java).setup().get()
        val screens = mapOf(
            R.id.todays_tarot to DailyTarotActivity::class.java,
            R.id.explore to ExploreTarotDeckActivity::class.java,
            R.id.adv_spreads to SpreadListActivity::class.java,
        )
        for ((button, screen) in screens) {
            activity.findViewById<android.view.View>(button)!!.performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component?.className)
        }

        val alarm = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        // toHours truncates, so this is whole hours divided by 24. For example, 72 hours gives
        // 3.0, and 71 hours 59 minutes gives 71 / 24, about 2.96; both fall inside the inclusive
        // 2.9 to 3.0 range.
        val inDays = TimeUnit.MILLISECONDS.toHours(alarm.triggerAtTime - System.currentTimeMillis()) / 24.0
        assertTrue("reminder in $inDays days", inDays in 2.9..3.0)
        // savedIntent is the intent the alarm's PendingIntent was created from.
        val reminder = shadowOf(alarm.operation).savedIntent
        assertEquals(NotificationReceiver.ACTION_ENTICE_USER, reminder.action)
    }
}
