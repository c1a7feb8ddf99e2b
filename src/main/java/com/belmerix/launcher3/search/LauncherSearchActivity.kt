/*
 * Runs the launcher's search screen. A query arrives from a process-text intent, an intent extra,
 * the search field or a tapped suggestion, and loadSearchUrl turns it into a web search in a
 * Custom Tab, saves it to recent suggestions and logs the submit. The companion builds the search
 * URI and the Custom Tab intent, which both the activity and the static launch helpers use. The
 * mutable `query` field is the shared working query: the text listener, onCreate, onNewIntent and
 * suggestion clicks set it before loadSearchUrl reads it. Quick links from the view model are
 * shown (at most five), their impression URLs are requested on an IO coroutine, and the whole list
 * is cached to a file.
 */
package com.belmerix.launcher3.search

import android.app.PendingIntent
import android.app.SearchManager
import android.app.TaskStackBuilder
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SearchRecentSuggestionsProvider
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.BaseColumns
import android.provider.SearchRecentSuggestions
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SearchView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.android.launcher3.Utilities
import com.android.launcher3.util.PackageUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.home.horoscope.R
import com.belmerix.apps.cpa.model.CpaOffer
import com.belmerix.launcher3.api.quicklink.QuickLink
import com.belmerix.launcher3.app.HttpClientInitializer
import com.belmerix.spoco.list.MobileWebArticleActivity
import com.belmerix.spoco.model.SponsoredContentArticle
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.util.concurrent.TimeUnit
import app.horoscope.AppLogger
import app.horoscope.Analytics
import app.horoscope.AppSettingsStore
import app.horoscope.BrowserFallback
import com.belmerix.launcher3.cpa.AppCpaClickHandler
import app.horoscope.CustomTabsHelper
import app.horoscope.Dimens
import app.horoscope.OnSponsoredItemClickListener
import app.horoscope.SponsoredContentList
import app.horoscope.SponsoredContentTracker
import common.FirebaseRequests
import common.ToastUtils
import common.reportError
import okhttp3.Request

/**
 * Implements the sponsored-item click and scroll callbacks so sponsored lists can report clicks
 * and drags back to this screen.
 */
@AndroidEntryPoint
class LauncherSearchActivity : LauncherSearchBaseActivity(),
    OnSponsoredItemClickListener, SponsoredContentList.ScrollListener {

    /**
     * Supplies the quickLinks LiveData that initQuickLinks observes; each emission is a Result
     * wrapping an HTTP response.
     */
    private val viewModel: LauncherSearchViewModel by viewModels()
    /**
     * Stays null until initQuickLinks runs in onCreate; the observer reaches it through a safe
     * call.
     */
    private var quickLinksAdapter: QuickLinkAdapter? = null
    /**
     * Holds the Custom Tabs connection: it is bound in onStart and unbound in onStop, and
     * openCustomTab passes its session into buildCustomTabIntent.
     */
    private val customTabsHelper = CustomTabsHelper()
    private var searchView: SearchView? = null
    /**
     * Working query. Null or empty means there is nothing to search. onQueryTextChange overwrites
     * it on every edit, so loadSearchUrl always uses the latest typed text.
     */
    private var query: String? = null
    /**
     * Both branches of onResume set this to true, so focus is requested for the keyboard only on
     * the first resume, and only when the query is empty.
     */
    private var hasShownKeyboard = false
    private var inputMethodManager: InputMethodManager? = null
    /**
     * Created in onCreate and written by loadSearchUrl; the suggestions adapter reads the same
     * provider through getSearchSuggestionsCursor.
     */
    private var recentSuggestions: SearchRecentSuggestions? = null

    /**
     * Used as the analytics screen, as the article source and as the prefix of the `scr` redirect
     * parameter ("search_ql").
     */
    override fun getScreenName(): String {
        return "search"
    }

    /**
     * Static helpers that build search URLs and Custom Tab intents, and start this activity from
     * other screens.
     */
    companion object SearchNavigator {

        /**
         * Returns "google.com" only when the stored provider is exactly "Google". Any other value,
         * including a missing or empty one, selects the other host, so a stored "Bing" also goes
         * to api.search.example.
         */
        private fun getSearchHost(context: Context): String {
            val searchEngine =
                AppSettingsStore.getInstance(context).getString("pref_searchProvider", null)

            return if (searchEngine != null && searchEngine.isNotEmpty() && "Google" == searchEngine) {
                "google.com"
            } else {
                "api.search.example"
            }
        }

        private fun buildSearchUri(context: Context, query: String) =
            Uri.Builder().scheme("https")
                .authority(getSearchHost(context))
                .appendPath("search")
                .appendQueryParameter("q", query)
                .appendQueryParameter(
                    "productVertical",
                    context.applicationContext.packageName.let {
                        // Falls back to the fixed package string only when the application package
                        // name is null or empty.
                        if (it == null || it.isEmpty()) {
                            "com.home.horoscope"
                        } else {
                            it
                        }
                    }
                )
                .appendQueryParameter(
                    "installVersion",
                    FirebaseRequests.getInstance(context).getString("install_version").let {
                        // Uses the built-in default only when no install_version value is stored
                        // or the stored value is empty.
                        if (it == null || it.isEmpty()) {
                            "2.17.0-horoscope-zodiac"
                        } else {
                            it
                        }
                    }
                )
                .apply {
                    // Inside run, `this` is the stored string. appendQueryParameter is not a
                    // String method, so it resolves to the Uri.Builder that is the receiver of the
                    // surrounding apply.
                    FirebaseRequests.getInstance(context).getString("advertising_id").run {
                        if (this != null && this.isNotEmpty()) {
                            appendQueryParameter("gaid", this)
                        }
                    }
                }
                .apply {
                    // Same pattern as gaid: userClass is appended only for a non-empty stored
                    // value.
                    FirebaseRequests.getInstance(context).getString("UserClass").run {
                        if (this != null && this.isNotEmpty()) {
                            appendQueryParameter("userClass", this)
                        }
                    }
                }
                .build()

        /**
         * The session can be null, and startWithBackStack passes null; then the tab is not tied to
         * the helper's bound connection.
         */
        private fun buildCustomTabIntent(
            context: Context,
            session: CustomTabsSession?
        ): CustomTabsIntent {

            return CustomTabsIntent.Builder(session)
                .setDefaultShareMenuItemEnabled(true)
                .setUrlBarHidingEnabled(true)
                .setShowTitle(true)
                .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setStartAnimations(
                    context,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )
                .setExitAnimations(
                    context,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
                .apply {
                    // Search action button that opens the search overlay
                    ContextCompat.getDrawable(context, R.drawable.ic_search_white_24dp)?.let {
                        // setActionButton accepts only a Bitmap, so the vector or resource
                        // drawable is rasterised first.
                        val bitmap = it.toBitmap()
                        // FLAG_IMMUTABLE exists only from API 23, hence the version check. Because
                        // the request code and target are fixed and FLAG_UPDATE_CURRENT is set,
                        // every build reuses the same PendingIntent instead of creating a new one.
                        val pendingIntent = PendingIntent.getActivity(
                            context,
                            1619,
                            Intent(context, LauncherSearchOverlayActivity::class.java),
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT
                                    or PendingIntent.FLAG_IMMUTABLE
                            else PendingIntent.FLAG_UPDATE_CURRENT
                        )

                        // The final `true` asks the browser to tint the icon to match the toolbar.
                        setActionButton(bitmap, context.getString(R.string.search), pendingIntent, true)
                    }
                }
                .build()
        }

        /**
         * NEW_TASK|CLEAR_TASK discards any existing task for this activity, so a fresh instance
         * runs onCreate and reads the query and start_from extras. onNewIntent does not handle
         * this path.
         */
        fun start(
            context: Context,
            query: String?,
            selectQuery: Boolean,
            startFrom: String?
        ) {
            // start_from may be null here. hasExtra still returns true in onCreate, so startFrom
            // becomes null and is logged as an empty string.
            context.startActivity(
                Intent(context, LauncherSearchActivity::class.java)
                    .addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                    .putExtra("query", query)
                    .putExtra("select_query", selectQuery)
                    .putExtra("start_from", startFrom)
            )
        }

        /**
         * Starts two activities in one new task: the search screen sits under a browser view of
         * the search URI, so pressing back from the results lands on an empty search screen. The
         * search intent carries no query.
         */
        fun startWithBackStack(context: Context, query: String, startFrom: String?) {
            TaskStackBuilder.create(context)
                .addNextIntent(
                    Intent(context, LauncherSearchActivity::class.java)
                        .putExtra("start_from", startFrom)
                )
                .addNextIntent(
                    buildCustomTabIntent(context, null)
                        .intent
                        .setData(buildSearchUri(context, query))
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                .startActivities()
        }
    }

    /**
     * Time of the last accepted sponsored click, used for the 150 ms debounce in
     * onSponsoredItemClick.
     */
    private var lastClickTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.debug("onCreate: ")

        // Can be null; hideKeyboard does nothing when it is.
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

        if (Utilities.ATLEAST_MARSHMALLOW && intent.hasExtra(Intent.EXTRA_PROCESS_TEXT)) {
            // Selected text from ACTION_PROCESS_TEXT takes priority. The extra is read only on
            // Marshmallow or later, where that action exists.
            query = intent.getStringExtra(Intent.EXTRA_PROCESS_TEXT)
        }

        if (query == null || query!!.isEmpty()) {

            // The plain "query" extra is used only when process text was absent or empty.
            query = intent.getStringExtra("query")
        }

        AppLogger.debug("onCreate: query = [$query]")

        // Precedence is ACTION_VIEW first, then process text, then an explicit start_from extra,
        // then "search_bar". An intent from start() with startFrom "voice" and no action yields
        // "voice".
        val startFrom: String? = when (intent.action) {
            Intent.ACTION_VIEW -> {

                Intent.ACTION_VIEW
            }
            else -> {

                if (Utilities.ATLEAST_MARSHMALLOW && intent.hasExtra(Intent.EXTRA_PROCESS_TEXT)) {

                    Intent.ACTION_PROCESS_TEXT
                } else {

                    if (intent.hasExtra("start_from")) {

                        intent.getStringExtra("start_from")
                    } else {
                        "search_bar"
                    }
                }
            }
        }


        // A null startFrom is logged as "" so the event always carries the key.
        Analytics.logEvent(
            this,
            "search_open",
            mapOf("start_from" to (startFrom ?: ""))
        )

        // Authority and mode (DATABASE_MODE_QUERIES) must match how RecentSearchProvider sets up
        // its suggestions. Otherwise saved queries will not line up with its table.
        recentSuggestions =
            SearchRecentSuggestions(this, "com.home.horoscope.search.RecentSearchProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES)
        // The layout must be inflated before the findViewById calls in this method and in
        // initSearchView and initQuickLinks.
        setContentView(R.layout.activity_launcher_search)

        (findViewById<View>(R.id.app_bar) as AppBarLayout)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                val actionBar: ActionBar? = supportActionBar
                // verticalOffset is zero or negative as the bar collapses, so its negation is the
                // scrolled distance, clamped to 0..8dp. If 8dp is 24 px, an offset of -30 gives
                // elevation 24 and an offset of 0 gives 0.
                val elevation: Int = (-verticalOffset)
                    .coerceAtMost(Dimens.dpToPx(8))
                    .coerceAtLeast(0)
                actionBar?.elevation = elevation.toFloat()
            })

        // The search view must exist before loadSearchUrl below, which clears its text through the
        // field.
        initSearchView()

        initQuickLinks()

        // A query here can only come from process text or the "query" extra; typed text arrives
        // later through the listener.
        if (query != null && query!!.isNotEmpty()) {
            // The ACTION_PROCESS_TEXT branch matches the start_from chosen above. "app_drawer" and
            // "voice" can only arrive through the "start_from" extra.
            val submitType: String = when (startFrom) {
                Intent.ACTION_PROCESS_TEXT -> {

                    "text_process"
                }
                "app_drawer" -> {

                    "app_drawer"
                }
                "voice" -> {

                    "voice"
                }
                else -> {

                    "default"
                }
            }

            // loadSearchUrl reads the `query` field set above, not a parameter.
            loadSearchUrl(submitType)
        }
    }

    /**
     * Handles intents delivered to a running instance. Only process-text and ACTION_SEARCH produce
     * a search; any other action leaves both values null and nothing happens. getIntent is not
     * replaced, so onCreate's extras are not read again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val searchTerm: String?
        val submitType: String?

        if (Utilities.ATLEAST_MARSHMALLOW
            && Intent.ACTION_PROCESS_TEXT == intent.action) {

            submitType = "text_process"
            searchTerm = intent.getStringExtra(Intent.EXTRA_PROCESS_TEXT)

        } else if (Intent.ACTION_SEARCH == intent.action) {

            submitType = "other"
            searchTerm = intent.getStringExtra(SearchManager.QUERY)

        } else {
            submitType = null
            searchTerm = null

        }

        // A null or empty term is ignored, so no empty search is submitted from a new intent.
        if (searchTerm != null && searchTerm.isNotEmpty()) {

            // Passing false sets the text without firing onQueryTextSubmit, which avoids a second
            // search on top of the loadSearchUrl call below.
            searchView?.setQuery(searchTerm, false)
            searchView?.clearFocus()

            // Stores the term in `query` so that loadSearchUrl searches for it.
            updateSearchBarQuery(searchTerm)
            loadSearchUrl(submitType)
        }
    }

    override fun onResume() {
        super.onResume()

        // On the first resume with no query, focus is requested so the keyboard can appear. Every
        // later resume, and any resume with a query, clears focus and hides the keyboard.
        if (!hasShownKeyboard && (query == null || query!!.isEmpty())) {

            AppLogger.debug("onResume: Show keyboard")
            searchView?.requestFocus()
            hasShownKeyboard = true

        } else {

            AppLogger.debug("onResume: Hide keyboard")

            searchView?.clearFocus()
            hideKeyboard(searchView)
            hasShownKeyboard = true
        }
    }

    override fun onStart() {
        super.onStart()

        // Binding here and unbinding in onStop keeps the connection limited to the visible period,
        // and it is rebound after each stop.
        customTabsHelper.bind(this)
    }

    override fun onStop() {

        // Unbinds before super.onStop, the reverse of onStart's order.
        customTabsHelper.unbind(this)
        super.onStop()
    }

    override fun onSponsoredItemClick(view: View?, item: SponsoredContentArticle, position: Int) {
        // Debounce window in milliseconds. Clicks at t=1000 and t=1100 keep only the first, since
        // 100 < 150. A click at t=1200 passes, because lastClickTime moves only on accepted
        // clicks.
        val minClickInterval: Long = 150

        if (System.currentTimeMillis() - lastClickTime < minClickInterval) {
            return
        }

        lastClickTime = System.currentTimeMillis()

        hideKeyboard(searchView)

        val analyticsParams =
            mutableMapOf(
                "id" to (item.uid ?: ""),
                "key" to (item.link ?: ""),
                "aff" to (item.affiliate ?: ""),
                "position" to position.toString()
            )

        // A List's toString gives "[a, b]"; stripping the brackets logs "a, b". The tags key is
        // left out when there are no tags.
        if (item.tags.isNotEmpty()) {
            analyticsParams["tags"] = item.tags.toString()
                .replace("[", "")
                .replace("]", "")
        }

        Analytics.logEvent(
            this,
            "sponsored_content_clicked",
            analyticsParams
        )

        // Opens the in-app article only when the target is "app" and uid is all digits, because
        // uid is later converted with toInt(). Any other item falls through to a Custom Tab on its
        // link.
        if ("app" == item.target
                && !item.uid.isNullOrEmpty()
                && TextUtils.isDigitsOnly(item.uid)) {

            // Only the in-app article path calls trackClick here; the Custom Tab path relies on
            // the analytics event above.
            SponsoredContentTracker.trackClick(
                this,
                item.link,
                item.uid,
                getScreenName(),
                position,
                item.affiliate
            )

            // The article activity gets both native ad units and starts in a fresh task because of
            // NEW_TASK|CLEAR_TASK.
            startActivity(
                MobileWebArticleActivity.ArticleIntentBuilder(
                    this,
                    getScreenName(),
                    item.uid!!.toInt()
                )
                    .setAdsConfig(
                        MobileWebArticleActivity.ArticleConfig.builder(
                            getScreenName()
                        ).setMetadata(
                            "ad_native_loaded_spoco",
                            "ad_native_failed_spoco",
                            "ad_native_clicked_spoco",
                            "ad_native_impression_spoco"
                        ).setPrimaryAdUnit(getString(R.string.native_banner_mobile_web_article), true).setSecondaryAdUnit(
                            getString(R.string.native_mobile_web_article), false
                        )
                            .build()
                    )
                    .build()
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )


        } else {

            // Covers non-"app" targets and uids that are missing or not numeric.
            openCustomTab(Uri.parse(item.link))
        }
    }

    /**
     * The helper's session is null until the bind in onStart connects. BrowserFallback is passed
     * to handle the case where no Custom Tabs provider can open the URI.
     */
    private fun openCustomTab(uri: Uri) {

        AppLogger.debug("openCustomTab: uri = [$uri]")

        CustomTabsHelper.openCustomTab(
            this,
            buildCustomTabIntent(
                this,
                customTabsHelper.session
            ),
            uri,
            BrowserFallback()
        )
    }

    /**
     * Returns true only when the hard-coded browser package is enabled and startActivity succeeds.
     * It returns false when that package is disabled or missing, or when any exception occurs, so
     * the caller can fall back to a chooser. It sets the package on the caller's intent object.
     */
    private fun openLinkInChrome(intent: Intent): Boolean {

        try {

            if (PackageUtils.isAppEnabled(packageManager, "com.android.chrome", 0)) {

                intent.setPackage("com.android.chrome")
                startActivity(intent)
                return true
            }

        } catch (e: Exception) {

            AppLogger.error("openLinkInChrome: error opening chrome, %s", e.message)
        }

        return false
    }

    /**
     * Changes state only when the value differs. A null argument is stored as "", so with a
     * current "cats", passing null clears both the field and `query`. Passing false sets the text
     * without submitting.
     */
    private fun updateSearchBarQuery(query: String?) {
        AppLogger.debug("updateSearchBarQuery: query = [$query]")

        if (this.query != query) {

            this.query = query ?: ""

            searchView?.setQuery(this.query, false)
        }
    }

    /**
     * Steps run in this order: open the search, save the query, clear the field, log the submit,
     * send the event. The query is saved before the field is cleared, and an empty query still
     * opens a search with q empty.
     */
    private fun loadSearchUrl(submitType: String?) {

        AppLogger.debug("loadSearchUrl: submitType = [$submitType]")

        openCustomTab(buildSearchUri(this, query ?: ""))
        recentSuggestions?.saveRecentQuery(query, null)
        searchView?.setQuery(null, false)

        // start_from is always "search_app" here; the caller's submit type goes into
        // click_location, and null becomes "".
        Analytics.logEvent(
            this,
            "search_submit",
            mapOf("start_from" to "search_app"
                , "click_location" to (submitType ?: ""))
        )

        // Any Throwable from the event call is caught, so it cannot stop the search that has
        // already opened.
        try {

            Adjust.trackEvent(AdjustEvent(getString(R.string.search_submit_adjust_id)))
        }
        catch (e: Throwable)
        {

        }
    }

    /**
     * Flags 0 hide the keyboard regardless of how it was shown.
     */
    private fun hideKeyboard(view: View?) {

        if (inputMethodManager != null) {

            inputMethodManager!!.hideSoftInputFromWindow(view!!.windowToken, 0)
        }
    }

    private fun initSearchView() {

        searchView = findViewById(R.id.search_query)

        // Keeps the field expanded at all times, shows a submit button and adds refine arrows to
        // suggestion rows.
        searchView?.isIconified = false
        searchView?.setIconifiedByDefault(false)
        searchView?.isSubmitButtonEnabled = true
        searchView?.isQueryRefinementEnabled = true

        searchView?.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {

                // Returning true marks the submit as handled, so SearchView does not launch its
                // own ACTION_SEARCH intent at this activity.
                override fun onQueryTextSubmit(query: String): Boolean {
                    AppLogger.debug("onQueryTextSubmit: query = [$query]")

                    searchView?.clearFocus()


                    this@LauncherSearchActivity.query = query

                    loadSearchUrl("keyboard")

                    hideKeyboard(searchView)

                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    AppLogger.debug("onQueryTextChange: newText = [$newText]")

                    // Returning false lets SearchView keep its default behaviour of updating the
                    // suggestion list.
                    query = newText

                    return false
                }
            }
        )

        searchView?.setOnSuggestionListener(
            object : SearchView.OnSuggestionListener {

                override fun onSuggestionSelect(position: Int): Boolean {
                    // Moving the highlight onto a suggestion does not act on it; only a click does.
                    return false
                }

                override fun onSuggestionClick(position: Int): Boolean {
                    return suggest(position)
                }

                // Reads the tapped row from the adapter's cursor and branches on suggest_type: 1
                // opens a site link, 3 launches an installed app, 4 handles an offer, and anything
                // else searches the row's text. It returns true when a row was handled and false
                // when there is no cursor or the position is invalid.
                private fun suggest(position: Int): Boolean {
                    val cursor: Cursor?

                    val view: SearchView? = searchView
                    cursor = if (view == null || view.suggestionsAdapter == null) {
                        null
                    } else {

                        view.suggestionsAdapter.cursor
                    }

                    if (cursor != null && cursor.moveToPosition(position)) {
                        searchView?.clearFocus()

                        when (cursor.getInt(
                            cursor.getColumnIndex("suggest_type")
                        )) {

                            // Site suggestion
                            1 -> {

                                val keyword = cursor.getString(
                                    cursor.getColumnIndex("suggest_text_1")
                                )

                                val uri = Uri.parse(
                                    cursor.getString(
                                        cursor.getColumnIndex("link_url")
                                    )
                                )

                                // Site suggestions open link_url through the browser package
                                // first; if that fails, a chooser opens; if no activity can handle
                                // it, a toast appears.
                                val intent = Intent(Intent.ACTION_VIEW, uri)

                                if (!openLinkInChrome(intent)) {
                                    try {
                                        startActivity(
                                            Intent.createChooser(intent, getString(R.string.open_with))
                                        )
                                    } catch (e: Exception) {
                                        ToastUtils.show(
                                            this@LauncherSearchActivity,
                                            getString(R.string.toast_activity_not_found)
                                        )
                                    }
                                }

                                // Clears the field and `query` after a site link opens, so the
                                // link text does not stay as a pending query.
                                updateSearchBarQuery(null)
                                hideKeyboard(searchView)

                                // packageName here is the activity's own package, and aff is the
                                // host of the opened link.
                                Analytics.logEvent(
                                    this@LauncherSearchActivity,
                                    "sitesuggest_clicked",
                                    mapOf(
                                        "package_name" to (packageName ?: ""),
                                        "aff" to (uri?.host ?: ""),
                                        "key" to (keyword ?: "")
                                    )
                                )
                            }

                            // Installed app
                            3 -> {

                                // This local packageName shadows the activity property for the
                                // rest of the branch.
                                val packageName = cursor.getString(
                                    cursor.getColumnIndex("package_name")
                                )

                                val className = cursor.getString(
                                    cursor.getColumnIndex("class_name")
                                )

                                val componentName =
                                    ComponentName(packageName, className)

                                // Launches the exact component from the row. This intent has no
                                // NEW_TASK flag, unlike onAppLaunched below.
                                startActivity(
                                    Intent(Intent.ACTION_MAIN).setComponent(componentName)
                                )

                                Analytics.logEvent(
                                    this@LauncherSearchActivity,
                                    "launch_app",
                                    mapOf(
                                        "package_name" to (packageName ?: ""),
                                        "class_name" to (className ?: "")
                                    )
                                )
                            }

                            // Offer
                            4 -> {

                                // Builds an offer from the row's offer_id, title, package and link
                                // columns, and hands it to the click handler with source "search".
                                val offer = CpaOffer()
                                offer.id = cursor.getInt(
                                    cursor.getColumnIndex("offer_id")
                                )

                                offer.appName = cursor.getString(
                                    cursor.getColumnIndex("suggest_text_1")
                                )

                                offer.appId = cursor.getString(
                                    cursor.getColumnIndex("package_name")
                                )

                                offer.link = cursor.getString(
                                    cursor.getColumnIndex("link_url")
                                )


                                AppCpaClickHandler(this@LauncherSearchActivity)
                                    .handleClick(offer, position, "search")
                            }

                            else -> {

                                // Plain suggestions such as recent queries become the query and
                                // are submitted with click_location "suggestion".
                                updateSearchBarQuery(
                                    cursor.getString(
                                        cursor.getColumnIndex("suggest_text_1")
                                    )
                                )

                                loadSearchUrl("suggestion")
                                hideKeyboard(searchView)
                            }
                        }


                        return true
                    }
                    return false
                }
            }
        )

        // Remove the side margins of the search edit frame
        val editFrame = searchView!!.findViewById<View>(R.id.search_edit_frame)!!

        // The existing params object is changed in place; only margin-type params are touched.
        val layoutParams = editFrame.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {

            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
        }

        // Attaches this activity's searchable configuration to the view. If the service is
        // unavailable, the view keeps no searchable info.
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager?

        if (searchManager != null) {

            searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        }

        // The trailing lambda supplies the cursor for each filter constraint; the callbacks handle
        // removing a recent query, choosing one and launching an app.
        searchView?.suggestionsAdapter = SearchSuggestionsAdapter(this, object : SearchSuggestionsAdapter.SuggestionListener {

            override fun onQueryRemoved(query: String) {

                // After deleting the row, the same text is set again so the suggestions are
                // re-queried without the removed entry.
                deleteRecentSearchQuery(query)

                if (searchView != null) {

                    searchView?.setQuery(searchView?.query, false)
                }
            }

            override fun onQueryChosen(query: String) {
                updateSearchBarQuery(query)
            }

            override fun onAppLaunched(componentName: ComponentName) {

                // NEW_TASK is added so the app starts in its own task.
                startActivity(
                    Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setComponent(componentName)
                )
            }
        }) { constraint -> getSearchSuggestionsCursor(constraint.toString()) }
    }

    private fun initQuickLinks() {

        quickLinksAdapter = QuickLinkAdapter(
            this
        ) { _, link, position ->
            if (link != null) {

                // Used only for the host in the analytics event below.
                val uri = Uri.parse(link.rurl)

                // Route the click through the redirect endpoint
                val redirectUri = Uri.parse("https://ads.example/redirect").buildUpon()
                    .appendQueryParameter("url", link.rurl)
                    .appendQueryParameter("aff", Uri.parse(link.rurl).host)
                    .appendQueryParameter("id", Uri.parse(link.rurl).lastPathSegment)
                    .appendQueryParameter("pos", position.toString())
                    .appendQueryParameter("scr", getScreenName() + "_ql")
                    .appendQueryParameter("gaid", getAdvertisingId())
                    .build()

                val intent = Intent(Intent.ACTION_VIEW, redirectUri)

                // Uses the same fallback chain as site suggestions: the browser package, then a
                // chooser, then a toast.
                if (!openLinkInChrome(intent)) {
                    try {
                        startActivity(Intent.createChooser(intent, getString(R.string.open_with)))
                    } catch (e: Exception) {
                        Toast.makeText(
                            this,
                            getString(R.string.toast_activity_not_found),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                Analytics.logEvent(
                    this,
                    "quicklinks_clicked",
                    mapOf(
                        "package_name" to (packageName ?: ""),
                        "aff" to (uri.host ?: ""),
                        "key" to (link.brand ?: ""),
                        "id" to (link.rank ?: "")
                    )
                )
            }
        }

        val quickLinksRecyclerView = findViewById<RecyclerView>(R.id.quicklinks_recycler_view)!!
        quickLinksRecyclerView.adapter = quickLinksAdapter

        // Only a successful response with non-empty data fills the list; every other outcome falls
        // through and hides the recycler.
        viewModel.quickLinks
            .observe(
                this
            ) { result ->
                val response = result.getOrNull()

                if (response != null && response.isSuccessful) {

                    val quickLinksResponse = response.body()

                    if (quickLinksResponse != null && !quickLinksResponse.data.isNullOrEmpty()) {

                        val quickLinks = try {

                            // take(5) keeps the first five items, or fewer if there are fewer.
                            quickLinksResponse.data?.take(5)

                        } catch (e: Exception) {
                            null
                        }

                        if (quickLinks != null) {

                            quickLinksAdapter?.setItems(quickLinks)
                            // Impressions are fired only for the items shown, not for the full
                            // list.
                            fireImpressions(quickLinks)
                        }

                        // Caches the full list, not only the five shown.
                        cacheQuickLinks(quickLinksResponse.data)
                        return@observe
                    }
                }

                // When the Result was a success but the response was unusable, there is no
                // exception, so the message is "unknown error".
                val message = result.exceptionOrNull()?.message ?: "unknown error"
                AppLogger.debug("initQuickLinks: invalid response, $message")
                quickLinksRecyclerView.visibility = View.GONE
            }
    }

    /**
     * Overwrites quicklinks.json in the cache directory with the list as JSON. use closes the
     * writer even on failure, and errors are only logged.
     */
    private fun cacheQuickLinks(quickLinks: List<QuickLink>) {

        try {

            BufferedWriter(FileWriter(File(cacheDir, "quicklinks.json"))).use { writer ->
                writer.write(Gson().toJson(quickLinks))
            }

        } catch (e: Exception) {

            AppLogger.error("cacheQuicklinks: error saving quicklinks to cache, %s", e.message)
        }
    }

    /**
     * Deletes recent-search rows whose query column exactly equals the input.
     */
    private fun deleteRecentSearchQuery(input: String?) {
        AppLogger.debug("deleteRecentSearchQuery: query = [$input]")

        getContentResolver().delete(
            RecentSearchProvider.suggestionsUri,
            "query = ?",
            arrayOf(input)
        )
    }

    /**
     * Hides the keyboard as soon as the user starts dragging a sponsored list.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

            hideKeyboard(searchView)
        }
    }

    /**
     * Empty input returns a cursor with only an _ID column and no rows. Otherwise it does a
     * substring LIKE match, so "cat" also matches "concatenate", and any % or _ in the input acts
     * as a wildcard.
     */
    private fun getSearchSuggestionsCursor(input: String): Cursor? {
        AppLogger.debug("getSearchSuggestionsCursor: query = [$input]")

        return if (input.isEmpty()) {

            // Return an empty cursor if no query
            MatrixCursor(arrayOf(BaseColumns._ID))

        } else

            getContentResolver().query(
                RecentSearchProvider.suggestionsUri,
                null,
                "query LIKE ?",
                arrayOf<String?>("%$input%"),
                null
            )
    }

    /**
     * Runs on an IO coroutine in lifecycleScope, so the work is cancelled when the activity is
     * destroyed. One client, derived from the shared one with a 10 s connect timeout, sends a GET
     * to each non-empty impurl in order. A failure is logged and reported, and the loop goes on to
     * the next link.
     */
    private fun fireImpressions(quickLinks: List<QuickLink?>) {

            lifecycleScope.launch(Dispatchers.IO) {

                val client =
                    HttpClientInitializer
                        .getClient(this@LauncherSearchActivity)
                        .newBuilder().connectTimeout(10L, TimeUnit.SECONDS).build()

                quickLinks.forEach { quickLink ->

                    val impurl = quickLink?.impurl

                    if (!impurl.isNullOrEmpty()) {

                        try {

                            val response = client.newCall(
                                Request.Builder()
                                    .url(impurl)
                                    .build()
                            ).execute()

                            AppLogger.d(
                                "fireImpressions: impression fired for quick link, %s",
                                response.isSuccessful
                            )
                            // Closing the response releases its connection for reuse by the next
                            // request.
                            response.close()

                        } catch (e: Exception) {

                            AppLogger.error(
                                "fireImpressions: error firing impression for quick link, %s",
                                e.message
                            )

                            reportError(
                                "quick_links_error",
                                IllegalStateException(e)
                            )
                        }
                    }
                }
            }

    }
}
