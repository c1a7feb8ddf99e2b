package app.horoscope

import retrofit2.http.GET
import retrofit2.http.Query

/** The ad server's article feed (base URL in ApiClientProvider). */
interface AdServerApi {
    /**
     * One page of articles. [page] is the 1-based position of the first article wanted
     * (ArticlesHelper sends its article count + 1); the server picks the page size and reports the
     * total. A null [query] is left out of the request.
     */
    @GET("api/articles")
    suspend fun fetchArticles(
        @Query("page") page: Int,
        @Query("loading") loading: Boolean,
        @Query("query") query: String?,
        @Query("screenName") screenName: String
    ): ArticlesResponse?
}
