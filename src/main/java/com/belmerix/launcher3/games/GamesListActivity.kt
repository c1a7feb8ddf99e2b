/*
 * Shows the games list grouped by category, with native ads mixed into the RecyclerView. Games
 * come from the view model's LiveData, are filtered by rating and grouped in populateCategories,
 * and are then handed to the category adapter. The ads adapter wraps that adapter. A timestamp in
 * preferences under games.last_refresh, written after each grouping, decides whether a resume or a
 * pull-to-refresh reloads. Favorites and recents are fetched again on every resume and cached, so
 * the buttons that open them do nothing until the first fetch returns.
 */
package com.belmerix.launcher3.games

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.horoscope.Analytics
import app.horoscope.AppSettingsStore as AppPreferences
import app.horoscope.Dimens
import app.horoscope.GameCategoriesAdapter
import app.horoscope.GamesRepository
import app.horoscope.InsetItemDecoration
import app.horoscope.SpacingDecoration
import com.home.horoscope.R
import common.ToastUtils

/**
 * Shows the available games grouped by category.
 */
@AndroidEntryPoint(GamesBaseActivity::class)
class GamesListActivity : Hilt_GamesListActivity(), GameCategoriesAdapter.Listener {

    @Inject
    lateinit var gamesRepository: GamesRepository

    private var emptyStateLayout: ConstraintLayout? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Null until the first fetchFavoriteGames callback runs; onFavoritesClicked ignores clicks
     * until then. recents works the same way.
     */
    private var favorites: List<Game>? = null
    private var recents: List<Game>? = null

    private val viewModelLazy = viewModels<GamesViewModel>()

    private val viewModel get() = viewModelLazy.value

    private val categoryAdapterLazy = lazy { GameCategoriesAdapter(this, this) }

    private val categoryAdapter get() = categoryAdapterLazy.value

    /**
     * Wraps categoryAdapter, so RecyclerView positions include ad slots. The configurator sets a
     * fixed ad position of 1, a repeating interval of 6, up to 2 preloaded ads and at most 16 ads.
     */
    private val adsAdapterLazy = MaxRecyclerAdapterLazy(
        contextProvider = { this },
        recyclerAdapterProvider = { categoryAdapter },
        adUnitIdProvider = { getNativeAdUnitId() },
        analyticsScreenNameProvider = { getScreenName() },
        nativeAdViewBinder = MaxNativeAdViewBindings.Medium().build(),
        configurator = {
            addFixedPosition(1)
            setRepeatingInterval(6)
            setMaxPreloadedAdCount(2)
            setMaxAdCount(16)
        })

    private val adsAdapter get() = adsAdapterLazy.value

    /**
     * Lets onResume skip the stale reload on the first resume, because onCreate has already called
     * loadGames.
     */
    private var firstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra is logged as an empty string, not null.
        val from = intent?.getStringExtra("from")
        Analytics.logEvent(
            this,
            "games_app_opened",
            mapOf(
                "from" to from.orEmpty()
            )
        )

        setContentView(R.layout.activity_games_list)

        emptyStateLayout = findViewById(R.id.empty_state)

        swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.apply {
            setOnRefreshListener {
                refreshIfStale()
            }
        }

        findViewById<View>(R.id.favorites)!!.apply {
            setOnClickListener {
                onFavoritesClicked(it)
            }
        }

        findViewById<View>(R.id.recents)!!.apply {
            setOnClickListener {
                onRecentsClicked(it)
            }
        }

        findViewById<View>(R.id.retry)!!.apply {
            setOnClickListener {
                onRetryClicked(it)
            }
        }

        // The layout manager is set here, and the adapter is set below, only if the view exists in
        // the layout.
        recyclerView =
            findViewById<RecyclerView>(R.id.recycler_view)
                ?.apply {
                    layoutManager = LinearLayoutManager(this@GamesListActivity, RecyclerView.VERTICAL, false)
                }

        recyclerView?.apply {
            // Extra insets go only to positions the ad placer reports as ads. Ordinary rows get
            // only the shared 8 dp spacing.
            addItemDecoration(object : InsetItemDecoration(Dimens.dpToPx(8)) {
                override fun applyInsets(position: Int): Boolean {
                    return adsAdapter.adPlacer.isAdPosition(position)
                }
            })
            addItemDecoration(SpacingDecoration(Dimens.dpToPx(8)))
            setPadding(
                Dimens.dpToPx(8),
                Dimens.dpToPx(8),
                Dimens.dpToPx(8),
                Dimens.dpToPx(8),
            )
            adapter = adsAdapter.apply {
                loadAds()
            }
        }

        loadGames()
    }

    override fun onDestroy() {
        // Checks isInitialized first, because reading adsAdapter would otherwise build the adapter
        // just to destroy it.
        if (adsAdapterLazy.isInitialized()) {
            adsAdapter.destroy()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // With no stored timestamp the default is -1, so the elapsed time equals the current time
        // plus 1 and always passes the 4-hour test.
        if ((System.currentTimeMillis() - AppPreferences.getInstance(this).getLong("games.last_refresh", -1L)) >= TimeUnit.HOURS.toMillis(
                4
            ) && !firstResume
        ) {
            loadGames()
        }

        // Runs on every resume, so the favorites and recents lists pick up changes made in other
        // screens.
        gamesRepository.fetchFavoriteGames {
            storeFavorites(it)
        }

        gamesRepository.fetchRecentGames {
            storeRecents(it)
        }

        firstResume = false
    }

    private fun getNativeAdUnitId(): String {
        return getString(R.string.native_game_list)
    }

    private fun loadGames() {
        // Each observed value stops the refresh spinner. A null Resource shows the error toast and
        // the empty state; a Resource with null data changes nothing else.
        viewModel.getGames().observe(this) {
            swipeRefreshLayout?.isRefreshing = false
            if (it != null) {
                it.data?.let { games ->
                    populateCategories(games)
                    setEmptyStateVisible(false)
                }
            } else {
                ToastUtils.show(this, R.string.games_load_error)
                setEmptyStateVisible(true)
            }
        }
    }

    private fun refreshIfStale() {
        // Pull-to-refresh reloads only if 15 minutes have passed since the last grouping;
        // otherwise it just stops the spinner.
        if ((System.currentTimeMillis() - AppPreferences.getInstance(this).getLong("games.last_refresh", -1L)) >= TimeUnit.MINUTES.toMillis(
                15
            )
        ) {
            loadGames()
        } else {
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    private fun onFavoritesClicked(view: View) {
        favorites?.let {
            openFavorites(it)
        }
    }

    private fun onRecentsClicked(view: View) {
        recents?.let {
            openRecents(it)
        }
    }

    private fun onRetryClicked(view: View) {
        loadGames()
    }

    private fun storeFavorites(list: ArrayList<Game>) {
        favorites = list
    }

    private fun storeRecents(list: ArrayList<Game>) {
        recents = list
    }

    /**
     * Keeps only games rated at or below the max_game_rating resource, then adds each game under
     * every one of its categories. Example: A in [Action, Puzzle] and B in [Action] give
     * Action=[A, B] and Puzzle=[A]. Games stay in input order within a category.
     */
    private fun populateCategories(list: List<Game>) {
        val categories: MutableMap<String, MutableList<Game>> = HashMap()
        for (item in list) {
            if (item.rating <= resources.getInteger(R.integer.max_game_rating)) {
                for (category in item.categories) {
                    var games = categories[category]
                    if (games == null) {
                        games = mutableListOf()
                    }
                    games.add(item)
                    categories[category] = games
                }
            }
        }

        // Categories are sorted by name, because HashMap iteration order is not defined.
        val orderedList =
            ArrayList(categories.entries).sortedWith(Comparator { o1: Map.Entry<String, Any>, o2: Map.Entry<String, Any> ->
                compareValues(
                    o1.key,
                    o2.key
                )
            })

        // An empty result leaves the adapter's previous items in place, but the timestamp below is
        // still written.
        if (orderedList.isNotEmpty()) {
            @Suppress("UNCHECKED_CAST")
            categoryAdapter.setItems(orderedList as MutableList<Map.Entry<String, List<Game>>>)
        }

        AppPreferences.getInstance(this).putLong("games.last_refresh", System.currentTimeMillis())
    }

    /**
     * INVISIBLE, not GONE, keeps both views' layout space while swapping between them.
     */
    private fun setEmptyStateVisible(visible: Boolean) {
        if (visible) {
            recyclerView?.visibility = View.INVISIBLE
            emptyStateLayout?.visibility = View.VISIBLE
        } else {
            recyclerView?.visibility = View.VISIBLE
            emptyStateLayout?.visibility = View.INVISIBLE
        }
    }

    private fun openCategory(category: String, games: List<Game>) {
        val categoryIntent = Intent(this, GamesCategoryActivity::class.java)
        categoryIntent.putExtra("game_category", category)
        // Copied into an ArrayList because putParcelableArrayListExtra requires one.
        // GamesCategoryActivity receives the list and its label under the keys game_category and
        // games.
        val gamesList = ArrayList(games)
        categoryIntent.putParcelableArrayListExtra("games", gamesList)
        startActivity(categoryIntent)
    }

    private fun openFavorites(games: List<Game>) {
        val categoryIntent = Intent(this, GamesCategoryActivity::class.java)
        // Favorites and recents reuse the category screen with a fixed label in place of a
        // category name.
        categoryIntent.putExtra("game_category", "Favorites")
        val gamesList = ArrayList(games)
        categoryIntent.putParcelableArrayListExtra("games", gamesList)
        startActivity(categoryIntent)
    }

    private fun openGame(game: Game) {
        val gameStartIntent = Intent(this, GameStartActivity::class.java)
        gameStartIntent.putExtra("from", "main")
        gameStartIntent.putExtra("game_item", game)
        startActivity(gameStartIntent)
    }

    private fun openRecents(games: List<Game>) {
        val categoryIntent = Intent(this, GamesCategoryActivity::class.java)
        categoryIntent.putExtra("game_category", "Recents")
        val gamesList = ArrayList(games)
        categoryIntent.putParcelableArrayListExtra("games", gamesList)
        startActivity(categoryIntent)
    }

    override fun getScreenName(): String {
        return "games_list"
    }

    override fun onCategoryClick(category: String, games: List<Game>) {
        openCategory(category, games)
    }

    override fun onGameClick(v: View, item: Game, position: Int) {
        openGame(item)
    }

}
