/*
 * Shows a two-page swipe screen: a ViewPager2 fed by the inner TabPagerAdapter, plus an optional
 * TabLayout whose tab labels come from that same adapter through bindTabTitle. When the
 * fine-location permission is missing, onStart requests it with code 1001, and
 * onRequestPermissionsResult matches that code. A grant refreshes the shared WeatherViewModel,
 * which is also refreshed on every resume. The screen opening and each permission outcome are
 * logged as analytics events.
 */
package com.belmerix.launcher3.weather

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.horoscope.ActivityState
import app.horoscope.Analytics
import app.horoscope.NetworkStatus
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.home.horoscope.R
import com.belmerix.launcher3.weather.vm.WeatherViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseWeatherActivity::class)
class WeatherActivity : Hilt_WeatherActivity() {
    private val viewModel: WeatherViewModel by viewModels()
    private var pagerAdapter: TabPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent(this, "weather_activity_opened")
        // Built before the pager and mediator are wired, since bindTabTitle reads titles through
        // this field and a null adapter would leave the tab text null.
        pagerAdapter = TabPagerAdapter(this)
        setContentView(R.layout.activity_weather)
        // The drawer toggle is set up only when the layout has a drawer and an action bar exists;
        // its arrow drawable, tinted white, becomes the home indicator.
        findViewById<DrawerLayout>(R.id.drawer)?.let { drawer ->
            supportActionBar?.let { actionBar ->
                val toggle = ActionBarDrawerToggle(this, drawer, 0, 0)
                val drawable = toggle.drawerArrowDrawable
                drawable.color = Color.WHITE
                actionBar.setHomeAsUpIndicator(drawable)
            }
        }
        val pager: ViewPager2 = findViewById(R.id.view_pager)!!
        pager.adapter = pagerAdapter

        // The tab strip is optional; attach creates one tab per adapter page and calls
        // bindTabTitle with each position.
        findViewById<TabLayout?>(R.id.tab_layout)?.let { tabLayout ->
            TabLayoutMediator(tabLayout, pager) { tab, position ->
                bindTabTitle(this, tab, position)
            }.attach()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1001 is the request code passed in onStart; other codes are passed on to super only.
        if (requestCode == 1001) {
            // An empty result array counts as a denial, the same as an explicit refusal.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Analytics.logEvent(this, "location_permission_granted")
                // We have permission, now refresh the weather
                viewModel.refresh()
            } else {
                Analytics.logEvent(this, "location_permission_denied")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, whether or not permission was granted.
        viewModel.refresh()
    }

    override fun onStart() {
        super.onStart()
        // Request fine location permission if not already granted
        if (!NetworkStatus.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityState.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 1001)
        }
    }

    companion object {

        /**
         * Lives in the companion, so it needs the activity passed in to reach its adapter.
         */
        private fun bindTabTitle(
            activity: WeatherActivity,
            tab: TabLayout.Tab,
            position: Int,
        ) {
            tab.text = activity.pagerAdapter?.getTabTitle(position)
        }
    }

    /**
     * Always two pages: position 0 is the forecast and any other position is the articles list.
     */
    inner class TabPagerAdapter(fa: FragmentActivity) :
        FragmentStateAdapter(fa) {
        private val activity = fa

        override fun getItemCount(): Int {
            return 2
        }

        /**
         * Uses the same position mapping as createFragment, so each tab's title matches its page.
         */
        fun getTabTitle(pos: Int): String {
            return when (pos) {
                0 -> activity.getString(R.string.forecast)
                else -> activity.getString(R.string.articles)
            }
        }

        override fun createFragment(pos: Int): Fragment {
            return when (pos) {
                0 -> {
                    WeatherForecastFragment()
                }
                else -> {
                    WeatherNewsFragment()
                }
            }
        }
    }
}
