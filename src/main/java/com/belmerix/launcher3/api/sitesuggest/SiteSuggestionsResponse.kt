/*
 * Mirrors a nested body in which both levels may be null.
 */
package com.belmerix.launcher3.api.sitesuggest

/** The search backend's site suggestions for a query. */
data class SiteSuggestionsResponse(val siteSuggestions: Inner? = null) {
    data class Inner(val suggestions: List<SiteSuggestion>? = null)
}
