/*
 * Robolectric tests of ArticlesHelper paging against the stub server. A first reload fills the
 * adapter, and scrolling a list to its end loads the next page. Blocked sources are dropped from
 * the adapter but still counted toward the next page's start. A failing server leaves everything
 * empty. scrollToTheEnd builds, lays out and scrolls a real RecyclerView so that the helper's
 * scroll listener fires.
 */
package app.horoscope

import com.home.horoscope.idleUntil
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.home.horoscope.stubserver.StubServer
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class ArticlesHelperTest {
    @get:Rule val stubServer = StubServerRule()
    private val server get() = stubServer.server
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, adapter and
     * helper.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val adapter = ArticlesAdapter(activity, "test")
    private val helper = ArticlesHelper(activity, adapter, "test")

    /**
     * Casts every item to ArticleItem, so any other item type in the adapter throws
     * ClassCastException.
     */
    private fun articleIds() = (0 until adapter.itemCount).map { (adapter.getItem(it) as ArticlesAdapter.ArticleItem).article.id }

    private fun scrollToTheEnd() {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = adapter
        ArticlesHelper.attachScrollListener(helper, list)
        // Without a measured and laid-out size the list has no viewport, so the scroll would bind
        // no rows and the listener would never see the end.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 400)
        // Scrolls far past any page, so the last row is always reached.
        list.scrollBy(0, 100_000)
    }

    @Test fun loadsAPageThenTheNextOnScroll() {
        helper.reload(15)
        idleUntil { helper.articleCount == 15 }
        assertEquals((1..15).toList(), articleIds())
        assertEquals(1002, adapter.getItemViewType(0))

        scrollToTheEnd()
        idleUntil { helper.articleCount == 30 }
        assertEquals((1..30).toList(), articleIds()) // the next page starts at article 16
    }

    @Test fun blockedArticlesCountSoTheNextPageFollowsOn() {
        helper.blockedSources = arrayOf("Star Desk") // every fourth article
        helper.reload(20)
        // Articles 1–20 minus 4, 8, 12, 16 and 20 leave 15 items.
        idleUntil { adapter.itemCount == 15 }
        scrollToTheEnd()
        idleUntil { adapter.itemCount > 15 }
        // The next page fetches articles 21–35, and 24, 28 and 32 drop out. The adapter ends with
        // 27 items while articleCount reaches 35.
        assertEquals((1..35).filter { it % 4 != 0 }, articleIds()) // the next page starts at article 21
        assertEquals(35, helper.articleCount)
    }

    @Test fun aServerErrorInsertsNothingAndFreesTheHelper() {
        val calls = AtomicInteger()
        server.handle("/api/articles") { calls.incrementAndGet(); StubServer.Reply.error(500, "down") }
        helper.reload(15)
        // Waits for all three tries and for requestInFlight to clear, so the assertions see the
        // final state.
        idleUntil { calls.get() == 3 && !helper.requestInFlight }
        assertEquals(3, calls.get()) // RetryInterceptor's tries
        assertEquals(0, adapter.itemCount)
        assertEquals(0, helper.articleCount)
    }
}
