/*
 * Tests the tabbed offer market and the single-category screen against the stub server. market
 * opens the tabbed screen on a page chosen by an extra, start opens a category screen from an
 * intent, and textViews and texts read every TextView in a view tree. The click tests follow an
 * offer tap through the category's click handler, its WebView and the tracker's redirect to a
 * market store intent; a stalled redirect instead opens the store page and logs a failure. The
 * last two tests check that a category whose first page is unreachable, or which the server
 * refuses, shows a toast and finishes.
 */
package com.belmerix.apps.cpa.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.belmerix.apps.cpa.model.CpaOffersCategory
import com.belmerix.launcher3.app.HttpClientInitializer
import com.home.horoscope.R
import com.home.horoscope.idleUntil
import com.home.horoscope.stubserver.StubServerRule
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TabbedMarketActivityTest {
    @get:Rule val stubServer = StubServerRule()

    /**
     * Walks depth-first with children in index order, so the texts follow the tree order;
     * subclasses of TextView such as Button count too.
     */
    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(view: View) = textViews(view).map { it.text.toString() }

    private fun market(page: Int) = Robolectric.buildActivity(
        TabbedMarketActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), TabbedMarketActivity::class.java).putExtra("page", page)
    ).setup().get()

    private fun start(intent: Intent) = Robolectric.buildActivity(SingleCategoryActivity::class.java, intent).setup().get()

    @Test fun opensOnEachTabWithItsOffers() {
        // tab 0: the default category from its first offer; tabs 1-2: categories, "Top ..." first, each with its offers
        for ((page, expected) in listOf(0 to listOf("Tarot Pro", "Star Runner"), 1 to listOf("Top Games", "Star Runner", "Puzzle"),
                2 to listOf("Top Apps", "Tarot Pro", "Lifestyle"))) {
            val root = market(page).window.decorView
            idleUntil { texts(root).containsAll(expected) }
            val shown = texts(root)
            // Filtering the shown texts to the expected ones and dropping repeats checks their
            // order, not only their presence. The message names the page and everything shown.
            assertEquals("page $page: $shown", expected, shown.filter { it in expected }.distinct())
        }
    }

    /**
     * Opens tab 2 and waits for its offers, then taps the "Top Apps" header and builds the
     * category screen from the intent it started. first throws if no TextView has exactly that
     * text.
     */
    private fun topAppsCategory(): SingleCategoryActivity {
        val market = market(2)
        idleUntil { texts(market.window.decorView).contains("Tarot Pro") }
        textViews(market.window.decorView).first { it.text == "Top Apps" }.performClick()
        return start(shadowOf(market).nextStartedActivity)
    }

    @Test fun categoryPagesAndOfferEndsInTheStore() {
        val category = topAppsCategory()
        val list = category.findViewById<RecyclerView>(R.id.recycler_view)!!
        // The first page holds 10 offers.
        assertEquals(10, idleUntil { list.adapter!!.itemCount.takeIf { it > 0 } })

        // the tap loads the tracking link; the stub tracker's redirect, as the page reports it, opens the store
        list.getChildAt(0).performClick()
        // The click handler keeps its WebView in a private field, read here by reflection to see
        // what it loaded.
        val webView = ReflectionHelpers.getField<WebView>(category.clickHandler, "webView")
        val link = Uri.parse(shadowOf(webView).lastLoadedUrl)
        // The tracking link carries the app's package in sub2.
        assertEquals("com.home.horoscope", link.getQueryParameter("sub2"))
        // A copy of the app's client with redirects turned off returns the tracker's own response,
        // so the Location header can be read instead of being followed.
        val location = HttpClientInitializer.getClient(category).newBuilder().followRedirects(false).build()
            .newCall(Request.Builder().url(link.toString()).build()).execute().use { it.header("Location")!! }
        // The redirect target is handed to the WebView client as the page would report it; true
        // means the client took over the navigation.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, location))
        assertEquals(Uri.parse("market://details?id=com.example.tarotpro"), shadowOf(category).nextStartedActivity.data)

        // Scrolling far down loads the next page; a total of 12 means the second page added 2
        // offers.
        list.scrollBy(0, 10_000)
        assertEquals(12, idleUntil { list.adapter!!.itemCount.takeIf { it > 10 } })
    }

    @Test fun offerWhoseRedirectsStallOpensItsStorePageAndLogsTheFailureWithTheOffer() {
        val category = topAppsCategory()
        val list = category.findViewById<RecyclerView>(R.id.recycler_view)!!
        idleUntil { list.adapter!!.itemCount > 0 }

        // the page reports the tracking link, then nothing more for 3.5 s
        list.getChildAt(0).performClick()
        val webView = ReflectionHelpers.getField<WebView>(category.clickHandler, "webView")
        // Only the tracking link itself is reported, so the client never sees a store location.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, shadowOf(webView).lastLoadedUrl)
        // Advances the main looper's clock by 3.5 s so that anything the click handler posted
        // within that span runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        assertEquals(Uri.parse("market://details?id=com.example.tarotpro"), shadowOf(category).nextStartedActivity.data)
        // single fails unless exactly one cpa_failure event was logged.
        val failure = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.single { it.startsWith("event cpa_failure ") }
        assertTrue(failure, failure.contains("package_name=com.example.tarotpro"))
    }

    /**
     * Starts a category screen for [category], waits for it to finish, and checks that the latest
     * toast is the market load error.
     */
    private fun assertTheCategoryToastsAndCloses(category: CpaOffersCategory) {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val activity = start(Intent(context, SingleCategoryActivity::class.java).putExtra("category", category))
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(context.getString(R.string.market_load_error), ShadowToast.getTextOfLatestToast())
    }

    @Test fun categoryWhoseFirstPageCannotBeFetchedToastsAndCloses() {
        // Points the app's client at a local address on port 1, where the stub server does not
        // listen, so the first page cannot be fetched.
        System.setProperty(HttpClientInitializer.STUB_SERVER_PROPERTY, "http://127.0.0.1:1")
        assertTheCategoryToastsAndCloses(CpaOffersCategory(1, "Top Apps", 0, null, 0))
    }

    @Test fun categoryWhoseFirstPageFailsToastsAndCloses() {
        // The stub server answers id 99 with no usable first page.
        assertTheCategoryToastsAndCloses(CpaOffersCategory(99, "Gone", 0, null, 0))
    }
}
