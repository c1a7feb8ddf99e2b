package com.belmerix.spoco.model

/**
 * A page of the sponsored-content feed: its [articles], the server's [resultId] for asking the next
 * page of the same results, the (1-based) position of its last article [endResult] and the
 * [totalResults] of the set.
 */
data class SponsoredContentResponse(
    val articles: List<SponsoredContentArticle>? = null,
    val resultId: String? = null,
    val endResult: Int = 0,
    val totalResults: Int = 0
)
