package app.horoscope

import android.content.Context
import com.belmerix.launcher3.app.HttpClientInitializer
import com.belmerix.spoco.model.SponsoredContentResponse
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** The sponsored-content (search feed) backend on the app's one OkHttp client. */
object SponsoredClient {

    interface Api {
        /** The page of [feature]'s feed starting at [offset] of the result set [resultId] ("" for a new one). */
        @GET("api/search/sponsored")
        suspend fun getArticles(
            @Query("feature") feature: String,
            @Query("resultId") resultId: String,
            @Query("offset") offset: Int,
            @QueryMap referrer: Map<String, String>
        ): Response<SponsoredContentResponse>
    }

    fun create(context: Context): Api = Retrofit.Builder()
        .baseUrl("https://search-api.example/")
        .client(HttpClientInitializer.getClient(context))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Api::class.java)
}
