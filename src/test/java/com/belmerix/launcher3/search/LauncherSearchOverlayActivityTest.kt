/*
 * Tests the search overlay. Quick links are read from a cache file written before the overlay is
 * built, and only the first five are shown. Typed text brings five suggestion rows, and clicking
 * row 1, the sponsored site, opens its link through a chooser. Merely highlighting that row starts
 * nothing and leaves the overlay open.
 */
package com.belmerix.launcher3.search

import com.home.horoscope.idleUntil
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.belmerix.launcher3.api.quicklink.QuickLink
import com.google.gson.Gson
import com.home.horoscope.R
import com.home.horoscope.stubserver.StubServer
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LauncherSearchOverlayActivityTest {
    @get:Rule val stubServer = StubServerRule()
    /**
     * A getter, so each access reads the rule's current server.
     */
    private val server get() = stubServer.server

    @Test fun showsCachedQuickLinksThenSuggestionsAndOpensASite() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Seven links are written into the cache file before the overlay starts, so it has cached
        // data to show at once.
        File(app.cacheDir, "quicklinks.json").writeText(Gson().toJson(List(7) { QuickLink(rurl = "https://site$it.example/", brand = "Site $it") }))
        val overlay = Robolectric.buildActivity(LauncherSearchOverlayActivity::class.java).setup().get()
        // Runs posted main-thread work so the quick-link list is populated before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        val links = overlay.findViewById<RecyclerView>(R.id.quicklinks_recycler_view)!!
        assertEquals(View.VISIBLE, links.visibility)
        // Seven are cached but five are shown. "Site 4" at position 4 shows the first five are
        // kept in their saved order.
        assertEquals(5, links.adapter!!.itemCount)
        assertEquals("Site 4", links.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<TextView>(R.id.label)!!.text.toString())

        val searchView = overlay.findViewById<SearchView>(R.id.search_query)!!
        searchView.setQuery("tarot", false)
        idleUntil { searchView.suggestionsAdapter.count == 5 }
        assertEquals(5, searchView.suggestionsAdapter.count) // an offer, a site, three suggested queries

        // Row 1 is the sponsored site: no browser app here, so a chooser for its link.
        searchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)!!.onItemClickListener.onItemClick(null, null, 1, 0)
        val chooser = shadowOf(overlay).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The URL comes from the stub's sponsored-site reply, not from the cached quick links.
        assertEquals("https://www.tarot-deck-shop.example/", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
    }

    @Test fun aHighlightedSuggestionOpensNothingUntilClicked() {
        val overlay = Robolectric.buildActivity(LauncherSearchOverlayActivity::class.java).setup().get()
        val searchView = overlay.findViewById<SearchView>(R.id.search_query)!!
        searchView.setQuery("tarot", false)
        idleUntil { searchView.suggestionsAdapter.count == 5 }
        // Row 1, the sponsored site, highlighted with the d-pad.
        searchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)!!.onItemSelectedListener.onItemSelected(null, null, 1, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(overlay).nextStartedActivity)
        // Highlighting must neither start anything nor close the overlay.
        assertEquals(false, overlay.isFinishing)
    }
}
