/*
 * Supplies the three day pages to a ViewPager. It creates each page's fragment for its
 * HoroscopeDay and takes the page title from R.array.horoscope_days by position.
 */
package com.belmerix.launcher3.horoscope

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.HoroscopeDay
import com.home.horoscope.R

/** The daily horoscope's pages: yesterday, today and tomorrow, in HoroscopeDay order. */
class HoroscopePagerAdapter(fm: FragmentManager, context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val titles = context.resources.getStringArray(R.array.horoscope_days)

    override fun getCount(): Int = HoroscopeDay.values().size

    override fun getItem(position: Int): Fragment = HoroscopeDayFragment.newInstance(HoroscopeDay.values()[position])

    /**
     * The titles array must hold one entry per HoroscopeDay, in the enum's order.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
