/*
 * Pairs each sort key with the title at the same index, so zodiac_news_tabs needs at least as many
 * entries as sorts.
 */
package horoscope

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.AppProvider
import com.belmerix.launcher3.news.ZodiacNewsFragment
import com.home.horoscope.R

/** The zodiac news tabs: one article list per sort of the articles backend, titled by R.array.zodiac_news_tabs. */
class ZodiacPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Page 0 sorts by "rpm" and page 1 by "date"; getItem makes a page's fragment only when the
     * FragmentManager does not already hold one.
     */
    private val sorts = arrayOf("rpm", "date")

    private val titles = AppProvider.get().resources.getStringArray(R.array.zodiac_news_tabs)

    override fun getCount(): Int = sorts.size

    override fun getItem(position: Int): Fragment = ZodiacNewsFragment.newInstance(sorts[position])

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
