/*
 * Drives the offer list screen end to end against the stub server. The list fills with five
 * offers, and searches set on the screen's own view model narrow the response. Tapping the first
 * row opens the offer screen, whose title loads and whose install button starts a store link.
 */
package com.belmerix.apps.ata.ui

import android.net.Uri
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.AtaOffersViewModel
import com.belmerix.apps.ata.model.AtaOfferResponse
import com.home.horoscope.R
import com.home.horoscope.idleUntil
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AtaOffersActivityTest {
    @get:Rule val stubServer = StubServerRule()

    @Test fun listsSearchesAndOpensAnOfferWithItsInstallLink() {
        val activity = Robolectric.buildActivity(AtaOffersActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        // takeIf turns an empty adapter into null, so the wait continues until rows arrive, and
        // the count is then returned for the assertion.
        assertEquals(5, idleUntil { list.adapter!!.itemCount.takeIf { it > 0 } })

        // ViewModelProvider on the same activity gives the instance the screen already holds, so
        // queries set here reach its data.
        val viewModel = ViewModelProvider(activity)[AtaOffersViewModel::class.java]
        var found: AtaOfferResponse? = null
        viewModel.getOfferResponse().observe(activity) { found = it }
        // Each query is paired with the names it must yield, in order; the wait holds until the
        // response carries exactly that list, so an earlier response still arriving is not
        // mistaken for this one.
        for ((query, names) in listOf("tarot" to listOf("tarot-daily", "tarot-journal"), "moon" to listOf("moon-calendar", "sleep-moon"))) {
            viewModel.setSearchQuery(query)
            assertEquals(names, idleUntil { found?.content?.map { it.name }?.takeIf { it == names } })
        }

        list.getChildAt(0).performClick()
        // The offer screen is built from the intent that the row click started.
        val offer = Robolectric.buildActivity(AtaOfferActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The title is filled only after the offer loads, so the test waits for it.
        idleUntil { offer.findViewById<TextView>(android.R.id.title)!!.text.isNotEmpty() }
        assertEquals("Tarot Daily", offer.findViewById<TextView>(android.R.id.title)!!.text.toString())
        offer.findViewById<TextView>(R.id.install)!!.performClick()
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarotdaily"),
            shadowOf(offer).nextStartedActivity.data)
    }
}
