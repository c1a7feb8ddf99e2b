package common

import android.content.Context
import app.horoscope.JsonConverterFactory
import com.belmerix.apps.cpa.model.CpaOffer
import com.belmerix.launcher3.api.quicklink.QuickLinksResponse
import com.belmerix.launcher3.api.sitesuggest.SiteSuggestionsResponse
import com.belmerix.launcher3.app.HttpClientInitializer
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

/** The search backend (quick links, site suggestions, suggested queries, app offers) on the app's one OkHttp client. */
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

    companion object {
        @Volatile private var instance: ApiClient? = null

        @JvmStatic
        fun get(context: Context): ApiClient = instance ?: synchronized(this) {
            instance ?: Retrofit.Builder()
                .baseUrl("https://search-api.example/")
                .client(HttpClientInitializer.getClient(context))
                .addConverterFactory(JsonConverterFactory.create())
                .build()
                .create(ApiClient::class.java)
                .also { instance = it }
        }
    }
}
