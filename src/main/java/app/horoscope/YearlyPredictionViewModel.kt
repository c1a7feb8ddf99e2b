package app.horoscope

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belmerix.launcher3.api.horoscope.model.PersonalYearPredictionRequest
import com.belmerix.launcher3.api.horoscope.model.PersonalYearPredictionResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The personal-year report of a birthday, from the horoscope API. */
class YearlyPredictionViewModel(application: Application) : AndroidViewModel(application) {
    private val resource = MutableLiveData<Resource<PersonalYearPredictionResponse>>()

    fun resourceLiveData(): LiveData<Resource<PersonalYearPredictionResponse>> = resource

    /** LOADING, then SUCCESS with the report or ERROR without one. */
    fun fetchPrediction(request: PersonalYearPredictionRequest) {
        resource.value = Resource(Status.LOADING, null)
        viewModelScope.launch {
            val fetched = withContext(Dispatchers.IO) {
                runCatching {
                    ApiClientProvider.getHoroscopeApi(getApplication()).getPersonalYear(request.day, request.month)
                        .execute().body()
                }.getOrNull()
            }
            resource.value = Resource(if (fetched != null) Status.SUCCESS else Status.ERROR, fetched)
        }
    }
}
