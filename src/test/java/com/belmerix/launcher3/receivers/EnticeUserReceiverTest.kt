/*
 * Calls EnticeUserReceiver directly with actions built from a kind suffix. For each kind it checks
 * the single notification posted: its text resource and the action of the intent inside its
 * content PendingIntent. post() clears every notification first so that singleOrNull sees only the
 * new one. idleUntil covers posting that completes later.
 */
package com.belmerix.launcher3.receivers

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.home.horoscope.R
import com.home.horoscope.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EnticeUserReceiverTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)!!

    private fun post(kind: String): Notification {
        // Without cancelAll, the second post would leave two notifications and singleOrNull would
        // return null.
        manager.cancelAll()
        EnticeUserReceiver().onReceive(app, Intent("com.belmerix.launcher3.action.ENTICE_USER_$kind"))
        return idleUntil { shadowOf(manager).allNotifications.singleOrNull() }!!
    }

    @Test fun luckyNumbersAndFortuneCookieEachShowTheirOwnTextAndAction() {
        val lucky = post("LUCKY_NUMBERS")
        assertEquals(app.getString(R.string.user_enticement_lucky_numbers_text), shadowOf(lucky).contentText)
        // Click actions are compared as exact strings, character for character, against what the
        // receiver builds for each kind.
        assertEquals("com.belmerix.launcher3.action.ENTICE_USER_LUCKY_NUMBERS_CLICKED_",
            shadowOf(lucky.contentIntent).savedIntent.action)

        val fortune = post("FORTUNE_COOKIE")
        assertEquals(app.getString(R.string.user_enticement_fortune_cookie_text), shadowOf(fortune).contentText)
        assertEquals("com.belmerix.launcher3.action.ENTICE_USER_FORTUNE_COOKIE_CLICKED",
            shadowOf(fortune.contentIntent).savedIntent.action)
    }
}
