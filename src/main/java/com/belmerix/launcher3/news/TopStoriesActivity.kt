/*
 * Builds the top stories tabs from the view model's topic list. On every emission it installs a
 * new pager adapter with one TopStoriesFragment per topic and rebuilds the tabs from the page
 * titles.
 */
package com.belmerix.launcher3.news

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.home.horoscope.R
import dagger.hilt.android.AndroidEntryPoint

/** Top stories: one tab per topic of the news backend (or the fallback topics), each a TopStoriesFragment. */
@AndroidEntryPoint
class TopStoriesActivity : HiltBaseActivity() {

    private val viewModel: TopStoriesViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_stories)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)!!
        viewModel.getTopics().observe(this) { topics ->
            viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = topics.size
                override fun getItem(position: Int): Fragment = TopStoriesFragment.newInstance(topics[position])
                override fun getPageTitle(position: Int): CharSequence = topics[position]
            }
            // This is called after the adapter is set because the tabs are made from its titles.
            findViewById<TabLayout>(R.id.tab_layout)!!.setupWithViewPager(viewPager)
        }
    }
}
