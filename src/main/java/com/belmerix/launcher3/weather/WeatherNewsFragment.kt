/*
 * Shows a paged list of weather articles with native ads mixed in. NewsAdapter holds the articles,
 * and adsAdapter wraps it, placing ads at position 1 and then at a repeating interval; the
 * RecyclerView is given the wrapper. onViewCreated loads page 1, and InfiniteScrollListener asks
 * for later pages until reachedEnd is set from a response. Each loadPage takes one result, sets or
 * appends the items, hides the progress bar, reports completion to the scroll listener, then stops
 * observing. Tapping an article opens the web-article screen with its ad units, records a
 * sponsored click when the item has a URL, and logs an analytics event.
 */
package com.belmerix.launcher3.weather

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.AppLogger
import app.horoscope.Analytics
import app.horoscope.SponsoredContentTracker
import app.horoscope.BaseItemAdapter
import app.horoscope.Dimens
import app.horoscope.InfiniteScrollListener
import com.bumptech.glide.Glide
import app.horoscope.ItemClickListener
import app.horoscope.SpacingDecoration
import com.home.horoscope.R
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import com.belmerix.ads.util.NativeAdUtils
import com.belmerix.launcher3.weather.model.BreakingWeatherArticle
import com.belmerix.launcher3.weather.vm.BreakingWeatherViewModel
import com.belmerix.spoco.list.MobileWebArticleActivity
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class WeatherNewsFragment : Hilt_WeatherNewsFragment() {
    private val affiliate = "BreakingWeather"
    private val screenName = "weather_news"
    private val breakingViewModel by viewModels<BreakingWeatherViewModel>()
    private var scrollListener: InfiniteScrollListener? = null
    private var progressBar: View? = null
    /**
     * Set after every load; while true the scroll listener asks for no more pages.
     */
    private var reachedEnd = false
    /**
     * Holds the last requested page; it is pre-incremented on scroll, so the first scroll load
     * asks for page 2.
     */
    private var page = 1
    /**
     * Lazy, so requireActivity runs only on first use, after the fragment is attached.
     */
    private val newsAdapter by lazy {
        NewsAdapter(requireActivity()) { view, item, position ->
            try {
                startActivity(
                    MobileWebArticleActivity.ArticleIntentBuilder(requireActivity(), screenName, item.id)
                        .setAdsConfig(
                            MobileWebArticleActivity.ArticleConfig
                                .builder(screenName)
                                .setPrimaryAdUnit(getString(R.string.native_banner_mobile_web_article), true)
                                .setSecondaryAdUnit(getString(R.string.native_mobile_web_article), false)
                                .build()
                        )
                        .build()
                )
                // Reached only if startActivity did not throw, and skipped when the item has no
                // postUrl.
                item.postUrl?.let { url ->
                    SponsoredContentTracker.trackClick(
                        requireActivity(),
                        url,
                        item.id.toString(),
                        screenName,
                        position,
                        affiliate,
                    )
                }
            } catch (e: Exception) {
                AppLogger.error("onItemClicked: error starting mobile web activity. ${e.message}")
            } finally {
                // In finally, so the click is logged even when opening the article failed.
                Analytics.logEvent(
                    requireActivity(),
                    "weather_article_clicked",
                    mapOf("id" to item.id.toString())
                )
            }
        }
    }
    /**
     * Every argument is a lambda, so nothing is read from the fragment when this field is created;
     * the ad wrapper is built on first access to value.
     */
    private val adsAdapter = MaxRecyclerAdapterLazy(
        { requireActivity() },
        { newsAdapter },
        { getString(R.string.native_weather_details) },
        { screenName },
        MaxNativeAdViewBindings.Custom(R.layout.fragment_weather_news_native_ad).build()
    ) {
        // The first ad sits at position 1; later ads repeat at twice the ad spacing measured for
        // the large article layout.
        addFixedPosition(1)
        setRepeatingInterval(
            2 * NativeAdUtils.getAdSpacing(
                requireActivity(),
                R.layout.spoco_article_item_large
            )
        )
    }

    private fun loadPage(page: Int) {
        // Each call returns a new observable result for that page.
        breakingViewModel.getBreakingWeather(screenName, page).run {
            observe(viewLifecycleOwner) {
                it.let { resource ->
                    resource.data?.let { data ->
                        data.items()?.let { items ->
                            newsAdapter.apply {
                                // An empty adapter takes the page as its full list; otherwise the
                                // page is appended. If page 1 came back empty, the next page also
                                // goes through setItems.
                                if (itemCount == 0) {
                                    setItems(items)
                                } else {
                                    addItems(items)
                                }
                            }
                        }
                    }
                    // With no data, loading counts as finished, so a failed response stops paging.
                    // For example, currentPage 3 with pageCount 3 gives true.
                    reachedEnd = resource.data?.run { currentPage() >= pageCount() } ?: true
                }
                progressBar?.visibility = View.GONE
                scrollListener?.onLoadComplete()
                // Detaching after the first emission means each page is handled once.
                removeObservers(viewLifecycleOwner)
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Checked first so that destroying does not build a wrapper that was never used.
        if (adsAdapter.isInitialized()) {
            adsAdapter.value.destroy()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_weather_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progress_bar)
        view.findViewById<RecyclerView>(R.id.recycler_view)?.let { recyclerView ->
            recyclerView.addItemDecoration(SpacingDecoration(Dimens.dpToPx(16)))
            // The callback returns false to refuse loading at the end, and true once a new page
            // request has started.
            scrollListener = InfiniteScrollListener(recyclerView) {
                if (reachedEnd) return@InfiniteScrollListener false
                loadPage(++page)
                true
            }.also {
                recyclerView.addOnScrollListener(it)
            }
            // The wrapper, not newsAdapter, becomes the list adapter, and its ads start loading
            // here.
            recyclerView.adapter = adsAdapter.value.apply { loadAds() }
        }
        // Passes 1 directly; the page field already starts at 1.
        loadPage(1)
    }

    class NewsAdapter(
        context: Context,
        itemClickListener: ItemClickListener<BreakingWeatherArticle>
    ) :
        BaseItemAdapter<BreakingWeatherArticle, NewsAdapter.ArticleViewHolder>(
            context,
            Glide.with(context),
            itemClickListener
        ) {
        override fun onCreateViewHolder(
            layoutInflater: LayoutInflater,
            parent: ViewGroup,
            viewType: Int
        ): ArticleViewHolder {
            return ArticleViewHolder(
                layoutInflater.inflate(
                    R.layout.spoco_article_item_large,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(
            viewHolder: ArticleViewHolder,
            item: BreakingWeatherArticle,
            position: Int
        ) {
            // Skipped for layouts without an image view; the image loads through the Glide manager
            // passed to the base adapter.
            viewHolder.imageView?.let {
                requestManager.load(item.featuredImage)
                    .into(it)
            }
            viewHolder.titleView?.text = item.title
            viewHolder.summaryView?.text = item.description
        }

        class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val imageView: ImageView? = itemView.findViewById(R.id.image)
            val titleView: TextView? = itemView.findViewById(android.R.id.title)
            val summaryView: TextView? = itemView.findViewById(R.id.summary)

            /**
             * The date view is hidden because onBindViewHolder never fills it.
             */
            init {
                itemView.findViewById<TextView?>(R.id.date)?.let {
                    it.visibility = View.GONE
                }
            }
        }
    }
}
