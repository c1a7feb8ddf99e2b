/*
 * Builds the launcher's horoscope home page: a search bar, a bottom navigation bar, and a list of
 * zodiac guide menu entries with native ads mixed in. The init block fills the menu adapter and
 * hooks the recycler view to the article helper. The ad-placing adapter that wraps the menu
 * adapter is created only when the page becomes visible, and a delayed runnable can destroy it
 * again. Each visibility change cancels that pending release, pauses or resumes the menu adapter,
 * and reloads articles when they are stale or missing.
 */
package app.horoscope

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter
import com.home.horoscope.R
import com.belmerix.ads.ui.ActivityOpenAdActivity
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import com.belmerix.ads.view.ReportingAdPlacerListener
import com.belmerix.launcher3.custom.SearchBarView
import com.belmerix.launcher3.search.LauncherSearchActivity
import com.belmerix.launcher3.view.HoroscopeBottomNavigationView
import java.util.concurrent.TimeUnit

class HoroscopeCustomContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomContentView(context, attrs, defStyleAttr), CustomContentAdapter.OnMenuItemClickListener {

    /**
     * The layout and the menu adapter are built with this context so that they take the
     * CustomContent style.
     */
    private val themedContext = ContextThemeWrapper(context, R.style.CustomContent)
    private val menuAdapter: CustomContentAdapter by lazy {
        CustomContentAdapter(themedContext, screenName, this)
    }
    /**
     * Created on first use from the menu adapter, so the menu adapter is forced into existence
     * first, and featured is set before any caller gets the helper.
     */
    private val articlesHelper: ArticlesHelper by lazy {
        ArticlesHelper(mLauncher, menuAdapter, screenName).apply { featured = true }
    }
    private val recyclerView: RecyclerView?
    private var adapter: MaxRecyclerAdapter? = null
    /**
     * Starts at construction time, so the first visible call reloads only when no articles are
     * loaded yet.
     */
    private var lastRefreshTime = System.currentTimeMillis()

    init {
        inflate(themedContext, R.layout.custom_content, this)

        findViewById<SearchBarView>(R.id.search_bar)?.let {
            it.setOnClickListener(this::onSearchClicked)
        }

        // The list starts with a header, then has one menu entry per zodiac guide, then the
        // section title.
        val data = mutableListOf<ArticlesAdapter.Item>()
        data.add(CustomContentAdapter.HeaderItem())

        val zodiacGuidesMenu = HoroscopeMenu.initHoroscopeMenu(mLauncher)
        data.addAll(zodiacGuidesMenu.map { CustomContentAdapter.MenuEntry(it) })

        data.add(CustomContentAdapter.SectionTitle(context.getString(R.string.zodiac_guides), false, false))

        menuAdapter.setItems(data)

        recyclerView = findViewById<RecyclerView>(R.id.horoscope_recycler_view)?.also { recyclerView ->
            recyclerView.addItemDecoration(SpacingDecoration(8.dp))

            recyclerView.adapter = adapter.apply { this?.loadAds() }

            ArticlesHelper.attachScrollListener(articlesHelper, recyclerView)
        }

        // The !! throws if the inflated layout has no bottom navigation view.
        findViewById<HoroscopeBottomNavigationView>(R.id.bottom_navigation)!!.apply {
            selectedItemId = R.id.nav_item_home
            screenName = this@HoroscopeCustomContentView.screenName
        }
    }

    /**
     * Schedules the ad adapter to be released 10 seconds later, unless a visibility change cancels
     * it first.
     */
    override fun onShow() {
        super.onShow()

        postDelayed(releaseAdapterRunnable, TimeUnit.SECONDS.toMillis(10))

        menuAdapter.resume()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)

        removeCallbacks(releaseAdapterRunnable)
        if (visible) menuAdapter.resume() else menuAdapter.pause()
        // A hidden page builds and loads nothing.
        if (!visible) return

        // Re-creates the ad adapter only when none exists, for example after releaseAdapter ran,
        // and starts loading its ads.
        adapter ?: findViewById<RecyclerView>(R.id.horoscope_recycler_view)?.run {
            this@HoroscopeCustomContentView.adapter = createAdapter().also { adapter ->
                this.adapter = adapter.apply { loadAds() }
            }
        }

        // Reloads 15 articles when at least 30 minutes (1,800,000 ms) have passed since the last
        // reload or when no articles are loaded. For example, a reload 29 minutes ago with
        // articles present is skipped.
        if ((System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(30)) >= lastRefreshTime || articlesHelper.articleCount == 0) {
            articlesHelper.reload(15, null, null)
            // Updated only on a reload, so the 30 minutes count from the last reload.
            lastRefreshTime = System.currentTimeMillis()
        }
    }

    override fun setInsets(insets: Rect) {
        super.setInsets(insets)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<View>(R.id.status_bar_scrim)?.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_dark_horoscope))
        }
    }

    override fun onCleanup() {
    }

    private val releaseAdapterRunnable = Runnable {
        releaseAdapter()
    }

    private fun createAdapter(): MaxRecyclerAdapter {
        val adUnitId = mLauncher.getString(R.string.native_custom_content)

        // Ads go into list positions 1, 10, 19 and 28, nine rows apart, and four ads cap both the
        // shown and the preloaded count, one per position.
        return MaxRecyclerAdapter(MaxAdPlacerSettings(adUnitId).apply {
            addFixedPosition(1)
            addFixedPosition(10)
            addFixedPosition(19)
            addFixedPosition(28)

            maxAdCount = 4
            maxPreloadedAdCount = 4
        }, menuAdapter, mLauncher).apply {
            adPlacer.nativeAdViewBinder = MaxNativeAdViewBindings.medium()
            adPlacer.setAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            setListener(ReportingAdPlacerListener(mLauncher, adUnitId, screenName))
        }
    }

    /**
     * The recycler view drops the adapter before it is destroyed, and clearing the field lets
     * onVisibilityChanged build a new one.
     */
    private fun releaseAdapter() {
        findViewById<RecyclerView>(R.id.horoscope_recycler_view)?.adapter = null
        adapter?.destroy()
        adapter = null
    }

    private fun onSearchClicked(view: View) {
        LauncherSearchActivity.start(mLauncher, null, false, "custom_content")
    }

    /**
     * Opens the tapped item's activity through ActivityOpenAdActivity, which receives the target
     * intent.
     */
    override fun onMenuItemClick(item: HoroscopeMenuItem?, position: Int) {
        ActivityOpenAdActivity.start(mLauncher, Intent(mLauncher, item?.activityClass))
    }

    override fun onHeaderClick() {}
}
