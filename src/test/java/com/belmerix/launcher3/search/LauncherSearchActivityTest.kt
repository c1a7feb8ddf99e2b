/*
 * Tests LauncherSearchActivity against the stub server. Typed text brings in server suggestions,
 * and a submitted query opens a web search carrying it. Highlighting a suggestion with the d-pad
 * starts nothing. A sponsored in-app article without a uid opens its link. Started intents may be
 * wrapped in a chooser when no single app handles them, so tests unwrap before checking the URL.
 */
package com.belmerix.launcher3.search

import com.home.horoscope.idleUntil
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.home.horoscope.R
import com.home.horoscope.stubserver.StubServer
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherSearchActivityTest {
    @get:Rule val stubServer = StubServerRule()

    @Test fun suggestsFromTheServerAndOpensTheSubmittedQuery() {
        val activity = Robolectric.buildActivity(LauncherSearchActivity::class.java).setup().get()
        val searchView = activity.findViewById<SearchView>(R.id.search_query)!!
        // Passing false only fills the field, which triggers suggestions without submitting.
        searchView.setQuery("tarot", false)
        idleUntil { (searchView.suggestionsAdapter?.count ?: 0) > 0 }
        // The stub's reply gives five suggestion rows for this word.
        assertEquals(5, searchView.suggestionsAdapter.count)

        // (another word than the suggestions': the submitted query is saved to the shared history)
        searchView.setQuery("moon phases", true)
        var started = shadowOf(activity).nextStartedActivity
        // A chooser carries the real view intent in EXTRA_INTENT, and the URL is checked on that
        // inner intent.
        if (started.action == Intent.ACTION_CHOOSER) started = started.getParcelableExtra(Intent.EXTRA_INTENT)!!
        val uri: Uri = started.data!!
        // The query travels as the "q" parameter of a "/search" URL.
        assertEquals("/search", uri.path)
        assertEquals("moon phases", uri.getQueryParameter("q"))
    }

    @Test fun aHighlightedSuggestionOpensNothingUntilClicked() {
        val activity = Robolectric.buildActivity(LauncherSearchActivity::class.java).setup().get()
        val searchView = activity.findViewById<SearchView>(R.id.search_query)!!
        searchView.setQuery("tarot", false)
        idleUntil { (searchView.suggestionsAdapter?.count ?: 0) > 1 }
        // Row 1, the sponsored site, highlighted with the d-pad.
        searchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)!!.onItemSelectedListener.onItemSelected(null, null, 1, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test fun anInAppSponsoredItemWithoutUidOpensItsLink() {
        // The feed is replaced by a single article targeted at the app but with a blank uid, so it
        // has no in-app page to open.
        stubServer.server.handle("/api/search/sponsored") {
            StubServer.Reply.json(JsonParser.parseString("{\"articles\": [{\"uid\": \"\", \"target\": \"app\", \"title\": \"Moon Guide\"," +
                " \"link\": \"https://stories.partner.example/moon-guide\", \"tags\": []}], \"resultId\": \"r\", \"endResult\": 1, \"totalResults\": 1}"))
        }
        val activity = Robolectric.buildActivity(LauncherSearchActivity::class.java).setup().get()
        val feed = activity.findViewById<RecyclerView>(R.id.articles_recycler_view)!!
        // Waits until the first row is laid out before clicking it.
        idleUntil { feed.findViewHolderForAdapterPosition(0) }!!.itemView.performClick()
        var web = shadowOf(activity).nextStartedActivity
        if (web.action == Intent.ACTION_CHOOSER) web = web.getParcelableExtra(Intent.EXTRA_INTENT)!!
        assertEquals("https://stories.partner.example/moon-guide", web.dataString)
    }
}
