/*
 * Shows video search results for a query passed in the launching intent, with native ads placed
 * between the results. onCreate reads the query, sets up the toolbar, swipe-to-refresh and list,
 * then observeSearch subscribes to the view model's search; each emitted Response goes to
 * handleSearchResponse, which hides the loading indicators, fills the adapter and chooses an empty
 * or error message. A pull-to-refresh clears the list and subscribes again with the same query.
 * The ad adapter wraps searchAdapter and is destroyed in onDestroy only if it was ever created.
 */
package com.belmerix.videoplayer.lib.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.RequestManager
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import com.belmerix.videoplayer.lib.model.SearchResponse
import com.belmerix.videoplayer.lib.model.Video
import app.horoscope.AppLogger
import app.horoscope.Analytics
import app.horoscope.Dimens
import retrofit2.Response
import common.SearchViewModel
import common.VideoListAdapter
import common.VideoDataSource
import common.VideoViewHolder
import app.horoscope.InsetItemDecoration
import com.home.horoscope.R

class VideosSearchActivity : BaseVideoActivity() {
    private var progressBar: ProgressBar? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var emptyText: TextView? = null

    /**
     * Set in onCreate right after the null check; observeSearch and the toolbar subtitle read it,
     * so they must run after that assignment.
     */
    private lateinit var query: String

    private val viewModel by viewModels<SearchViewModel>()
    private val searchAdapter by lazy { SearchResultsAdapter(this, this) }
    /**
     * The lambdas resolve the activity, content adapter, ad unit id and screen name only when the
     * lazy value is first read, which happens during the list setup in onCreate.
     */
    private val adAdapter = MaxRecyclerAdapterLazy({ this },
            { searchAdapter }, { nativeAdUnitId }, { screenName },
            MaxNativeAdViewBindings.Medium().build(),
            {
                // Ad placement comes from adFixedPosition and adRepeatInterval, declared below.
                addFixedPosition(adFixedPosition)
                setRepeatingInterval(adRepeatInterval)
            })

    val adFixedPosition: Int
        get() = 1

    val adRepeatInterval: Int
        get() = 6

    override fun onItemClick(position: Int, video: Video) {
        val aff = video.provider
        // An empty string replaces a null provider so the analytics map never holds null.
        Analytics.logEvent(this, "video_click", mapOf("aff" to (aff ?: "")))
        VideoPlayerActivity.launch(this, video, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val query = intent.getStringExtra("query")
        // With no query the activity finishes before any layout, adapter or search is set up.
        if (query == null) {
            AppLogger.w("onCreate: invalid search query")
            finish()
            return
        }
        this.query = query

        setContentView(R.layout.vpl_activity_videos_search)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            // Posted so the subtitle is set after onCreate returns rather than during action bar
            // setup.
            toolbar.post { setToolbarSubtitle(toolbar, this@VideosSearchActivity) }
        }

        emptyText = findViewById(R.id.empty_text)

        progressBar = findViewById(R.id.progress_bar)

        refreshLayout = findViewById(R.id.refresh_layout)
        refreshLayout?.setColorSchemeResources(R.color.vpl_color_primary)
        refreshLayout?.setProgressViewEndTarget(true, 256)
        // A refresh clears the current results and runs the same search again.
        refreshLayout?.setOnRefreshListener { resetAndReload(this@VideosSearchActivity) }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView?.let {
            // Extra insets are applied only to positions the ad placer reports as ads.
            it.addItemDecoration(object : InsetItemDecoration(Dimens.dpToPx(8)) {
                override fun applyInsets(position: Int) = adAdapter.value.adPlacer.isAdPosition(position)
            })
            // Reading value here creates the ad adapter; loadAds starts ad loading before the list
            // is shown.
            it.adapter = adAdapter.value.apply { loadAds() }
        }

        observeSearch()
    }

    override fun onDestroy() {
        // Skipping the destroy when onCreate exited early avoids creating the ad adapter only to
        // destroy it.
        if(adAdapter.isInitialized()) {
            adAdapter.value.destroy()
        }
        super.onDestroy()
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem) = if (item.itemId == android.R.id.home) {
        onBackPressed()
        true
    } else {
        super.onOptionsItemSelected(item)
    }

    override fun getScreenName() = "videos_search"

    private fun setToolbarSubtitle(toolbar: Toolbar, activity: VideosSearchActivity) {
        toolbar.subtitle = "\"" + activity.query + "\""
    }

    private fun resetAndReload(activity: VideosSearchActivity) {
        activity.emptyText?.visibility = View.GONE
        searchAdapter.setItems(listOf())
        observeSearch()
    }

    private fun observeSearch() {
        viewModel.search(query).observe(this) {
            handleSearchResponse(this, it)
        }
    }

    /**
     * A null body (null result or an unsuccessful HTTP response) goes to the else branch. A body
     * with videos fills the list, and a body with no videos shows either a no-results or an
     * unavailable message.
     */
    private fun handleSearchResponse(activity: VideosSearchActivity, result: Response<SearchResponse>?) {
        val response = result?.body()
        AppLogger.d("accept: search response = [$response]")

        activity.progressBar!!.visibility = View.GONE
        activity.refreshLayout!!.isRefreshing = false
        if (response != null) {
            val videos = response.videos
            // A null or empty list leaves the current items in place, which after a refresh is the
            // empty list.
            if (!videos.isNullOrEmpty()) {
                searchAdapter.setItems(videos.toList())
            }
            // If isSuccess is false but three videos arrive, the three are shown and the message
            // is shown as well.
            if (response.isSuccess && !videos.isNullOrEmpty()) {
                activity.emptyText?.visibility = View.GONE
            } else {
                // A non-empty errorMsg means a service error, so it takes precedence over the
                // no-results text.
                if (!TextUtils.isEmpty(response.errorMsg)) {
                    AppLogger.d("accept: error loading search results, %s", response.errorMsg)
                    activity.emptyText?.setText(R.string.vpl_error_service_unavailable)
                } else {
                    activity.emptyText?.setText(R.string.vpl_no_results)
                }
                activity.emptyText?.visibility = View.VISIBLE
            }
        } else {
            // When result is null or has no error body, "unknown_error" is logged instead.
            AppLogger.e("error: failed to get search response, %s", result?.errorBody()?.string() ?: "unknown_error")
            activity.progressBar?.visibility = View.GONE
            activity.refreshLayout?.isRefreshing = false
            activity.emptyText?.setText(R.string.vpl_error_service_unavailable)
            activity.emptyText?.visibility = View.VISIBLE
        }
    }

    /**
     * The non-null assertions throw if either context or source is null.
     */
    class SearchResultsAdapter(context: Context?, source: VideoDataSource?) : VideoListAdapter(context!!, source!!) {
        override fun onCreateViewHolder(inflater: LayoutInflater, viewGroup: ViewGroup, type: Int) =
                SearchResultViewHolder(inflater.inflate(R.layout.vpl_video_list_item, viewGroup, false))

        class SearchResultViewHolder(itemView: View) : VideoViewHolder(itemView) {
            override fun bind(video: Video?, requestManager: RequestManager) {
                super.bind(video, requestManager)
                // Every search result hides the badge that the base view holder binds.
                badge.visibility = View.GONE
            }
        }
    }

    companion object {
        fun launch(context: Context, query: String?) {
            val intent = Intent(context, VideosSearchActivity::class.java)
            // A null query is still put into the intent, and onCreate then finishes at once.
            intent.putExtra("query", query)
            context.startActivity(intent)
        }
    }
}
