/*
 * Hosts a three-page pager: a market home page, then Games and Apps pages, each listing the
 * categories whose parent has that name. The pager and the tab strip keep each other's selection
 * in step. Categories are fetched once in loadCategories and grouped by parent name into
 * categoriesByParent. The two top entries are then moved first and the pager is told to rebuild
 * its pages. Pages created before the data arrives are built with empty lists and are replaced
 * through the id scheme in CategoryPagerAdapter.
 */
package com.belmerix.apps.cpa.ui

import android.content.Context
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.horoscope.AppLogger
import common.LocaleHelper
import com.google.android.material.tabs.TabLayout
import com.belmerix.apps.cpa.model.CpaOffersCategory
import com.belmerix.spoco.lib.R
import dagger.hilt.android.AndroidEntryPoint
import retrofit2.Response

@AndroidEntryPoint(CpaMarketBaseActivity::class)
class TabbedMarketActivity : Hilt_TabbedMarketActivity() {
    private val viewModel: TabbedMarketViewModel by viewModels()
    private var pagerAdapter: CategoryPagerAdapter? = null
    /**
     * Maps each parent name to its child categories in server order; loadCategories fills it once
     * and the pager reads it when it creates pages.
     */
    private val categoriesByParent: HashMap<String, MutableList<CpaOffersCategory>> = HashMap()

    private inner class CategoryPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        // Reads categoriesByParent when the fragment is created, so a page shows whatever the map
        // held at that moment.
        override fun createFragment(position: Int): Fragment {
            when (position) {
                0 -> { // Market main page
                    return TabbedMarketFragment.newInstance()
                }
                1 -> // Games main page
                    return TabbedMarketMainFragment.newInstance(
                        categoriesByParent.get("Games") ?: emptyList()
                    )
                2 -> // App main page
                    return TabbedMarketMainFragment.newInstance(
                        categoriesByParent.get("Apps") ?: emptyList()
                    )
            }
            // Reached for any position outside 0 to 2, which getItemCount never produces.
            throw IllegalArgumentException("invalid fragment position, $position")
        }

        override fun getItemCount(): Int {
            return 3
        }

        // The Games and Apps pages get new ids once the categories are in, so that
        // notifyDataSetChanged replaces the pages made before with their empty lists.
        override fun getItemId(position: Int): Long =
            if (position == 0 || categoriesByParent.isEmpty()) position.toLong() else position + 2L

        // Mirrors getItemId. Before loading, ids 0 to 2 are valid; afterwards 0, 3 and 4 are
        // valid. The old Games and Apps ids 1 and 2 then give -1 and 0, both outside 1..2, so
        // their fragments are dropped while the market page with id 0 stays.
        override fun containsItem(itemId: Long): Boolean =
            itemId == 0L || itemId - (if (categoriesByParent.isEmpty()) 0 else 2) in 1L..2L
    }

    override fun attachBaseContext(newBase: Context) =
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onEvent("market_open", null)
        pagerAdapter = CategoryPagerAdapter(this)
        setContentView(R.layout.activity_tabbed_market)

        val tabLayout: TabLayout = findViewById(R.id.tab_layout)!!
        val viewPager: ViewPager2 = findViewById(R.id.view_pager)!!
        // Registered before setCurrentItem, so the starting page also selects its tab.
        viewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    tabLayout.selectTab(tabLayout.getTabAt(position))
                }
            })
        viewPager.adapter = pagerAdapter
        // Starting page comes from the "page" extra, defaulting to 0 (the market page) when the
        // extra is absent.
        viewPager.setCurrentItem(intent.getIntExtra("page", 0))

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.setCurrentItem(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        loadCategories()
    }

    private fun loadCategories() {
        val liveData: LiveData<Result<Response<Array<CpaOffersCategory>>>> = viewModel.getAllCpaCategories()
        liveData.observe(this, { resourceResult: Result<Response<Array<CpaOffersCategory>>> ->
            val response = resourceResult.getOrNull()
            if (response != null) {
                if (response.isSuccessful) {
                    val categories = response.body()
                    if (categories != null && categories.isNotEmpty()) {
                        // Categories without a parent name are skipped and appear on no page.
                        for (category in categories) {
                            val parentName = category.parentName
                            if (parentName != null) {
                                val list = categoriesByParent.get(parentName)
                                if (list != null) {
                                    list.add(category)
                                    categoriesByParent.put(parentName, list)
                                } else {
                                    val newList: MutableList<CpaOffersCategory> = mutableListOf(category)
                                    categoriesByParent.put(parentName, newList)
                                }
                            }
                        }
                        moveToFront(categoriesByParent.get("Games"), "Top Games")
                        moveToFront(categoriesByParent.get("Apps"), "Top Apps")
                        // Once the map holds any entry, the item ids change and the pager replaces
                        // the Games and Apps pages with ones built from the filled lists.
                        pagerAdapter?.notifyDataSetChanged()
                        liveData.removeObservers(this)
                        return@observe  // only needed once; don't listen for updates
                    }
                }
                // Failed requests and empty bodies are only logged, and a thrown error is not
                // logged at all. In each of these cases the Games and Apps pages keep their empty
                // lists.
                AppLogger.e("loadCategories: error. ${response.errorBody()?.string()}")
            }
            liveData.removeObservers(this)
        })
    }

    /**
     * Scans from the end and moves the last category with the given name to index 0, keeping the
     * others in order; for example, [A, Top Games, B] becomes [Top Games, A, B]. A null or empty
     * list is left unchanged.
     */
    private fun moveToFront(list: MutableList<CpaOffersCategory>?, name: String?) {
        if (list == null || list.isEmpty()) {
            return
        }
        for (i in list.indices.reversed()) {
            if (name == list.get(i).name) {
                list.add(0, list.removeAt(i))
                break
            }
        }
    }
}
