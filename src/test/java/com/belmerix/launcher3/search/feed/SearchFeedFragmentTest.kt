/*
 * Tests the sponsored article feed inside LauncherSearchActivity against the stub server. The
 * first page shows 10 articles, and scrolling loads the next, giving 14. A tapped in-app article
 * opens MobileWebArticleActivity, and a web article opens its link. When the feed request fails,
 * the cached articles from the last successful load are shown and the rest of the screen still
 * works. findText searches a view tree for a TextView with the given text.
 */
package com.belmerix.launcher3.search.feed

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.launcher3.search.LauncherSearchActivity
import com.belmerix.spoco.list.MobileWebArticleActivity
import com.home.horoscope.R
import com.home.horoscope.idleUntil
import com.home.horoscope.stubserver.StubServer
import com.home.horoscope.stubserver.StubServerRule
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchFeedFragmentTest {
    @get:Rule val stubServer = StubServerRule()

    private fun searchScreen() = Robolectric.buildActivity(LauncherSearchActivity::class.java).setup().get()

    private fun feedOf(activity: LauncherSearchActivity) = activity.findViewById<RecyclerView>(R.id.articles_recycler_view)!!

    private fun titleAt(feed: RecyclerView, position: Int) =
        feed.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.search_feed_title)!!.text.toString()

    @Test fun showsTheSponsoredFeedAndLoadsTheNextPageOnScroll() {
        val feed = feedOf(searchScreen())
        idleUntil { feed.adapter!!.itemCount == 10 }
        assertEquals(10, feed.adapter!!.itemCount)
        assertEquals("Aries Season: Starting Fresh", titleAt(feed, 0))

        feed.scrollBy(0, 10_000)
        idleUntil { feed.adapter!!.itemCount == 14 }
        assertEquals(14, feed.adapter!!.itemCount)
    }

    @Test fun aTappedInAppArticleOpensTheReaderAndAWebArticleItsLink() {
        val activity = searchScreen()
        val feed = feedOf(activity)
        // Waits until row 2 is laid out so that both taps below find a holder.
        idleUntil { feed.findViewHolderForAdapterPosition(2) }
        // Row 0 is an in-app article, which opens the reader activity.
        feed.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val reader = shadowOf(activity).nextStartedActivity
        assertEquals(MobileWebArticleActivity::class.java.name, reader.component!!.className)
        val article = Robolectric.buildActivity(MobileWebArticleActivity::class.java, reader).setup().get()
        idleUntil { article.supportActionBar?.title == "Aries Season: Starting Fresh" }
        assertEquals("Aries Season: Starting Fresh", article.supportActionBar?.title)
        // Searches the whole window for the body text, since the reader's layout isn't addressed
        // by id here.
        assertNotNull(idleUntil { findText(article.window.decorView, "The first sign of the zodiac opens the astrological year.") })

        // the screen drops a click closer than 150 ms to the one before
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Row 2 is a web article, which opens its partner link.
        feed.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        var web = shadowOf(activity).nextStartedActivity
        if (web.action == Intent.ACTION_CHOOSER) web = web.getParcelableExtra(Intent.EXTRA_INTENT)!!
        assertEquals("https://stories.partner.example/ten-night-sky-events-worth-staying-up-for", web.dataString)
    }

    @Test fun aFailingFeedShowsTheLastLoadedArticlesAndLeavesTheSearchScreenWorking() {
        // A successful first load is needed so the fallback has cached articles to show.
        val first = feedOf(searchScreen())
        idleUntil { first.adapter!!.itemCount == 10 }

        stubServer.server.handle("/api/search/sponsored") { StubServer.Reply.error(500, "down") }
        val activity = searchScreen()
        val feed = feedOf(activity)
        // The progress bar sits two parents above the list, in the feed's layout.
        val progress = (feed.parent.parent as View).findViewById<View>(R.id.progress_bar)!!
        idleUntil { progress.visibility == View.GONE }
        assertEquals(View.GONE, progress.visibility)
        // the first page falls back to the articles cached by the last load
        idleUntil { feed.adapter!!.itemCount == 10 }
        assertEquals("Aries Season: Starting Fresh", titleAt(feed, 0))
        val quickLinks = activity.findViewById<RecyclerView>(R.id.quicklinks_recycler_view)!!
        // Quick links still load, which shows the feed failure doesn't stop the rest of the
        // screen.
        assertNotNull(idleUntil { (quickLinks.adapter?.itemCount ?: 0) > 0 })
        assertFalse(activity.isFinishing)
    }

    /**
     * Searches depth first and returns the first TextView whose text matches exactly, or null when
     * none does.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
