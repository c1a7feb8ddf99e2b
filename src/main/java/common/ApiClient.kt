/*
 * Retrofit service of the search backend, built once and shared through get. The suspend calls
 * return a Response for coroutine callers. The Call methods are run by their callers, for example
 * with a blocking execute. Every call goes through the app's OkHttp client and parses JSON with
 * Gson.
 */
package common

import android.content.Context
import com.belmerix.apps.cpa.model.CpaOffer
import com.belmerix.apps.cpa.model.CpaOffersCategory
import com.belmerix.apps.cpa.model.CpaOffersResponse
import com.belmerix.launcher3.api.quicklink.QuickLinksResponse
import com.belmerix.launcher3.api.sitesuggest.SiteSuggestionsResponse
import com.belmerix.launcher3.app.HttpClientInitializer
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/** The search backend (quick links, site suggestions, suggested queries, app offers and the market's categories) on the app's one OkHttp client. */
interface ApiClient {

    @GET("api/search/quicklinks")
    suspend fun fetchQuickLinks(): Response<QuickLinksResponse>

    @GET("api/search/sites")
    fun siteSuggestions(@Query("q") query: String): Call<SiteSuggestionsResponse>

    /** Suggested queries that complete or contain [query]. */
    @GET("api/search/suggestions")
    fun querySuggestions(@Query("q") query: String): Call<List<String>>

    /** App offers matching [query]. */
    @GET("api/search/offers")
    fun offers(@Query("q") query: String): Call<List<CpaOffer>>

    /** The market's offer categories. */
    @GET("api/cpa/categories")
    suspend fun cpaCategories(): Response<Array<CpaOffersCategory>>

    /** A page of a category's offers from result [offset] (counted from 1), in the result set [resultId]. */
    @GET("api/cpa/offers")
    suspend fun cpaOffers(
        @Query("categoryId") categoryId: Int,
        @Query("offset") offset: Int,
        @Query("resultId") resultId: String?
    ): Response<CpaOffersResponse>

    companion object {
        // Volatile, so a thread that reads a non-null instance outside the lock sees a fully built
        // service.
        @Volatile private var instance: ApiClient? = null

        // Double-checked locking: the first null check skips the lock once the service exists. The
        // second check, inside synchronized, stops two racing threads from building two services.
        // The context is used only on the first call, to get the HTTP client.
        @JvmStatic
        fun get(context: Context): ApiClient = instance ?: synchronized(this) {
            instance ?: Retrofit.Builder()
                .baseUrl("https://search-api.example/")
                .client(HttpClientInitializer.getClient(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiClient::class.java)
                .also { instance = it }
        }
    }
}
