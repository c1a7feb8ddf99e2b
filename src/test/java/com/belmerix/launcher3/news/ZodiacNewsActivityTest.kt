/*
 * Follows the hub's "Zodiac news" entry through the open-ad screen into ZodiacNewsActivity. It
 * then checks that both pager pages fill with 15 rows each and that a tapped row opens a web
 * intent. Each activity is built from the intent started by the one before it, so the order of the
 * nextStartedActivity reads matters. row() binds a holder of the adapter's own view type at a
 * position. page() finds pager fragments by their generated tag.
 */
package com.belmerix.launcher3.news

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.ads.ui.ActivityOpenAdActivity
import com.belmerix.launcher3.custom.CustomContentActivity
import com.google.android.material.tabs.TabLayout
import com.home.horoscope.R
import com.home.horoscope.idleUntil
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZodiacNewsActivityTest {
    @get:Rule val stubServer = StubServerRule()

    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.row(position: Int): RecyclerView.ViewHolder {
        val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return adapter.createViewHolder(this, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
    }

    /**
     * This is the tag FragmentPagerAdapter gives each page. The result is null until that page's
     * fragment and view exist.
     */
    private fun ZodiacNewsActivity.page(index: Int) = supportFragmentManager
        .findFragmentByTag("android:switcher:${R.id.view_pager}:$index")?.view?.findViewById<RecyclerView>(R.id.horoscope_recycler_view)

    @Test fun theHubEntryOpensTabsOfArticlesAndATappedArticleOpens() {
        val hub = Robolectric.buildActivity(CustomContentActivity::class.java).setup().get()
        // Consumes the first started intent so that the next read returns the one started by the
        // entry's click.
        shadowOf(hub).nextStartedActivity // the notification-permission prompt
        val entry = hub.findViewById<RecyclerView>(R.id.horoscope_recycler_view)!!.row(8) // after the header and 7 entries
        assertEquals("Zodiac news", entry.itemView.findViewById<TextView>(R.id.menu_entry_title)!!.text.toString())
        entry.itemView.performClick()
        // The entry doesn't open the news screen directly. It goes through the ad screen, which
        // then starts ZodiacNewsActivity.
        val adIntent = shadowOf(hub).nextStartedActivity
        assertEquals(ActivityOpenAdActivity::class.java.name, adIntent.component?.className)
        val adScreen = Robolectric.buildActivity(ActivityOpenAdActivity::class.java, adIntent).setup().get()

        val news = Robolectric.buildActivity(ZodiacNewsActivity::class.java, shadowOf(adScreen).nextStartedActivity).setup().get()
        val tabs = news.findViewById<TabLayout>(R.id.tab_layout)!!
        assertEquals(listOf("Popular", "Latest"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Waits until both pages exist and hold exactly 15 items, counting a missing page as 0.
        // Each row's view is itself a TextView, so its text is read directly.
        val (popular, latest) = idleUntil {
            listOf(news.page(0), news.page(1)).takeIf { pages -> pages.all { (it?.adapter?.itemCount ?: 0) == 15 } }
        }!!.map { page -> (0 until 15).map { (page!!.row(it).itemView as TextView).text.toString() } }
        // Different lists show that the two tabs load different orderings rather than one shared
        // feed.
        assertNotEquals(popular, latest)

        news.page(0)!!.row(0).itemView.performClick()
        val opened = shadowOf(news).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("guides.horoscope.example", opened.data?.host)
    }
}
