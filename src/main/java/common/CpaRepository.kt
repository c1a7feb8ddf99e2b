/*
 * Thin layer over the shared ApiClient for offers and market categories. The suspend calls pass
 * the Response through, so callers check the status and the body.
 */
package common

import android.content.Context
import com.belmerix.apps.cpa.model.CpaOffer
import com.belmerix.apps.cpa.model.CpaOffersCategory
import com.belmerix.apps.cpa.model.CpaOffersResponse
import retrofit2.Response

/** The app offers (CPA) of the search backend and the market. */
class CpaRepository(private val context: Context) {

    /** Offers matching [query], in the backend's order; blocks, so call it off the main thread. */
    fun getOffers(query: String): List<CpaOffer> =
        ApiClient.get(context).offers(query).execute().body() ?: emptyList()

    suspend fun getAllCategories(): Response<Array<CpaOffersCategory>> = ApiClient.get(context).cpaCategories()

    /**
     * resultId may be null; Retrofit then leaves it out of the query.
     */
    suspend fun getCategoryOffers(id: Int, offset: Int, resultId: String?): Response<CpaOffersResponse> =
        ApiClient.get(context).cpaOffers(id, offset, resultId)
}
