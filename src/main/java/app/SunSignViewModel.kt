/*
 * Merges two feeds into one Resource LiveData: the stored prediction of the chosen sign, and the
 * state and result of each network refresh. The state field is shared, so each stored emission
 * carries the state of the latest publish. selectSign must be called first; refresh does nothing
 * without a sign.
 */
package app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.belmerix.launcher3.HubLauncherApp
import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The daily horoscope of one sign: the stored predictions (HubLauncherApp.sunSignStore) at once, then
 * fresh ones from the horoscope API, which are stored too.
 */
class SunSignViewModel(application: Application) : AndroidViewModel(application) {
    private val app = application as HubLauncherApp
    private val resource = MediatorLiveData<Resource<SunSignPredictionResponse>>()
    private var sign: String? = null
    private var stored: LiveData<SunSignPredictionResponse>? = null
    private var state = SunSignState.LOADING

    fun resourceLiveData(): LiveData<Resource<SunSignPredictionResponse>> = resource

    /** Shows [sign]'s predictions and fetches fresh ones; the sign already shown changes nothing. */
    fun selectSign(sign: String?) {
        // The first call always goes on, since stored starts null. A null sign is stored, but
        // refresh then returns at once.
        if (sign == this.sign && stored != null) return
        this.sign = sign
        // Detaching the old sign's source keeps its updates from overwriting the new sign's data.
        stored?.let { resource.removeSource(it) }
        stored = app.sunSignStore.prediction(sign).also { source ->
            resource.addSource(source) { resource.value = Resource(state, it) }
        }
        refresh()
    }

    /** Fetches and stores the shown sign's predictions; on failure the stored ones stay, with ERROR. */
    fun refresh() {
        val sign = sign ?: return
        publish(SunSignState.LOADING, stored?.value)
        viewModelScope.launch {
            val fetched = withContext(Dispatchers.IO) {
                runCatching {
                    // A null body or any exception becomes null; only a received body is saved.
                    app.getHoroscopeApi().getPrediction(sign).execute().body()?.also { app.sunSignStore.save(it) }
                }.getOrNull()
            }
            // A result for a sign that changed during the fetch is dropped.
            if (sign == this@SunSignViewModel.sign) {
                publish(if (fetched != null) SunSignState.SUCCESS else SunSignState.ERROR, fetched ?: stored?.value)
            }
        }
    }

    private fun publish(state: SunSignState, data: SunSignPredictionResponse?) {
        this.state = state
        resource.value = Resource(state, data)
    }
}
