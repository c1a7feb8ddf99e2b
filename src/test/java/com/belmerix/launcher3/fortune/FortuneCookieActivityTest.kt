/*
 * Exercises the fortune cookie screen. The first tap cracks the cookie, the second hides it and
 * reveals the results with a fortune and a date, and reset brings back a whole cookie. The second
 * test seeds the stored count under STORAGE_KEY at 6 so that the next opening is the seventh,
 * which goes through ActivityOpenAdActivity. The count must read 0 after pause, and the results
 * must show once the intent comes back.
 */
package com.belmerix.launcher3.fortune

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.horoscope.AppSettingsStore
import com.belmerix.ads.ui.ActivityOpenAdActivity
import com.home.horoscope.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FortuneCookieActivityTest {

    @Test
    fun crackingTheCookieShowsAFortuneAndBackBringsANewCookie() {
        val activity = Robolectric.buildActivity(FortuneCookieActivity::class.java).setup().get()
        val cookie = activity.findViewById<View>(R.id.fortune_cookie)!!
        val results = activity.findViewById<View>(R.id.results_layout)!!

        cookie.performClick() // cracks
        // A single tap only cracks the cookie; the results stay hidden until the second.
        assertEquals(View.GONE, results.visibility)
        cookie.performClick() // opens
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(View.GONE, cookie.visibility)
        assertTrue(activity.findViewById<TextView>(R.id.fortune)!!.text.isNotEmpty())
        assertTrue(activity.findViewById<TextView>(R.id.date)!!.text.isNotEmpty())

        activity.findViewById<View>(R.id.reset_button)!!.performClick()
        assertEquals(View.GONE, results.visibility)
        assertEquals(View.VISIBLE, cookie.visibility)
    }

    @Test
    fun seventhCookieGoesThroughTheAd() {
        // Six cookies already opened, so the one opened below is the seventh.
        AppSettingsStore.getInstance(ApplicationProvider.getApplicationContext()).putInt(FortuneCookieActivity.STORAGE_KEY, 6)
        val controller = Robolectric.buildActivity(FortuneCookieActivity::class.java).setup()
        val activity = controller.get()
        val cookie = activity.findViewById<View>(R.id.fortune_cookie)!!
        cookie.performClick()
        cookie.performClick()

        assertEquals(ActivityOpenAdActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The zeroed count is checked after pause, so it must be stored by then.
        controller.pause()
        assertEquals(0, AppSettingsStore.getInstance(activity).getInt(FortuneCookieActivity.STORAGE_KEY, -1))
        // Redelivering the activity's own intent stands for the return from the ad screen.
        controller.newIntent(activity.intent)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.results_layout)!!.visibility)
    }
}
