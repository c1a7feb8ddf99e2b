/*
 * Calls NotificationReceiver directly with the entice-user action and waits for the tarot
 * notification it posts, then checks its title. It then feeds the notification's tap intent back
 * into the same receiver to confirm that it opens MainTarotActivity.
 */
package com.belmerix.launcher3.tarot.receivers

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.belmerix.launcher3.tarot.MainTarotActivity
import com.home.horoscope.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationReceiverTest {

    @Test
    fun reminderPostsTheTarotNotificationThatOpensTheTarotScreen() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        NotificationReceiver().onReceive(context, Intent(NotificationReceiver.ACTION_ENTICE_USER))
        // Polls up to 250 times at 20 ms each, about five seconds, and stops sleeping once any
        // notification exists.
        repeat(250) { if (manager.allNotifications.isEmpty()) Thread.sleep(20) } // posted off the main thread

        // Looks the notification up by the id the receiver posts it under.
        val notification = manager.getNotification(311)
        assertEquals(context.getString(R.string.user_enticement_tarot_title),
            notification.extras.getString("android.title"))
        val tap = shadowOf(notification.contentIntent)
        // The tap sends a broadcast rather than starting the screen itself.
        assertTrue(tap.isBroadcastIntent)
        NotificationReceiver().onReceive(context, tap.savedIntent) // the tap comes back here
        val opened = shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals(MainTarotActivity::class.java.name, opened.component?.className)
    }
}
