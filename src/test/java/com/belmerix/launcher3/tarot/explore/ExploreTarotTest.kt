/*
 * Opens the tarot deck list and checks that it holds 78 cards. It then taps the second card and
 * follows the started intent into ExploreTarotCardActivity to check the page title and the number
 * of info rows.
 */
package com.belmerix.launcher3.tarot.explore

import androidx.recyclerview.widget.RecyclerView
import com.home.horoscope.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExploreTarotTest {

    @Test
    fun deckListsTheWholeDeckAndACardOpensItsPage() {
        val deck = Robolectric.buildActivity(ExploreTarotDeckActivity::class.java).setup().get()
        val list = deck.findViewById<RecyclerView>(R.id.card_list)!!
        assertEquals(78, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val open = shadowOf(deck).nextStartedActivity
        // The card extra is the adapter position, so position 1 opens The Magician; -1 would mean
        // the extra is missing.
        assertEquals(1, open.getIntExtra("card", -1))

        val page = Robolectric.buildActivity(ExploreTarotCardActivity::class.java, open).setup().get()
        assertEquals("The Magician", page.supportActionBar!!.title)
        // header, keywords, shadow and the six kinds of advice
        assertEquals(9, page.findViewById<RecyclerView>(R.id.card_info)!!.adapter!!.itemCount)
    }
}
