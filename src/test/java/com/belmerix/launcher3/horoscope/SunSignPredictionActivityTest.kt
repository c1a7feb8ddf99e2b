/*
 * Checks the sun-sign screen against the stub server. With "Leo" stored, the page at pager
 * position 1 lists the date, then area titles and texts, and the action bar label shows the sign.
 * Tapping the label opens a sign picker, and the choice updates the label, the page and the stored
 * pref. With the server stopped and nothing stored, the progress bar goes away and the empty view
 * gives the server-unavailable text.
 */
package com.belmerix.launcher3.horoscope

import com.home.horoscope.idleUntil
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.android.launcher3.Utilities
import com.belmerix.launcher3.HubLauncherApp
import com.home.horoscope.R
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class SunSignPredictionActivityTest {
    private val app = ApplicationProvider.getApplicationContext<HubLauncherApp>()
    @get:Rule val stubServer = StubServerRule()
    private val server get() = stubServer.server

    /** The texts of the page the pager shows. */
    private fun SunSignPredictionActivity.pageTexts(): List<String> {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the fragment at position 1; the result is empty until it has a view.
        val page = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:1")?.view
            ?.findViewById<ViewGroup>(R.id.prediction_list) ?: return emptyList()
        return (0 until page.childCount).map { (page.getChildAt(it) as TextView).text.toString() }
    }

    @Test fun showsTheStoredSignsPredictionForTodayAndFollowsThePicker() {
        Utilities.getPrefs(app).edit().putString("horoscope_sign", "Leo").commit()
        val activity = Robolectric.buildActivity(SunSignPredictionActivity::class.java).setup().get()
        val texts = idleUntil { activity.pageTexts().takeIf { it.isNotEmpty() } }!!
        assertEquals(LocalDate.now().toString(), texts[0])
        // After the date, rows alternate area title and text; the odd indices of the remaining
        // rows are the texts, and each must name Leo.
        assertTrue(texts.drop(1).filterIndexed { i, _ -> i % 2 == 1 }.all { "Leo" in it }) // area title, then its text
        val label = activity.supportActionBar!!.customView as TextView
        assertEquals("Leo", label.text)

        label.performClick()
        // Idling lets the picker dialog show; its item 0 is Aries.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0) // Aries
        assertTrue(idleUntil { activity.pageTexts().takeIf { t -> t.any { "Aries" in it } } } != null)
        assertEquals("Aries", label.text)
        assertEquals("Aries", Utilities.getPrefs(app).getString("horoscope_sign", null))
    }

    @Test fun withoutServerOrStoredPredictionTheEmptyViewExplains() {
        // With the server stopped, every request fails and a fresh database has nothing stored to
        // fall back on.
        server.stop()
        val activity = Robolectric.buildActivity(SunSignPredictionActivity::class.java).setup().get()
        val empty = activity.findViewById<View>(R.id.empty)!!
        idleUntil { empty.takeIf { it.visibility == View.VISIBLE } }
        // The progress bar must be gone once the empty view explains.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_bar)!!.visibility)
        assertEquals(activity.getString(R.string.server_unavailable), activity.findViewById<TextView>(R.id.empty_text)!!.text)
    }
}
