/*
 * Opens the zodiac articles screen: it logs an open event, fills a view pager from the activity's
 * fragment manager and links the tab strip to it, so each tab selects its page.
 */
package com.belmerix.launcher3.news

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import app.horoscope.RewardedAdActivity
import horoscope.ZodiacPagerAdapter
import app.horoscope.Analytics.logEvent
import com.google.android.material.tabs.TabLayout
import com.home.horoscope.R

class ZodiacNewsActivity : RewardedAdActivity() {

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logEvent(this, "zodiac_news_opened")

        setContentView(R.layout.activity_zodiac_articles)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        // The non-null assertion throws if the layout has no view_pager.
        viewPager!!.setAdapter(ZodiacPagerAdapter(supportFragmentManager))

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        tabLayout!!.setupWithViewPager(viewPager)
    }

    /**
     * No ad unit id is given here, and the reward hook below is empty.
     */
    override val adUnitId: String? get() = null

    override fun onRewardEarned() {
    }
}
