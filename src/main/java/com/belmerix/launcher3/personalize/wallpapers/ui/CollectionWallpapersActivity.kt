/*
 * Shows one wallpaper collection. The launch extras give its id, title, cover and photo count. The
 * view model loads pages of PAGE_SIZE into the adapter, and the scroll listener asks for the next
 * page. page counts the pages requested so far, and loading stops once the adapter holds the
 * collection's photo count.
 */
package com.belmerix.launcher3.personalize.wallpapers.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.BaseActivity
import app.horoscope.InfiniteScrollListener
import app.horoscope.SpacingDecoration
import app.horoscope.WallpaperAdapter
import app.horoscope.WallpapersViewModel
import com.android.launcher3.Utilities
import com.bumptech.glide.Glide
import com.home.horoscope.R

/** The wallpapers of a collection under its cover, 30 a page until the collection's photo count. */
class CollectionWallpapersActivity : BaseActivity() {

    private val model: WallpapersViewModel by viewModels()
    /**
     * Lazy, so it is built on first use, after the activity exists. A tap opens the preview of
     * that wallpaper.
     */
    private val adapter by lazy { WallpaperAdapter(this) { _, wallpaper, _ -> startActivity(WallpaperPreviewActivity.createIntent(this, wallpaper)) } }
    private lateinit var scrollListener: InfiniteScrollListener
    private var page = 1

    override fun getScreenName() = "market_wallpaper_collection"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_wallpapers)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = intent.getStringExtra(EXTRA_TITLE)
        // The cover view is made visible and loaded from the cover extra.
        findViewById<ImageView>(R.id.cover)!!.also { it.isVisible = true; Glide.with(this).load(intent.getStringExtra(EXTRA_COVER)).into(it) }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.addItemDecoration(SpacingDecoration(Utilities.pxFromDp(8f)))
        // The block answers whether more items remain. With 75 photos, the pages bring the adapter
        // to 30, 60 and then 75 items; at 75 it yields false and loads nothing. A missing count
        // reads as 0, so no page after the first is ever requested.
        scrollListener = InfiniteScrollListener(recyclerView) {
            (adapter.itemCount < intent.getIntExtra(EXTRA_PHOTO_COUNT, 0)).also { if (it) { page++; load() } }
        }
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.adapter = adapter
        // scrollListener must be set above this call, because load's observer calls onLoadComplete
        // on it.
        load()
    }

    private fun load() {
        model.getWallpapers(intent.getStringExtra(EXTRA_ID).toString(), page, PAGE_SIZE).observe(this) { result ->
            result.onSuccess { adapter.addItems(it.wallpapers) }
            // This is called after a failure as well as a success, so the listener hears of every
            // finished load.
            scrollListener.onLoadComplete()
        }
    }

    companion object {
        private const val EXTRA_ID = "collectionId"
        private const val EXTRA_PHOTO_COUNT = "photoCount"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_COVER = "coverUrl"
        private const val PAGE_SIZE = 30

        @JvmStatic
        fun start(context: Context, id: String, photoCount: Int, title: String, coverUrl: String) {
            context.startActivity(Intent(context, CollectionWallpapersActivity::class.java)
                .putExtra(EXTRA_ID, id).putExtra(EXTRA_PHOTO_COUNT, photoCount)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_COVER, coverUrl))
        }
    }
}
