/*
 * Wraps one blocking suggestion request in Suggestions; any thrown error, or a null response body,
 * gives an empty list and never null.
 */
package common

import app.AppProvider

/** Suggested queries for what the user is typing, from the search backend. */
class QuerySuggestClient {

    /** Blocks; a failed request gives no suggestions. */
    fun search(query: String): Suggestions = Suggestions(
        runCatching { ApiClient.get(AppProvider.get()).querySuggestions(query).execute().body() }.getOrNull()
            ?: emptyList()
    )

    class Suggestions(private val results: List<String>) {
        fun results(): List<String> = results
    }
}
