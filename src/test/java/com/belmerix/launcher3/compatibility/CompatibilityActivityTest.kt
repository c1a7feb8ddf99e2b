/*
 * Tests the zodiac compatibility screen against the stub server. Picking a user sign and then a
 * partner sign shows a report of an overall percentage plus romantic and friendship texts from the
 * backend. Back steps out one stage at a time. While the backend fails, a pair already stored
 * keeps its texts and a new pair gets default texts. pick taps two grid positions, reportTexts
 * binds every report row off screen to read it, and showsText waits until the report is visible
 * with a row starting with a given text.
 */
package com.belmerix.launcher3.compatibility

import com.home.horoscope.idleUntil
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.home.horoscope.R
import com.home.horoscope.stubserver.StubServer
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CompatibilityActivityTest {
    @get:Rule val stubServer = StubServerRule()
    private val server get() = stubServer.server

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so the !!
     * fails when the sign is off screen.
     */
    private fun CompatibilityActivity.tapSign(position: Int) =
        findViewById<RecyclerView>(R.id.zodiacs_list)!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /** The texts of every row of the report list (rows bound off screen). */
    @Suppress("UNCHECKED_CAST")
    private fun CompatibilityActivity.reportTexts(): List<String> {
        val list = findViewById<RecyclerView>(R.id.report_view)!!
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).mapNotNull {
            // Creates and binds a new holder for each position instead of reading child views, so
            // rows outside the viewport are read too; rows whose view is not a TextView are
            // skipped.
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(it))
            adapter.bindViewHolder(holder, it)
            (holder.itemView as? TextView)?.text?.toString()
        }
    }

    private fun CompatibilityActivity.pick(user: Int, partner: Int) = apply {
        tapSign(user)
        tapSign(partner)
    }

    /** Whether the report comes on screen (after the heart) with a text that starts so. */
    private fun CompatibilityActivity.showsText(start: String) = idleUntil(Duration.ofMillis(50)) {
        findViewById<View>(R.id.report_view_wrapper)!!.visibility == View.VISIBLE && reportTexts().any { it.startsWith(start) }
    } == true

    private fun open() = Robolectric.buildActivity(CompatibilityActivity::class.java).setup().get()

    @Test fun twoSignsShowTheOverallReportAndTheBackendsRomanticAndFriendshipTexts() {
        val activity = open().pick(4, 0) // Leo, Aries
        assertTrue(activity.showsText("Leo and Aries light each other up"))
        val texts = activity.reportTexts()
        assertEquals("80%", texts[0]) // overall_compatibility.json: leo, aries
        assertTrue(texts.any { it.startsWith("Leo and Aries share the fire element") })
        assertTrue(texts.any { it.startsWith("As friends, Leo and Aries") })
        assertEquals("LEO", activity.findViewById<TextView>(R.id.user_sign_label)!!.text)
        assertEquals("ARIES", activity.findViewById<TextView>(R.id.partner_sign_label)!!.text)

        activity.onBackPressed() // reset, then another pair gets its own texts
        activity.pick(1, 3) // Taurus, Cancer
        assertTrue(activity.showsText("Taurus and Cancer nurture each other"))
        assertEquals("91%", activity.reportTexts()[0])
        // After the reset no row from the earlier pair remains.
        assertTrue(activity.reportTexts().none { it.startsWith("Leo and Aries") })
    }

    @Test fun whileTheBackendFailsAStoredPairKeepsItsTextsAndAnotherShowsTheDefaults() {
        // The first screen fetches and stores the Leo–Aries texts while the backend still works.
        assertTrue(open().pick(4, 0).showsText("Leo and Aries light each other up"))
        // From here on, every compatibility request fails with a 500.
        server.handle("/api/horoscope/compatibility") { StubServer.Reply.error(500, "down") }
        val activity = open().pick(4, 0)
        // The same pair is shown from what was stored.
        assertTrue(activity.showsText("Leo and Aries light each other up"))
        activity.onBackPressed()
        activity.pick(1, 3)
        // Taurus and Cancer were never stored, so the romantic row falls back to the default
        // string.
        assertTrue(activity.showsText(activity.getString(R.string.default_romantic_report)))
        assertTrue(activity.reportTexts().none { it.startsWith("Leo and Aries light") })
    }

    @Test fun backStepsOutOneStageAtATime() {
        val activity = open().pick(4, 0)
        // The percentage row alone is enough to pass this check.
        assertTrue(activity.showsText("80%"))
        activity.onBackPressed() // result → sign grid
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.zodiacs_list)!!.visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.report_view_wrapper)!!.visibility)
        assertEquals("", activity.findViewById<TextView>(R.id.partner_sign_label)!!.text.toString())

        // Position 2 becomes the user sign, Gemini.
        activity.tapSign(2)
        assertEquals("GEMINI", activity.findViewById<TextView>(R.id.user_sign_label)!!.text)
        activity.onBackPressed() // lone user sign cleared
        assertEquals("", activity.findViewById<TextView>(R.id.user_sign_label)!!.text.toString())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        // Back with no sign chosen finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
