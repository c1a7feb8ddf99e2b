package com.belmerix.launcher3.tarot.daily

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.DailyTarotViewModel
import app.StartupPrefs
import app.horoscope.TarotCardItemData
import com.home.horoscope.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
        assertEquals(0, readings.adapter!!.itemCount)

        first.findViewById<android.view.View>(R.id.btn_reveal)!!.performClick()
        assertTrue(cards(first).all { it.isUpright })
        assertEquals(3, readings.adapter!!.itemCount)
        val drawn = cards(first).map { it.cardName }

        // Another visit the same day shows the same cards; a new day draws again.
        assertEquals(drawn, cards(open()).map { it.cardName })
        // Through the view model's Application: AndroidViewModelFactory keeps the JVM's first one,
        // an earlier test's under Robolectric.
        val app = ViewModelProvider(first).get(DailyTarotViewModel::class.java).getApplication<android.app.Application>()
        StartupPrefs.saveStartup(app, "2001/02/03")
        assertNotEquals(drawn, cards(open()).map { it.cardName })
    }
}
