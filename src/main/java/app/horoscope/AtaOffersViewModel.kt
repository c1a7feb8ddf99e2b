/*
 * Loads offers on background threads from three inputs: a single offer id, a search query and a
 * page number. Each setter posts to its own trigger, and switchMap turns the newest trigger value
 * into a coroutine request on Dispatchers.IO that is cancelled with the ViewModel. Single-offer
 * and search results are merged into one MediatorLiveData, and paged lists go to a separate
 * LiveData. Any request that throws is logged and emits null, so observers must handle null.
 * Requests run only while a LiveData has an active observer.
 */
package app.horoscope

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.belmerix.apps.ata.model.AtaOfferResponse
import com.belmerix.apps.ata.model.AtaOffersResponse
import kotlinx.coroutines.Dispatchers

class AtaOffersViewModel(application: Application):AndroidViewModel(application){

    private val offerIdLive = MutableLiveData<Int>()
    private val searchQueryLive = MutableLiveData<String>()
    private val pageLive = MutableLiveData<Int>()

    val pageSize = 50

    private val offerResponseLive:MediatorLiveData<AtaOfferResponse?>
    private val offersResponseLive:LiveData<AtaOffersResponse?>
    /**
     * Both merged sources feed one mediator, so the result that arrives last wins, whether it came
     * from setOfferId or setSearchQuery.
     */
    init{
        val mediator = MediatorLiveData<AtaOfferResponse?>()
        val offerSource = offerIdLive.switchMap { id ->
            liveData<AtaOfferResponse?>(viewModelScope.coroutineContext + Dispatchers.IO) {
                try {
                    val response = RepositoryProvider.getOffersApi(application)
                        .getOffer(id, NetworkUtils.isConnected(application))
                    emit(response)
                } catch (e: Exception) {
                    AppLogger.logError(e)
                    emit(null)
                }
            }
        }
        // addSource only subscribes while the mediator has an active observer, so neither lookup
        // starts until getOfferResponse() is observed.
        mediator.addSource(offerSource){
            mediator.postOfferResponse(it)
        }

        val querySource = searchQueryLive.switchMap { query->
            liveData<AtaOfferResponse?>(viewModelScope.coroutineContext + Dispatchers.IO) {
                try {
                    val response = RepositoryProvider.getOffersApi(application)
                        .searchOffers(query, NetworkUtils.isConnected(application))
                    emit(response)
                } catch (e: Exception) {
                    AppLogger.logError(e)
                    emit(null)
                }
            }
        }
        mediator.addSource(querySource){
            mediator.postQueryResponse(it)
        }
        offerResponseLive = mediator

        // Pages are fetched pageSize (50) at a time, and this stream stays separate from the
        // merged single-offer and search results.
        offersResponseLive = pageLive.switchMap { page ->
            liveData<AtaOffersResponse?>(viewModelScope.coroutineContext + Dispatchers.IO) {
                try {
                    emit(
                        RepositoryProvider.getOffersApi(application)
                            .getOffers(
                                pageSize,
                                page,
                                NetworkUtils.isConnected(application)
                            )
                    )
                } catch (e: Exception) {
                    AppLogger.logError(e)
                    emit(null)
                }
            }
        }

    }

    /**
     * Posts only when the id differs from the value already applied, so calling it twice with 7
     * triggers one request.
     */
    fun setOfferId(id:Int){
        if(offerIdLive.value == null || offerIdLive.value!! != id) {
            offerIdLive.postValue(id)
        }
    }

    fun setSearchQuery(name:String){
        // The comparison also accepts null, so the first query posts even when it is an empty
        // string.
        if(searchQueryLive.value != name) {
            searchQueryLive.postValue(name)
        }
    }

    fun setPage(page:Int){
        if(pageLive.value == null || pageLive.value!! != page)
        pageLive.postValue(page)
    }

    /**
     * Both helpers post to the same LiveData, so observers cannot tell a search result from a
     * direct offer lookup.
     */
    private fun MediatorLiveData<AtaOfferResponse?>.postOfferResponse(response:AtaOfferResponse?){
        postValue(response)
    }

    private fun MediatorLiveData<AtaOfferResponse?>.postQueryResponse(response:AtaOfferResponse?){
        postValue(response)
    }

    fun getOfferResponse() = offerResponseLive

    fun getOffersResponse() = offersResponseLive
}
