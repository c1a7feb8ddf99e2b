/*
 * Answers search-suggestion queries with one merged cursor built from sources in a fixed order: up
 * to three offers, installed activities whose label matches, site suggestions, saved recent
 * queries from the parent provider's store, then remote query suggestions. Every row carries a
 * suggest_type (4 offer, 3 app, 1 site, 0 history, 2 suggested query) so readers can tell the
 * sources apart. An id counter passes through the loaders, each returning the highest id it used.
 * All fetching happens synchronously inside query, except impression pings, which run on the IO
 * dispatcher.
 */
package com.belmerix.launcher3.search

import android.content.SearchRecentSuggestionsProvider
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.belmerix.launcher3.api.sitesuggest.SiteSuggestion
import com.belmerix.launcher3.api.sitesuggest.SiteSuggestionsResponse
import com.belmerix.launcher3.app.HttpClientInitializer
import common.ApiClient
import common.AppComponents
import app.horoscope.AppLogger
import common.CpaRepository
import common.QuerySuggestClient
import common.reportError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request
import java.util.Arrays

class RecentSearchProvider : SearchRecentSuggestionsProvider() {
    /**
     * Resolved on first use, so the repository is only touched when a query longer than two
     * characters reaches loadCpaOffers.
     */
    private val cpaRepository: CpaRepository by lazy {
        AppComponents.get().cpaRepository()
    }
    private val querySuggestClient by lazy {
        QuerySuggestClient()
    }

    companion object {
        /**
         * Columns of every returned cursor; each source fills only some of them and the rest stay
         * null.
         */
        private val suggestionColumns = arrayOf(
            "_id",
            "date",
            "query",
            "display1",
            "suggest_text_1",
            "package_name",
            "class_name",
            "image_url",
            "link_url",
            "offer_id",
            "suggest_type"
        )

        @JvmStatic
        val suggestionsUri: Uri = Uri.parse("content://com.home.horoscope.search.RecentSearchProvider/suggestions")
    }

    /**
     * The parent needs this setup before its onCreate runs, which doing it in the constructor
     * ensures; DATABASE_MODE_QUERIES makes the store record query text.
     */
    init {
        setupSuggestions("com.home.horoscope.search.RecentSearchProvider", DATABASE_MODE_QUERIES)
    }

    override fun onCreate(): Boolean {
        AppLogger.debug("onCreate: ")
        return super.onCreate()
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        sortOrder: String?
    ): Cursor? {
        AppLogger.debug("query: uri = [$uri], selection = [$selection], selectionArgs = [${Arrays.toString(selectionArgs)}]")

        // Only the first selection argument is used, with every '%' removed, so "%cal%" becomes
        // "cal"; a null or empty result makes query return null.
        val query = selectionArgs?.get(0)?.replace("%", "")
        if (query != null && query.isNotEmpty()) {
            val cursor = MatrixCursor(suggestionColumns)
            // Offer ids start at 1, so with two offers maxId is 2 and the next row gets id 3.
            var maxId = if (query.isNotEmpty()) loadCpaOffers(query, cursor) else 0

            // Without a context, matching installed apps are skipped.
            val packageManager = context?.packageManager
            if (query.isNotEmpty() && packageManager != null) {
                DefaultActivitiesList(packageManager)
                    .forEach { resolveInfo ->
                        val label = resolveInfo.loadLabel(packageManager).toString()
                        // Case is ignored, so a capitalised query matches the app's label.
                        if (label.contains(query, ignoreCase = true)) {
                            cursor.newRow()
                                .add("_id", ++maxId)
                                .add("date", System.currentTimeMillis())
                                .add("query", query)
                                .add("display1", label)
                                .add("suggest_text_1", label)
                                .add("package_name", resolveInfo.activityInfo.packageName)
                                .add("class_name", resolveInfo.activityInfo.name)
                                .add("suggest_type", 3)
                        }
                    }
            }

            // Together with the length check inside loadSiteSuggestions, only queries of 3 to 7
            // characters produce site rows.
            if (query.isNotEmpty() && query.length >= 2 && query.length < 8) {
                maxId = loadSiteSuggestions(query, cursor, maxId)
            }

            // Saved queries are collected so loadSuggestedQueries can drop remote suggestions that
            // repeat one exactly.
            val history = mutableListOf<String>()
            // The parent reads the recent-query store with the original arguments; use closes its
            // cursor after the rows are copied.
            super.query(uri, projection, selection, selectionArgs, sortOrder)?.use {
                val idIndex = it.getColumnIndex("_id")
                val dateIndex = it.getColumnIndex("date")
                val queryIndex = it.getColumnIndex("query")
                while (it.moveToNext()) {
                    val id = it.getInt(idIndex)
                    val date = it.getLong(dateIndex)
                    // This shadows the typed query only inside the loop, so later code still sees
                    // the user's text.
                    val query = it.getString(queryIndex)
                    history.add(query)
                    cursor.newRow()
                        .add("_id", id)
                        .add("date", date)
                        .add("query", query)
                        .add("display1", query)
                        .add("suggest_text_1", query)
                        .add("suggest_type", 0)
                    // Saved rows keep their stored ids, so the counter is raised to the largest of
                    // them and suggested queries are numbered after it.
                    maxId = maxId.coerceAtLeast(id)
                }
            }

            if (query.isNotEmpty()) {
                maxId = loadSuggestedQueries(query, cursor, maxId, history)
            }

            AppLogger.debug("query: max id = [$maxId]")

            return cursor
        }

        return null
    }

    /**
     * Adds at most three offer rows for queries longer than two characters and returns the last id
     * used, which equals the number of rows added; on any exception it logs and returns the ids
     * used so far.
     */
    private fun loadCpaOffers(query: String, cursor: MatrixCursor): Int {
        var maxId = 0

        if (query.isNotEmpty() && query.length > 2) {
            try {
                val offers = cpaRepository.getOffers(query)

                if (offers.isNotEmpty()) {
                    var added = 0
                    var i = 0
                    while (i < offers.size && added < 3) {
                        // Only the first three and the seventh and eighth components of each offer
                        // are read.
                        val (id, displayName, appPackage, _, _, _, storeUrl, image) = offers[i]

                        cursor.newRow()
                            .add("_id", ++maxId)
                            .add("offer_id", id)
                            .add("suggest_text_1", displayName)
                            .add("image_url", image)
                            .add("link_url", storeUrl)
                            .add("package_name", appPackage)
                            .add("suggest_type", 4)

                        added++
                        i++
                    }
                }
            } catch (e: Exception) {
                AppLogger.error("loadCpaOffers: error loading cpa offers, %s", e.message)
            }
        }

        return maxId
    }

    /**
     * Makes a blocking call for queries longer than two characters, adds one row per returned
     * suggestion, fires an impression for each suggestion with a URL, and returns the updated id
     * counter.
     */
    private fun loadSiteSuggestions(query: String, cursor: MatrixCursor, maxId: Int): Int {
        var maxIdLocal = maxId
        if (query.isNotEmpty() && query.length > 2) {
            try {
                val context = context
                if (context != null) {
                    // Any failure in the call becomes null, and a null body or missing nested
                    // field gives an empty list, so no rows are added.
                    val response: SiteSuggestionsResponse? = runCatching {
                        val client = ApiClient.get(context)
                        client.siteSuggestions(query).execute().body()
                    }.getOrNull()
                    val suggestions: List<SiteSuggestion> = response?.siteSuggestions?.suggestions ?: emptyList()
                    for (suggestion in suggestions) {
                        cursor.newRow()
                            .add("_id", ++maxIdLocal)
                            .add("suggest_text_1", suggestion.brand)
                            .add("image_url", suggestion.imageUrl)
                            .add("link_url", suggestion.clickUrl)
                            .add("suggest_type", 1)

                        val impressionUrl = suggestion.impressionUrl
                        if (impressionUrl != null && impressionUrl.isNotEmpty()) {
                            reportSiteSuggestImpression(impressionUrl)
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.error("loadSiteSuggestions: error loading site suggestions, %s", e.message)
            }
        }
        return maxIdLocal
    }

    /**
     * Each call launches its own coroutine in a new scope on the IO dispatcher, so query does not
     * wait for the ping.
     */
    private fun reportSiteSuggestImpression(url: String) {
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                val context = context
                if (context != null) {
                    val request = Request.Builder().url(url).build()
                    val httpClient = HttpClientInitializer.client(context)
                    httpClient.newCall(request).execute().use { response ->
                        AppLogger.debug("reportSiteSuggestImpression: impression fired for site suggestion, ${response.code}")
                    }
                }
            }.onFailure { throwable ->
                AppLogger.error("reportSiteSuggestImpression: error firing impression for site suggestion, ${throwable.message}")
                // The failure is also reported, wrapped so it carries the impression-error
                // message.
                context?.let { it.reportError(throwable = IllegalStateException("impression error", throwable)) }
            }
        }
    }

    /**
     * Adds remote suggestions for queries longer than one character until the cursor holds 10 rows
     * across all sources; with 9 rows already present, only one is added.
     */
    private fun loadSuggestedQueries(query: String, cursor: MatrixCursor, maxId: Int, history: List<String>): Int {
        var maxIdLocal = maxId

        if (query.isNotEmpty() && query.length > 1) {
            val suggestedQueries = querySuggestClient.search(query).results()
            val currentTimeMillis = System.currentTimeMillis()
            var idx = 0
            while (idx < suggestedQueries.size && cursor.count < 10) {
                val suggestion = suggestedQueries[idx]
                // The check is exact and case-sensitive, so "Cats" is still added when "cats" was
                // saved.
                if (!history.contains(suggestion)) {
                    cursor.newRow()
                        .add("_id", ++maxIdLocal)
                        .add("date", currentTimeMillis)
                        .add("query", suggestion)
                        .add("display1", suggestion)
                        .add("suggest_text_1", suggestion)
                        .add("suggest_type", 2)
                }

                idx++
            }
        }

        return maxIdLocal
    }
}
