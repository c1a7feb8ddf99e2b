package com.belmerix.launcher3.api.sitesuggest

/** A sponsored site matching what the user types: its name, icon, link and the URL that records it was shown. */
data class SiteSuggestion(
    val brand: String? = null,
    val imageUrl: String? = null,
    val clickUrl: String? = null,
    val impressionUrl: String? = null
)
