package common

import android.content.Context
import com.belmerix.apps.cpa.model.CpaOffer

/** The app offers (CPA) of the search backend. */
class CpaRepository(private val context: Context) {

    /** Offers matching [query], in the backend's order; blocks, so call it off the main thread. */
    fun getOffers(query: String): List<CpaOffer> =
        ApiClient.get(context).offers(query).execute().body() ?: emptyList()
}
