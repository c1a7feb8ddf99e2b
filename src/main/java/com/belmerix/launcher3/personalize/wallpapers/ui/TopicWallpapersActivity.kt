/*
 * Shows the wallpapers of one topic in a grid, fetching them 50 at a time through
 * WallpapersViewModel and wrapping the wallpaper adapter in an ad adapter that inserts native ads.
 * onCreate reads the topic extras, sets up the grid and starts loading page 1. Scrolling near the
 * end calls loadMoreIfNeeded, which bumps page and loads again. onWallpapersLoaded fills or
 * extends the adapter and then always releases the scroll listener. Paging stops once a page comes
 * back empty or the adapter holds topicPhotos items.
 */
package com.belmerix.launcher3.personalize.wallpapers.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.AppLogger
import app.horoscope.BaseActivity
import app.horoscope.InfiniteScrollListener
import app.horoscope.SpacingDecoration
import app.horoscope.WallpaperAdapter
import app.horoscope.WallpaperPage
import app.horoscope.WallpapersViewModel
import com.android.launcher3.Utilities
import com.home.horoscope.R
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import dagger.hilt.android.AndroidEntryPoint

/**
 * Displays the wallpapers of a topic, loaded page by page, with native ads placed between them.
 */
@AndroidEntryPoint(BaseActivity::class)
class TopicWallpapersActivity : Hilt_TopicWallpapersActivity() {

    private val model: WallpapersViewModel by viewModels()
    private val wallpaperSource = "market_wallpaper_topic"

    /**
     * Lazy, so the ad adapter's provider lambda creates it only when the ad adapter is first
     * built.
     */
    private val wallpaperAdapter by lazy {
        WallpaperAdapter(this) { itemView, wallpaper, position ->
            startActivity(WallpaperPreviewActivity.createIntent(this, wallpaper))
        }
    }

    // param for display ads
    private val adAdapterLazy = MaxRecyclerAdapterLazy(
        { this },
        { wallpaperAdapter },
        { getString(R.string.native_personalize) },
        { wallpaperSource },
        MaxNativeAdViewBindings.Medium().build(),
        {
            addFixedPosition(2)
            setRepeatingInterval(9)
        }
    )

    /**
     * One-based page number, raised before each further fetch.
     */
    private var page = 1
    private var scrollListener: InfiniteScrollListener? = null
    /**
     * Set only by an empty or absent successful page and never reset, so paging cannot resume in
     * this instance.
     */
    private var noMorePages = false
    private var topicId: String? = null
    private var topicPhotos = 0
    private var topicTitle: String? = null
    private var topicSlug: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each missing extra ends the activity before any layout is set. Bundle.getInt returns 0
        // for a missing key, so the count check fails only when there are no extras at all; a
        // count of 0 stops all paging after page 1.
        topicId = intent?.extras?.getString(EXTRA_TOPIC_ID) ?: run {
            AppLogger.e("onCreate: must provide topic id")
            finish()
            return
        }
        topicPhotos = intent?.extras?.getInt(EXTRA_TOPIC_PHOTOS) ?: run {
            AppLogger.e("onCreate: must provide count")
            finish()
            return
        }
        topicTitle = intent?.extras?.getString(EXTRA_TOPIC_TITLE) ?: run {
            AppLogger.e("onCreate: must provide title")
            finish()
            return
        }
        topicSlug = intent?.extras?.getString(EXTRA_TOPIC_SLUG) ?: run {
            AppLogger.e("onCreate: must provide username")
            finish()
            return
        }

        setContentView(R.layout.activity_collection_wallpapers)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.title = topicTitle
            it.setDisplayHomeAsUpEnabled(true)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.addItemDecoration(
            SpacingDecoration(Utilities.pxFromDp(8.0f))
        )
        scrollListener = InfiniteScrollListener(recyclerView) {
            loadMoreIfNeeded()
        }
        recyclerView.addOnScrollListener(scrollListener!!)

        // Ad positions take the full row width
        (recyclerView.layoutManager as? GridLayoutManager)?.let {
            val spanCount = it.spanCount
            it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (adAdapterLazy.value.adPlacer.isAdPosition(position))
                        spanCount
                    else
                        1
                }
            }
        }
        val adapter = adAdapterLazy.value
        // Reading value here builds the ad adapter, so onDestroy will find it initialized.
        adapter.loadAds()
        recyclerView.adapter = adapter

        loadWallpapers()
    }

    /**
     * With 120 photos, 100 items after two pages passes the check and page 3 is requested. If that
     * brings 20 more, 120 < 120 fails and loading stops.
     */
    private fun loadMoreIfNeeded(): Boolean {
        if (!noMorePages && wallpaperAdapter.itemCount < topicPhotos) {
            page++
            loadWallpapers()
            return true
        }
        return false
    }

    private fun loadWallpapers() {
        AppLogger.d("loadWallpapers: page = [$page]")
        // Each call observes a fresh LiveData for the given page, so results are delivered through
        // onWallpapersLoaded one page at a time.
        model.getTopicWallpapers(topicId.toString(), page, 50).observe(this, ::onWallpapersLoaded)
    }

    private fun onWallpapersLoaded(response: Result<WallpaperPage>) {
        AppLogger.d("loadWallpapers: response = [$response]")

        // A failed result changes nothing, but page was already incremented, so the next
        // scroll-triggered load asks for the following page.
        if (response.isSuccess) {
            // An empty page, like a missing one, ends paging.
            val wallpapers = response.getOrNull()?.takeIf { it.wallpapers.isNotEmpty() }
            wallpapers?.let {
                AppLogger.d("loadWallpapers: wallpaper count = [${it.wallpapers.size}]")
                // The first non-empty page replaces the list, and later pages are appended.
                if (wallpaperAdapter.itemCount == 0) {
                    wallpaperAdapter.items = it.wallpapers
                } else {
                    wallpaperAdapter.addItems(it.wallpapers)
                }
            } ?: run {
                AppLogger.d("loadWallpapers: no more wallpapers in collection")
                noMorePages = true
            }
        }

        // Called on success, failure and empty pages alike, so the listener can trigger the next
        // load.
        scrollListener?.onLoadComplete()
    }

    override fun onDestroy() {
        // This check avoids building the ad adapter only to destroy it when onCreate finished
        // early.
        if (adAdapterLazy.isInitialized()) {
            adAdapterLazy.value.destroy()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow behaves the same as the back button.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_TOPIC_ID = "topicId"
        private const val EXTRA_TOPIC_PHOTOS = "topicPhotos"
        private const val EXTRA_TOPIC_TITLE = "topicTitle"
        private const val EXTRA_TOPIC_SLUG = "topicSlug"

        @JvmStatic
        fun start(context: Context,
                  topicId: String,
                  topicPhotos: Int,
                  topicTitle: String,
                  topicSlug: String) {
            // These keys must match the ones onCreate reads, or the activity finishes at once.
            val starter = Intent(context, TopicWallpapersActivity::class.java).apply {
                putExtra(EXTRA_TOPIC_ID, topicId)
                putExtra(EXTRA_TOPIC_PHOTOS, topicPhotos)
                putExtra(EXTRA_TOPIC_TITLE, topicTitle)
                putExtra(EXTRA_TOPIC_SLUG, topicSlug)
            }
            context.startActivity(starter)
        }
    }
}
