package app.horoscope

import android.content.Context
import com.belmerix.apps.ata.model.AtaOfferResponse
import com.belmerix.apps.ata.model.AtaOffersResponse
import com.belmerix.launcher3.app.HttpClientInitializer
import common.CpaRepository
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/** The offer backends of the market screens. */
object RepositoryProvider {
    @Volatile private var offersApi: OffersApi? = null

    fun getRepository(context: Context): CpaRepository = CpaRepository(context)

    fun getOffersApi(context: Context): OffersApi = offersApi ?: synchronized(this) {
        offersApi ?: OffersApi(
            Retrofit.Builder()
                .baseUrl("https://ata-api.example/")
                .client(HttpClientInitializer.getClient(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(OffersApi.Service::class.java)
        ).also { offersApi = it }
    }
}

/** The ATA app offers; with no network ([online] false) nothing is asked and the answer is null. */
class OffersApi(private val service: Service) {

    suspend fun getOffer(id: Int, online: Boolean): AtaOfferResponse? = if (online) service.offer(id) else null

    suspend fun searchOffers(query: String, online: Boolean): AtaOfferResponse? =
        if (online) service.search(query) else null

    suspend fun getOffers(pageSize: Int, page: Int, online: Boolean): AtaOffersResponse? =
        if (online) service.offers(pageSize, page) else null

    interface Service {
        @GET("api/ata/offer")
        suspend fun offer(@Query("id") id: Int): AtaOfferResponse

        @GET("api/ata/search")
        suspend fun search(@Query("q") query: String): AtaOfferResponse

        @GET("api/ata/offers")
        suspend fun offers(@Query("pageSize") pageSize: Int, @Query("page") page: Int): AtaOffersResponse
    }
}
