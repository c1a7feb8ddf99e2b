/*
 * Hosts a two-page pager: page 0 is a spread fragment whose class comes in through the intent, and
 * page 1 is the help list. The tabs and the pager follow each other through two listeners, so the
 * selection can change from either side. The companion object holds the title, the description and
 * the positions list, which SpreadHelpFragment and scrollToCard read. That state outlives any
 * single activity instance and is cleared only when back is pressed while the Spread tab is
 * selected. Back on the Help tab returns to the Spread tab.
 */
package com.belmerix.launcher3.tarot.spreads

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.horoscope.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.home.horoscope.R
import com.belmerix.launcher3.tarot.models.Card
import com.belmerix.launcher3.tarot.spreads.fragments.BaseFragment

class SpreadActivity : BaseActivity(), SpreadHelpFragment.HelpScrollListener {
    /**
     * Built by reflection in onCreate and returned by the adapter for page 0.
     */
    lateinit var fragment: BaseFragment
    val helpFragment = SpreadHelpFragment()
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager

    companion object {
        /**
         * Companion values are shared by every instance of this activity for the life of the
         * process.
         */
        var spreadDescription = ""
        var spreadTitle = ""
        /**
         * Order gives the row order of the help list; each entry's index is matched in
         * scrollToCard.
         */
        val positions = mutableListOf<SpreadPosition>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spread_default)
        val ab = supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = intent?.getStringExtra("spread")
        // The "class" extra is required, because a missing extra makes this cast throw.
        val fragmentClass = intent?.extras?.getSerializable("class") as Class<*>
        // Needs a public no-argument constructor for newInstance.
        fragment = Class.forName(fragmentClass.name).newInstance() as BaseFragment
        tabLayout = findViewById(R.id.tab_layout)!!
        viewPager = findViewById(R.id.view_pager)!!
        // Selecting a tab that is already selected does not fire onTabSelected again, so the two
        // listeners do not loop.
        tabLayout.addOnTabSelectedListener(TabSelectedListener(viewPager))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabLayout.getTabAt(position)?.select()
            }
        })
        viewPager.adapter = SpreadPagerAdapter(supportFragmentManager)
        // The "page" extra picks the starting tab and defaults to Spread.
        viewPager.currentItem = intent.getIntExtra("page", 0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun scrollToCard(position: Int) {
        // The target row is the list index plus one; for example, a match at list index 2 scrolls
        // the help list to row 3.
        positions.forEachIndexed { index, spreadPosition ->
            if (position == spreadPosition.index) {
                // Looked up in this screen's views: after a recreation the pager shows restored
                // fragments, not helpFragment.
                findViewById<RecyclerView?>(R.id.help_list)?.smoothScrollToPosition(index + 1)
                // Only the first matching position is used.
                return
            }
        }
    }

    fun showHelpPage() {
        // Page 1 is the help page.
        viewPager.currentItem = 1
    }

    override fun onBackPressed() {
        // Positions are cleared only when the activity itself is being left.
        if (tabLayout.selectedTabPosition == 0) {
            positions.clear()
            super.onBackPressed()
        } else {
            tabLayout.getTabAt(0)?.select()
        }
    }

    /**
     * Always returns the same two fragment instances held by the activity.
     */
    inner class SpreadPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
        override fun getCount(): Int {
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0) "Spread" else "Help"
        }

        override fun getItem(position: Int): Fragment {
            return if (position == 0) fragment else helpFragment
        }
    }

    /**
     * Only selection matters here, so reselect and unselect do nothing.
     */
    class TabSelectedListener(private val viewPager: ViewPager) : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            viewPager.currentItem = tab.position
        }
    }

    /**
     * index is the card's position number that scrollToCard compares against its argument.
     */
    class SpreadPosition(val card: Card, val index: Int, val positionTitle: String, val positionDescription: String)
}
