/*
 * Home screen that lists the horoscope menu and article sections in a RecyclerView, with native
 * ads inserted by a wrapping adapter. onCreate seeds the content adapter with a header, one entry
 * per menu item and a zodiac-guides title, then hands it to ArticlesHelper and asks for 15
 * articles. The ad adapter is built lazily from lambdas: it is first created in onCreate and
 * destroyed in onDestroy only if it exists. Pause and resume are forwarded to the content adapter,
 * and menu taps open their activity through an activity-open ad screen.
 */
package com.belmerix.launcher3.custom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.ArticlesAdapter
import app.horoscope.ArticlesHelper
import app.horoscope.CustomContentAdapter
import app.horoscope.HoroscopeMenu
import app.horoscope.HoroscopeMenuItem
import app.horoscope.NotificationPermission
import app.horoscope.SpacingDecoration
import app.horoscope.dp
import com.home.horoscope.R
import com.belmerix.ads.ui.ActivityOpenAdActivity
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import com.belmerix.launcher3.config.LauncherServerValues
import com.belmerix.launcher3.search.LauncherSearchActivity
import com.belmerix.launcher3.view.HoroscopeBottomNavigationView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class CustomContentActivity : CustomContentBaseActivity(), CustomContentAdapter.OnMenuItemClickListener {

    @Inject
    lateinit var notificationPermission: NotificationPermission
    private val screenName = "custom_content_activity"
    /**
     * Shared by the item setup in onCreate and by adapterLazy, and first built on whichever access
     * comes first.
     */
    private val contentAdapter by lazy {
        CustomContentAdapter(this, screenName, this)
    }

    /**
     * Every argument is a lambda, so the ad id and contentAdapter are only read when the adapter is
     * first built in onCreate.
     */
    private val adapterLazy = MaxRecyclerAdapterLazy(
            { this },
            { contentAdapter },
            { customContentAdId },
            { screenName },
            MaxNativeAdViewBindings.medium(),
            {
                // Ad placement for the wrapper: a fixed slot at position 1, then repeating slots
                // at interval 10, with at most 2 ads preloaded and 16 in total.
                addFixedPosition(1)
                setRepeatingInterval(10)
                setMaxPreloadedAdCount(2)
                setMaxAdCount(16)
            }
    )

    /**
     * A getter, so the resource is read on each access rather than during construction.
     */
    private val customContentAdId: String
        get() = getString(R.string.native_custom_content_activity)

    private val featureAdId: String
        get() = getString(R.string.native_activity_open_horoscope_feature)

    /** Lifecycle events */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_content_activity)

        // The order fixes the list layout: header first, then menu entries, then the section
        // title.
        val items = arrayListOf<ArticlesAdapter.Item>(CustomContentAdapter.HeaderItem())
        HoroscopeMenu.initHoroscopeMenu(this).mapTo(items) { CustomContentAdapter.MenuEntry(it) }
        items.add(CustomContentAdapter.SectionTitle(getString(R.string.zodiac_guides), false, false))
        contentAdapter.setItems(items)

        findViewById<SearchBarView>(R.id.search_bar)!!.setOnClickListener(::onSearchClicked)

        val articlesHelper = ArticlesHelper(this, contentAdapter, screenName)
        // Set before reload so the request uses the featured flag.
        articlesHelper.featured = true
        val recyclerView: RecyclerView? = findViewById(R.id.horoscope_recycler_view)
        recyclerView?.apply {
            addItemDecoration(SpacingDecoration(8.dp))
            ArticlesHelper.attachScrollListener(articlesHelper, this)
            // Runs before the wrapper exists; contentAdapter is already built, so loaded articles
            // have an adapter to land in.
            articlesHelper.reload(15)

            // The first access builds the wrapper and evaluates the constructor lambdas, including
            // customContentAdId.
            val adapter = adapterLazy.value

            // Ads start loading before the wrapper is attached to the list.
            adapter.loadAds()

            setAdapter(adapter)
        }

        findViewById<HoroscopeBottomNavigationView>(R.id.bottom_navigation)!!.apply {
            // Marks the home item as the current tab.
            selectedItemId = R.id.nav_item_home
            screenName = this@CustomContentActivity.screenName
        }

        // The prompt interval in hours comes from server-provided launcher values.
        notificationPermission.requestIfNeeded(
                LauncherServerValues.getNotificationPermPromptIntervalHours(this))
    }

    override fun onDestroy() {
        // The check keeps onDestroy from building an adapter only to destroy it, for example if
        // onCreate failed early.
        if (adapterLazy.isInitialized()) {
            adapterLazy.value.destroy()
        }

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        contentAdapter.pause()
    }

    override fun onResume() {
        super.onResume()

        ActivityOpenAdActivity.loadAd(this, featureAdId, screenName)
        contentAdapter.resume()
    }

    override fun onMenuItemClick(item: HoroscopeMenuItem?, position: Int) {
        // Every menu item opens through the activity-open ad screen, with an intent to that item's
        // activity class.
        ActivityOpenAdActivity.start(this, Intent(this, item?.activityClass))
    }

    /**
     * Header taps do nothing on this screen.
     */
    override fun onHeaderClick() {}

    private fun onSearchClicked(view: View) {
        LauncherSearchActivity.start(this, null, false, screenName)
    }

    companion object {
        /**
         * Launches this screen from any context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CustomContentActivity::class.java))
        }
    }
}
