package app.horoscope

import androidx.core.app.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.spoco.lib.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArticlesHelper(
    private val activity: ComponentActivity,
    private val adapter: ArticlesAdapter,
    private val screenName: String
) {

    fun reload(amount: Int = 15, title: String? = null, titleLimit: Int? = null) {
        // Both resets are needed: a set allLoaded makes loadNextPage return at once, and a
        // zero count makes the next request ask for page 1.
        articleCount = 0
        allLoaded = false
        loadNextPage(amount, title, titleLimit)
    }

    companion object {
        fun attachScrollListener(articlesHelper: ArticlesHelper, recyclerView: RecyclerView): InfiniteScrollListener {
            val listener = InfiniteScrollListener(recyclerView) {
                loadMoreIfAvailable(articlesHelper)
            }
            articlesHelper.scrollListener = listener
            recyclerView.addOnScrollListener(listener)
            return listener
        }

        private fun loadMoreIfAvailable(articlesHelper: ArticlesHelper): Boolean {
            // Returns false once every article has been loaded, so no request is made.
            return articlesHelper.loadNextPage()
        }
    }

    private var scrollListener: InfiniteScrollListener? = null

    var featured = false
    var loading = false
        private set
    private var hasFooter = false
    private var showViewMore = false
    
    var blockedSources: Array<String>? = null
    var query: String? = null
    
    var requestInFlight = false
        private set
    private var allLoaded = false
    var articleCount = 0
        private set
    var adPositions: List<Int> = listOf()
    
    private var promoPackage: String? = null
    private var cacheSize: Int? = null

    init {
        if (activity.packageName == "com.belmerix.spoco") {
            promoPackage = "com.home.weather.radar"
            cacheSize = 5000000
        }
    }

    private fun insertItems(
        list: List<ArticlesResponse.Article>?,
        title: String?,
        titleLimit: Int?
    ) {
        // An empty or null list inserts nothing, including the title, view-more and footer items.
        if (activity.isDestroyed || activity.isFinishing || list.isNullOrEmpty()) return

        if (adapter.itemCount == 0) {
            adapter.setItems(ArrayList())
        }

        val items: MutableList<ArticlesAdapter.Item> = list.mapIndexed { index, article ->
            when {
                featured -> ArticlesAdapter.ArticleItem(article, screenName, 1000)
                // Every fourth article (index 0, 4, 8, …) gets view type 1002; featured mode
                // overrides this for all.
                index % 4 == 0 -> ArticlesAdapter.ArticleItem(article, screenName, 1002)
                else -> ArticlesAdapter.ArticleItem(article, screenName, 1001)
            }
        }.toMutableList()

        // On the first page, some articles go straight to fixed adapter positions
        if (articleCount == 0) {
            // Positions are visited in ascending order, and only those below the adapter's current
            // item count receive an article, each the first one not yet placed.
            adPositions.sorted().forEach { ad ->
                if (ad < adapter.itemCount) {
                    val item = items.removeAt(0)
                    adapter.insertItem(ad, item)
                }
            }
        }

        if (title != null) {
            items.add(0, ArticlesAdapter.TitleItem(title, titleLimit))
        }

        if (showViewMore) {
            val text = activity.getString(R.string.view_more)
            items.add(ArticlesAdapter.ViewMoreItem(text))
        }

        if (hasFooter) {
            items.add(ArticlesAdapter.FooterItem())
        }

        adapter.addItems(items)
    }


    private fun loadNextPage(amount: Int = 15, title: String? = null, titleLimit: Int? = null): Boolean {
        if (allLoaded) {
            AppLogger.log("loadNextPage: all articles loaded")
            return false
        }

        AppLogger.log("loadNextPage: amount = [$amount]")
        activity.lifecycleScope.launch {
            // The page number follows the article count, not the page count: after 15 articles the
            // next request asks for page 16.
            val page = articleCount + 1
            getArticles(page, amount, title, titleLimit)
        }
        return true
    }

    private suspend fun getArticles(
        page: Int,
        amount: Int?,
        title: String?,
        titleLimit: Int?
    ) {
        withContext(Dispatchers.IO) {
            // Offline, this returns before requestInFlight is touched, so the next scroll can try again.
            if (!NetworkUtils.isConnected(activity)) return@withContext
            if (requestInFlight) return@withContext
            // Overlapping calls return above while a request is in flight; the finally block
            // clears the flag.
            requestInFlight = true

            try {
                val response = ApiClientProvider.getAdServerApi(activity).fetchArticles(page, loading, query, screenName)
                
                if (response != null && !activity.isDestroyed && !activity.isFinishing) {
                    // lifecycleScope runs this on the main thread, where the adapter is updated.
                    activity.lifecycleScope.launch {
                        try {
                            // With amount = 15 and 20 articles returned, only the first 15 are kept;
                            // fewer than 15 are all kept.
                            val items = amount?.let { response.articles.subList(0, it.coerceAtMost(response.articles.size)) } ?: response.articles
                            val filtered = items.filter {
                                // Without a blocked list every article is kept.
                                blockedSources?.let { blocked -> 
                                    !blocked.contains(it.source)
                                } ?: true
                            }
                            
                            insertItems(filtered, title, titleLimit)
                            scrollListener?.onLoadComplete()
                            // Updated after insertItems, which treats a zero count as the first
                            // page; blocked articles are counted too, as the server's total and
                            // page positions include them.
                            articleCount += items.size

                            // Once the count reaches the server's total, no further pages are
                            // requested until reload.
                            if (articleCount >= response.total) {
                                AppLogger.log("getArticles: done")
                                allLoaded = true
                            } else {
                                AppLogger.log("getArticles: total = [$articleCount]")
                            }
                        } catch (e: Exception) {
                            AppLogger.log("getArticles: insert error. ${e.message}")
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.log("getArticles: load error. ${e.message}")
            } finally {
                requestInFlight = false
            }
        }
    }
}
