/*
 * Drives one observable slot for a sign pair's report. Each fetchCompatibility swaps the database
 * source that feeds the slot, runs the API call on the IO dispatcher and publishes the outcome on
 * the main thread. The mutable state field carries the current status into every emission of the
 * stored source. The stored field identifies the latest request, so results of older ones are
 * ignored.
 */
package app.horoscope

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.belmerix.launcher3.HubLauncherApp
import com.belmerix.launcher3.api.horoscope.model.CompatibilityRequest
import com.belmerix.launcher3.api.horoscope.model.CompatibilityResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The romantic and friendship report of a sign pair: the stored one (the horoscope database) at
 * once, then a fresh one from the horoscope API, which is stored too.
 */
class CompatibilityViewModel(application: Application) : AndroidViewModel(application) {
    private val app = application as HubLauncherApp
    private val dao = app.horoscopeDatabase.horoscopeDao()
    private val compatibilities = MediatorLiveData<Resource<CompatibilityResponse>>()
    private var stored: LiveData<CompatibilityResponse>? = null
    private var state = Status.LOADING

    fun getCompatibilities(): LiveData<Resource<CompatibilityResponse>> = compatibilities

    /** Shows the pair's stored report and fetches it anew; on failure the stored one stays, with ERROR. */
    fun fetchCompatibility(request: CompatibilityRequest) {
        // Detaches the previous pair's source so its rows no longer reach observers.
        stored?.let { compatibilities.removeSource(it) }
        state = Status.LOADING
        // The query takes the partner's sign (p_Sign) first and the user's (s_Sign) second: rows are
        // stored so, s_Sign the user's sign and p_Sign the partner's.
        val source = dao.getCompatibility(request.partnerSign, request.userSign)
        stored = source
        compatibilities.addSource(source) { compatibilities.value = Resource(state, it) }
        // Dispatched, never run at once: the result must reach the observer after this call returns, even
        // when the fetch is done before the caller's thread would suspend.
        viewModelScope.launch(Dispatchers.Main) {
            val fetched = withContext(Dispatchers.IO) {
                // Any exception from the call or the insert becomes null, as does a missing body,
                // and both end as ERROR.
                runCatching {
                    app.getHoroscopeApi().getCompatibility(request.userSign, request.partnerSign, request.type)
                        .execute().body()?.also {
                            it.s_Sign = request.userSign
                            it.p_Sign = request.partnerSign
                            dao.insertCompatibility(it)
                        }
                }.getOrNull()
            }
            // A newer call has replaced stored in the meantime, so this older result is dropped
            // and cannot overwrite the newer pair.
            if (source === stored) {
                state = if (fetched != null) Status.SUCCESS else Status.ERROR
                // On failure the last stored report, which may be null, is shown again with ERROR.
                compatibilities.value = Resource(state, fetched ?: source.value)
            }
        }
    }
}
