/*
 * Lists the games of one category in a RecyclerView wrapped by a lazily built ad-placer adapter,
 * with a spinner to sort them. The game list and the category come from saved state first, then
 * from the launching intent; if either is missing, the activity finishes. Sorting sorts a copy of
 * games and hands it to the adapter, so games keeps the order it arrived in. For Favorites, every
 * resume after the first refetches from GamesRepository and routes the result through postGames to
 * applyGames on the UI thread. Tapping a game opens GameStartActivity with that game.
 */
package com.belmerix.launcher3.games

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.horoscope.AppLogger
import app.horoscope.Analytics
import app.horoscope.Dimens
import app.horoscope.SpacingDecoration
import app.horoscope.GameItemClickListener
import app.horoscope.GamesRepository
import app.horoscope.GamesAdapter
import app.horoscope.InsetItemDecoration
import com.home.horoscope.R

@AndroidEntryPoint(GamesBaseActivity::class)
class GamesCategoryActivity : Hilt_GamesCategoryActivity(), GameItemClickListener {
	@Inject
	lateinit var gamesRepository: GamesRepository
	private var titleView: TextView? = null
	private var sortSpinner: Spinner? = null
	private var emptyView: TextView? = null
	private var recyclerView: RecyclerView? = null
	private var games: List<Game>? = null
	private var fromSource: String? = null
	private var category: String? = null
	private var selectedGame: Game? = null
	/**
	 * Spinner positions 0, 1 and 2 pick these three comparators in that order; titles compare
	 * case-insensitively.
	 */
	private val titleAscComparator: Comparator<Game> = Comparator<Game> { game1, game2 -> compareTitleAsc(game1,  game2) }
	private val titleDescComparator: Comparator<Game> = Comparator<Game> { game1, game2 -> compareTitleDesc(game1,  game2) }
	/**
	 * Puts the larger lastOpened value first, because compareByLastOpened compares game2 to game1.
	 */
	private val lastOpenedComparator: Comparator<Game> = Comparator<Game> { game1, game2 -> compareByLastOpened(game1,  game2) }
	private val adScreenName = "games_categories"
	/**
	 * Built on first use; this activity also serves as the item click listener through invoke.
	 */
	private val adapterHolder: Lazy<GamesAdapter> = lazy { GamesAdapter(this, this) }
	private val gamesAdapter get() = adapterHolder.value
	private val nativeAdUnitId get() = getString(R.string.native_games_category)
	/**
	 * Each value is given as a lambda and read only when value is first requested in onCreate.
	 * onDestroy checks isInitialized so it never builds the adapter just to destroy it.
	 */
	private val adPlacerAdapter = MaxRecyclerAdapterLazy(
		{ this@GamesCategoryActivity },
		{ gamesAdapter },
		{ nativeAdUnitId },
		{ adScreenName },
		MaxNativeAdViewBindings.Medium().build(),
		AdPlacerSettingsConfigurer
	)

	/**
	 * Stays true until the first onResume ends, so Favorites skips a refetch right after onCreate
	 * has loaded the list.
	 */
	private var initialLoad = true

	/**
	 * Only Recents gets a third option, at index 2, which maps to the lastOpened comparator;
	 * selecting it sorts recents that way.
	 */
	private fun addRecentsOption( spinnerOptions: MutableList<String>) {
		if (category == "Recents") {
			spinnerOptions.add("Recent ")
			sortSpinner?.setSelection(spinnerOptions.size - 1)
			if (games?.isEmpty() == true) {
				emptyView?.text = "No games have been played recently!"
				emptyView?.setVisibility(View.VISIBLE)
			}
		}
	}

	/**
	 * An empty list hides the recycler and a non-empty one shows it again.
	 */
	private fun applyGames(activity: GamesCategoryActivity, games: ArrayList<Game>) {
		// Replaces the stored list and then rebuilds the spinner, so the Recents option and the
		// empty message match the new list.
		activity.games = games
		activity.setupSortSpinner()
		activity.gamesAdapter.setItems(games)
		if (activity.games?.isEmpty() == true) {
			activity.recyclerView?.setVisibility(View.GONE)
			activity.emptyView?.setVisibility(View.VISIBLE)
		} else {
			activity.recyclerView?.setVisibility(View.VISIBLE)
			activity.emptyView?.setVisibility(View.GONE)
		}
	}

	/**
	 * Each call builds a fresh adapter from a new list, so calls from onCreate, onNewIntent and
	 * applyGames never pile up options; A-Z and Z-A stay at positions 0 and 1.
	 */
	private fun setupSortSpinner() {
		val spinnerOptions: MutableList<String> = mutableListOf<String>()
		spinnerOptions.add("A-Z ")
		spinnerOptions.add("Z-A ")
		val categoriesAdapter = ArrayAdapter(this,  R.layout.spinner_item, spinnerOptions)
		categoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
		sortSpinner?.setAdapter(categoriesAdapter)
		addRecentsOption(spinnerOptions)
	}

	private fun openGameStart() {
		val intent = Intent(this, GameStartActivity::class.java)
		intent.putExtra("from", "category")
		intent.putExtra("game_item", selectedGame)
		startActivity(intent)
	}

	fun onGameClicked(view: View?, item: Game, index: Int) {
		selectedGame = item
		openGameStart()
	}

	/**
	 * Fulfils GameItemClickListener, which is a function type, by forwarding to onGameClicked.
	 */
	override fun invoke(view: View?, item: Game, index: Int) {
		onGameClicked(view, item, index)
	}

	/**
	 * When opened from "main", the games list is started again before finishing; any other source
	 * just finishes.
	 */
	override fun onBackPressed() {
		if ("main" == fromSource) {
			startActivity(Intent(this, GamesListActivity::class.java))
		}
		finish()
	}

	private fun onBackClicked(activity: GamesCategoryActivity, view: View?) {
		activity.onBackPressed()
	}

	private fun postGames(activity: GamesCategoryActivity, games: ArrayList<Game>) {
		// runOnUiThread keeps the view updates in applyGames on the main thread, whichever thread
		// the repository callback uses.
		activity.runOnUiThread(java.lang.Runnable { activity.applyGames(activity, games) })
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_games_category)
		// Saved state wins over the intent, so a recreated activity keeps its last list rather
		// than the launch extras.
		games = savedInstanceState?.getParcelableArrayList<Game>("games") ?: intent?.getParcelableArrayListExtra<Game>("games")

			if (games == null) {
				AppLogger.warn("onCreate: invalid games list")
				finish()
				return
			}
		category = savedInstanceState?.getString("game_category") ?: intent?.getStringExtra("game_category")

		if (category == null) {
			AppLogger.warn("onCreate: invalid category")
			finish()
			return
		}
		// The open event is logged only when from comes from the intent, so recreating from saved
		// state doesn't log it again.
		var from = savedInstanceState?.getString("from")
		if (from == null && intent != null) {
			from = intent.getStringExtra("from")
			if (from != null) {
				Analytics.logEvent(this, "game_category_opened", mapOf(
					"from" to from,
					"category" to (category ?: ""))
				)
			}
		}
		fromSource = from
		findViewById<View>(R.id.back_button)!!.setOnClickListener { view: View? -> onBackClicked(this, view) }
		titleView = findViewById<TextView?>(R.id.title)
		// Trims every character up to and including the space, as java.lang.String.trim does
		titleView?.setText(category?.trim { it <= ' ' })
		sortSpinner = findViewById<Spinner>(R.id.sort_spinner)
		sortSpinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parent: AdapterView<*>?, view: View?,  position: Int, id: Long) {
				// Returns when games is null and sorts a copy otherwise.
				val sortedGames = games?.toMutableList() ?: return
				// Any position past 2 matches no comparator and leaves the list unsorted.
				val sortComparator = when (position) {
					0 -> titleAscComparator
					1 -> titleDescComparator
					2 -> lastOpenedComparator
					else -> null
				} ?: return
				sortedGames.sortWith(sortComparator)
				gamesAdapter.setItems(sortedGames)
			}

			override fun onNothingSelected(parent: AdapterView<*>?) {
				// Do nothing.
			}
		})
		emptyView = findViewById<TextView>(R.id.empty_view)
		recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
		recyclerView?.addItemDecoration(SpacingDecoration(Dimens.dpToPx(8)))
		recyclerView?.addItemDecoration(object : InsetItemDecoration(Dimens.dpToPx(8)) {
			override fun applyInsets(position: Int): Boolean {
				// Insets apply only to rows the ad placer marks as ads.
				return adPlacerAdapter.value.adPlacer.isAdPosition(position)
			}
		})
		// Ads start loading before the ad-placer adapter is attached to the recycler.
		recyclerView?.let { recycler ->
			val adapter = adPlacerAdapter.value
			adapter.loadAds()
			recycler.adapter = adapter
		}
		setupSortSpinner()
	}

	override fun onDestroy() {
		if (adPlacerAdapter.isInitialized()) {
			adPlacerAdapter.value.destroy()
		}
		super.onDestroy()
	}

	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		val games = intent.getParcelableArrayListExtra<Game>("games")
		val category = intent.getStringExtra("game_category")
		// A new intent is applied only when it carries a list and names a different category; the
		// same category keeps the current list and sort.
		if ((games != null) && ((this.category != category))) {
			this@GamesCategoryActivity.games = games
			this.category = category
			setupSortSpinner()
			titleView?.setText(category)
			gamesAdapter.setItems(games)
		}
	}

	override fun onResume() {
		super.onResume()
		if ("Favorites" == category) {
			if (games?.isEmpty() == true) {
				recyclerView?.setVisibility(View.GONE)
				emptyView?.setVisibility(View.VISIBLE)
			} else {
				emptyView?.setVisibility(View.GONE)
				recyclerView?.setVisibility(View.VISIBLE)
			}
			if (!initialLoad) {
				// The fetched list goes through postGames to applyGames, which replaces games and
				// rebuilds the spinner.
				gamesRepository.fetchFavoriteGames { games: ArrayList<Game> -> this@GamesCategoryActivity.postGames(this@GamesCategoryActivity, games) }
			}
		}
		// Runs for every category after the Favorites branch: the empty view shows when games is
		// null or empty.
		emptyView?.setVisibility(if (games.isNullOrEmpty()) View.VISIBLE else View.GONE)
		initialLoad = false
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// putParcelableArrayList needs an ArrayList, so the list is copied into one; a null list
		// is saved as null.
		outState.putParcelableArrayList("games", games?.let { ArrayList<Game>(it) })
		outState.putString("game_category", category)
		outState.putString("from", fromSource)
	}

	private fun compareTitleAsc(game1: Game, game2: Game): Int {
		return String.CASE_INSENSITIVE_ORDER.compare(game1.title, game2.title)
	}

	private fun compareTitleDesc(game1: Game, game2: Game): Int {
		return String.CASE_INSENSITIVE_ORDER.compare(game2.title, game1.title)
	}

	private fun compareByLastOpened(game1: Game, game2: Game): Int {
		return game2.lastOpened.compareTo(game1.lastOpened)
	}
}
