/*
 * Models one page of the article feed, in which every text field of an article may be missing.
 */
package app.horoscope

/** One page of the article feed: the articles and the server's total for the whole feed. */
data class ArticlesResponse(
    val articles: List<Article>,
    val total: Int
) {
    data class Article(
        val id: Int,
        val title: String?,
        val summary: String?,
        val url: String?,
        val source: String?
    )
}
