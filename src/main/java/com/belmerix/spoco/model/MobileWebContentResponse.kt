package com.belmerix.spoco.model

/** One article of the content backend (ContentApi.fetchArticle): what the article screen shows. */
data class MobileWebContentResponse(
    val content: Content
) {
    data class Content(
        val id: Int,
        val slug: String?,
        val title: String?,
        val featuredImage: String?,
        val featuredImageAttribution: String?,
        /** The article body, one paragraph each. */
        val paragraphs: List<String>?
    )
}
