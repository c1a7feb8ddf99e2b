/*
 * Runs repository requests on the IO dispatcher and hands each result back as its own LiveData,
 * which receives one value. Every call creates a fresh LiveData and launches a coroutine in
 * viewModelScope, so requests are not shared or cached, and clearing the view model cancels the
 * ones still running. runCatching turns thrown exceptions into a failed Result instead of letting
 * them escape the coroutine.
 */
package com.belmerix.apps.cpa.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belmerix.apps.cpa.model.CpaOffersCategory
import com.belmerix.apps.cpa.model.CpaOffersResponse
import common.CpaRepository
import app.horoscope.RepositoryProvider
import retrofit2.Response
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class TabbedMarketViewModel @Inject constructor(@ApplicationContext private val context: Context) : ViewModel() {
    /**
     * Built once per view model from the application context, so it does not hold an activity.
     */
    private val repository: CpaRepository = RepositoryProvider.getRepository(context.applicationContext)


    fun getAllCpaCategories(): LiveData<Result<Response<Array<CpaOffersCategory>>>> {
        val data = MutableLiveData<Result<Response<Array<CpaOffersCategory>>>>()

        viewModelScope.launch(Dispatchers.IO) {
            // postValue is needed because the coroutine runs off the main thread. The value
            // reaches observers later, on the main thread.
            data.postValue(
                runCatching {
                    repository.getAllCategories()
                }
            )
        }

        return data
    }

    /**
     * Same single-value pattern; resultId is passed to the repository unchanged.
     */
    fun getAppCpaSubCategory(categoryId: Int, offset: Int, resultId: String?): LiveData<Result<Response<CpaOffersResponse>>> {
        // A new holder per call, so observers of one request never see another request's result.
        val data = MutableLiveData<Result<Response<CpaOffersResponse>>>()

        viewModelScope.launch(Dispatchers.IO) {
            data.postValue(
                runCatching {
                    repository.getCategoryOffers(categoryId, offset, resultId)
                }
            )
        }

        return data
    }
}
