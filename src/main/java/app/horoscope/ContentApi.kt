package app.horoscope

import com.belmerix.spoco.model.MobileWebContentResponse
import retrofit2.http.GET
import retrofit2.http.Query

/** The news content service (base URL in ApiClientProvider). */
interface ContentApi {
    /** One article by its id or by its slug (a null one is left out of the request). */
    @GET("api/content/article")
    suspend fun fetchArticle(
        @Query("id") id: Int?,
        @Query("slug") slug: String?
    ): MobileWebContentResponse
}
