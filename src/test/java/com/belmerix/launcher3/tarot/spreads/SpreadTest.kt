/*
 * Covers tarot spreads in two parts. The first is SpreadActivity dealing a Celtic Cross into the
 * static positions list, with its card views and help list. The second is SpreadListActivity
 * unlocking a locked spread through the rewarded-video dialog and then opening it.
 */
package com.belmerix.launcher3.tarot.spreads

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.belmerix.launcher3.tarot.spreads.fragments.CelticCrossFragment
import com.home.horoscope.R
import common.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpreadTest {

    @Test
    fun aSpreadDealsItsNumberOfDistinctCards() {
        // positions is static and outlives any single activity, so it is emptied first or earlier
        // deals would be counted too.
        SpreadActivity.positions.clear()
        val intent = Intent(ApplicationProvider.getApplicationContext(), SpreadActivity::class.java)
            .putExtra("class", CelticCrossFragment::class.java).putExtra("spread", "Celtic Cross")
        val activity = Robolectric.buildActivity(SpreadActivity::class.java, intent).setup().get()

        val dealt = SpreadActivity.positions.map { it.index }
        assertEquals(10, dealt.size)
        // Ten entries with ten distinct indices mean no card was dealt twice.
        assertEquals(10, dealt.toSet().size)
        val cards = activity.fragment.requireView().findViewById<ViewGroup>(R.id.view_group)!!
        // Positions are numbered from 1, so the tenth child, at index 9, shows 10.
        assertEquals("10", cards.getChildAt(9).findViewById<TextView>(R.id.position_back)!!.text)
        // help: a header, then one row per card
        assertEquals(11, activity.helpFragment.requireView().findViewById<RecyclerView>(R.id.help_list)!!.adapter!!.itemCount)
    }

    @Test
    fun aLockedSpreadIsUnlockedByTheRewardedVideo() {
        val activity = Robolectric.buildActivity(SpreadListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.layout_list)!!
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // Three Card: locked at first

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Right after the video is accepted, this preference still reads false.
        assertFalse(PreferenceUtils.getBoolean(activity, "pref_tarot_spread_three_card"))

        val row = { list.findViewHolderForAdapterPosition(1)!!.itemView }
        // While the lock is still visible, each round sleeps 10 ms and advances the main looper by
        // 20 ms, for at most 100 rounds. Once the lock is hidden, the remaining rounds do nothing.
        repeat(100) { // the list is diffed off the main thread
            if (row().findViewById<View>(R.id.spread_lock)!!.visibility == View.VISIBLE) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            }
        }
        // Once unlocked, the same row must open SpreadActivity.
        row().performClick()
        assertEquals(SpreadActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
