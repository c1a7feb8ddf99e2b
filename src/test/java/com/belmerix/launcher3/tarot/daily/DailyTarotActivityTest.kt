/*
 * Checks the daily tarot screen backed by DailyTarotViewModel. Opening it draws three face-down
 * cards, and revealing them turns them upright and fills the readings list. The same cards come
 * back on the same day, and a different set comes back once the stored startup date changes. The
 * list rows must be bound through the generated data-binding classes. cards reads the view model
 * from the activity's ViewModelProvider, and row lays a list out to reach its first bound row.
 */
package com.belmerix.launcher3.tarot.daily

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.DailyTarotViewModel
import app.StartupPrefs
import app.horoscope.TarotCardItemData
import com.android.launcher3.databinding.TarotCardReadingViewBinding
import com.android.launcher3.databinding.TarotCardViewBinding
import com.home.horoscope.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

@RunWith(RobolectricTestRunner::class)
class DailyTarotActivityTest {

    private fun open() = Robolectric.buildActivity(DailyTarotActivity::class.java).setup().get()

    private fun cards(activity: DailyTarotActivity) =
        ViewModelProvider(activity).get(DailyTarotViewModel::class.java).cards.value!!.map { it as TarotCardItemData }

    @Test
    fun theDaysCardsAreDrawnOnceAndShownWhenRevealed() {
        val first = open()
        assertEquals(3, cards(first).size)
        assertFalse(cards(first).any { it.isUpright })
        val readings = first.findViewById<RecyclerView>(R.id.readings_recycler_view)!!
        // No readings are listed while the cards are face down.
        assertEquals(0, readings.adapter!!.itemCount)

        first.findViewById<android.view.View>(R.id.btn_reveal)!!.performClick()
        assertTrue(cards(first).all { it.isUpright })
        assertEquals(3, readings.adapter!!.itemCount)
        // Card names are what identify a draw in the comparisons that follow.
        val drawn = cards(first).map { it.cardName }

        // Another visit the same day shows the same cards; a new day draws again.
        assertEquals(drawn, cards(open()).map { it.cardName })
        // Through the view model's Application: AndroidViewModelFactory keeps the JVM's first one,
        // an earlier test's under Robolectric.
        val app = ViewModelProvider(first).get(DailyTarotViewModel::class.java).getApplication<android.app.Application>()
        // Saving a past startup date is what makes the next open produce a different set.
        StartupPrefs.saveStartup(app, "2001/02/03")
        assertNotEquals(drawn, cards(open()).map { it.cardName })
    }

    private fun row(activity: DailyTarotActivity, list: Int): View {
        val recycler = activity.findViewById<RecyclerView>(list)!!
        // measure(0, 0) passes UNSPECIFIED for both sides, so rows take their natural size; the
        // fixed layout then attaches them, and getChildAt(0) is the first row.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 1920)
        return recycler.getChildAt(0)
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id)!!

    private fun image(row: View) = shadowOf(row.findViewById<android.widget.ImageView>(R.id.card_image)!!.drawable).createdFromResId

    @Test
    fun theRowsAreBoundThroughTheBindingClasses() {
        val activity = open()
        var card = row(activity, R.id.cards_recycler_view)
        // getBinding returns the binding attached to the row, which shows the adapter inflated the
        // row through TarotCardViewBinding.
        assertTrue(DataBindingUtil.getBinding<ViewDataBinding>(card) is TarotCardViewBinding)
        assertEquals("Love", text(card, R.id.card_title).text.toString())
        assertEquals(View.GONE, text(card, R.id.card_name).visibility)
        // Face down, a card shows its title, hides its name and draws the card back.
        assertEquals(R.drawable.tarot_card_back, image(card))

        activity.findViewById<View>(R.id.btn_reveal)!!.performClick()
        val first = cards(activity)[0]
        card = row(activity, R.id.cards_recycler_view)
        assertEquals(first.cardName, text(card, R.id.card_name).text.toString())
        assertEquals(View.VISIBLE, text(card, R.id.card_name).visibility)
        // The first row must show the first card of the view model, so rows and cards keep the
        // same order.
        assertEquals(first.uprightImageRes, image(card))
        val reading = row(activity, R.id.readings_recycler_view)
        assertTrue(DataBindingUtil.getBinding<ViewDataBinding>(reading) is TarotCardReadingViewBinding)
        // A reading title joins the card's title and its name with a colon, for example Love:
        // followed by the card's name.
        assertEquals("Love: ${first.cardName}", text(reading, R.id.txt_title).text.toString())
        assertTrue(text(reading, R.id.txt_reading).text.isNotBlank())
    }

    @Test
    fun resetAfterARevealOffersTheRevealAgain() {
        val activity = open()
        activity.findViewById<View>(R.id.btn_reveal)!!.performClick()
        shadowOf(activity).clickMenuItem(R.id.item_reset)
        // Reset brings back both the overlay and the reveal group, so the cards can be revealed
        // again.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.overlay)!!.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.reveal_group)!!.visibility)
    }

    @Test
    fun theResetItemStaysOfferedAfterARotation() {
        val controller = Robolectric.buildActivity(DailyTarotActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.btn_reveal)!!.performClick()
        // recreate rebuilds the activity as a configuration change would, while the view model is
        // kept, so the revealed state must carry over.
        val activity = controller.recreate().get()
        val menu = RoboMenu(activity)
        // The menu is created and prepared by hand on a RoboMenu so the reset item's visibility
        // after recreation can be read directly.
        activity.onCreateOptionsMenu(menu)
        activity.onPrepareOptionsMenu(menu)
        assertTrue(menu.findItem(R.id.item_reset)!!.isVisible)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.overlay)!!.visibility)
    }
}
