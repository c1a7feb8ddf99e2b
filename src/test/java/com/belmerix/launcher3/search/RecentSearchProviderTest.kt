/*
 * Queries RecentSearchProvider through the content resolver, filtering with "query LIKE ?". It
 * reads each row as a pair of suggest_type and suggest_text_1. The expected order is type 4, then
 * 1, then saved history as 0, then suggested queries as 2. A capitalised term yields type 3 app
 * rows. A separate test checks that the site impression a query triggers reaches the stub and
 * releases its HTTP connection.
 */
package com.belmerix.launcher3.search

import android.provider.SearchRecentSuggestions
import androidx.test.core.app.ApplicationProvider
import com.belmerix.launcher3.app.HttpClientInitializer
import com.google.gson.JsonPrimitive
import java.util.concurrent.atomic.AtomicInteger
import com.home.horoscope.stubserver.StubServer
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecentSearchProviderTest {
    @get:Rule val stubServer = StubServerRule()
    private val server get() = stubServer.server

    @Test fun listsOffersSitesHistoryThenSuggestedQueries() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The authority and mode must match those the provider is declared with, or the saved
        // query wouldn't show up in its results.
        SearchRecentSuggestions(context, "com.home.horoscope.search.RecentSearchProvider", 1)
            .saveRecentQuery("tarot reading free", null)
        // generateSequence ends when the cursor has no next row, and use closes the cursor
        // afterwards.
        fun rows() = context.contentResolver.query(RecentSearchProvider.suggestionsUri, null, "query LIKE ?", arrayOf("%tarot%"), null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getInt(c.getColumnIndex("suggest_type")) to c.getString(c.getColumnIndex("suggest_text_1")) else null }.toList() }
        var rows = rows()
        // Polls up to 50 times at 20 ms each until a history row of type 0 appears.
        repeat(50) { if (rows.none { it.first == 0 }) { Thread.sleep(20); rows = rows() } } // the query is saved on a worker thread

        // The suggested query that repeats the saved one is left out.
        assertEquals(listOf(4 to "Tarot Pro", 1 to "Tarot Deck Shop", 0 to "tarot reading free",
            2 to "tarot card meanings", 2 to "tarot spreads for beginners"), rows)
    }

    @Test fun aCapitalisedQueryListsTheAppsOfThatName() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Only type 3 rows are kept, so other suggestion kinds for the same term don't affect the
        // check.
        val apps = context.contentResolver.query(RecentSearchProvider.suggestionsUri, null, "query LIKE ?", arrayOf("%Hot%"), null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getInt(c.getColumnIndex("suggest_type")) to c.getString(c.getColumnIndex("suggest_text_1")) else null }.toList() }
            .filter { it.first == 3 }
        assertEquals(listOf(3 to "Hot apps"), apps)
    }

    @Test fun eachSiteImpressionGivesItsConnectionBack() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val impressions = AtomicInteger()
        server.handle("/api/search/impression") { impressions.incrementAndGet(); StubServer.Reply.json(JsonPrimitive("recorded")) }
        // The pool belongs to the client shared with earlier tests, so connections in use are
        // compared against a baseline rather than zero.
        val pool = HttpClientInitializer.getClient(context).connectionPool
        // Connections in use are the total count minus the idle ones.
        fun inUse() = pool.connectionCount() - pool.idleConnectionCount()
        val before = inUse() // the client is shared with earlier tests
        context.contentResolver.query(RecentSearchProvider.suggestionsUri, null, "query LIKE ?", arrayOf("%tarot%"), null)!!.close()
        // Sleeps 20 ms per round, up to 250 rounds, while no impression has arrived or more
        // connections are busy than before.
        repeat(250) { if (impressions.get() == 0 || inUse() > before) Thread.sleep(20) }
        // One query produces exactly one impression request.
        assertEquals(1, impressions.get())
        assertTrue(inUse() <= before)
    }
}
