/*
 * Finds a location, fetches a one-call forecast for it, and separately loads a current-year
 * hurricane entry. locate, select and refresh write to a location LiveData. A switchMap over that
 * LiveData starts one coroutine fetch per value. Its result and any locate error are merged into a
 * single forecast LiveData. Picked and found locations are stored as JSON in the settings store,
 * so a later locate can fall back to them when no current position is available.
 */
package com.belmerix.launcher3.weather.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.horoscope.AbsentLiveData
import app.horoscope.AppLogger
import app.horoscope.AppSettingsStore
import com.google.gson.Gson
import com.belmerix.launcher3.location.LocationManager
import com.belmerix.launcher3.location.LocationResult
import com.belmerix.weather.api.WeatherApis
import com.belmerix.weather.api.core.OWM
import com.belmerix.weather.api.model.HurricaneResponse
import com.belmerix.weather.api.model.OneCallForecast
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class WeatherViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val locationManager: LocationManager,
    private val weatherApis: WeatherApis
) : ViewModel() {

    /**
     * Every write, even of an equal value, goes through the switchMap below and starts a new
     * forecast request; refresh relies on this.
     */
    private val locationLiveData = MutableLiveData<LocationResult>()

    val forecast: LiveData<Result<OneCallForecast>>
    private val hurricaneLiveData = MutableLiveData<HurricaneResponse.Hurricane?>()
    /**
     * Read-only view; the value changes only when locate finds a matching hurricane.
     */
    val hurricane: LiveData<HurricaneResponse.Hurricane?> get() = hurricaneLiveData


    private val forecastSource = MutableLiveData<Result<OneCallForecast>>()
    /**
     * Merges two inputs into forecast: errors posted by locate, and fetch results for each
     * location. Sources are observed only while forecast has an active observer.
     */
    private val forecastResult = MediatorLiveData<Result<OneCallForecast>>().also {
        it.addSource(forecastSource) { result ->
            forwardForecast(it, result)
        }
        // switchMap drops the previous inner LiveData when a new location arrives, so a slower
        // earlier fetch cannot overwrite a newer result.
        it.addSource(
            locationLiveData.switchMap { result ->
                AppLogger.d("apply: input = $result")
                if (result != null) {
                    val liveData = MutableLiveData<Result<OneCallForecast>>()
                    viewModelScope.launch {
                        // Any thrown exception, including network errors, becomes a failed Result
                        // rather than crashing the coroutine.
                        val fetched = result.runCatching {
                            val response = weatherApis.getOneCallForecast(latitude, longitude, OWM.Unit.IMPERIAL)
                            // A null body becomes an HttpException, so a missing result ends
                            // as a failure, not a null success.
                            response.body() ?: throw HttpException(response)
                        }
                        liveData.setValue(fetched)
                    }
                    liveData
                } else AbsentLiveData.create()
            }) { result ->
            forwardResult(it, result)
        }
    }

    init {
        forecast = forecastResult
    }

    private fun forwardForecast(
        forecastResult: MediatorLiveData<Result<OneCallForecast>>,
        result: Result<OneCallForecast>
    ) = forecastResult.setValue(result)

    /**
     * The same LiveData, typed as holding nullable values.
     */
    val location get() = locationLiveData as LiveData<LocationResult?>

    fun locate() {
        viewModelScope.launch {
            // A thrown exception and a null location are both treated as "no current location".
            val locationResult = locationManager.runCatching { getLastKnownLocation() }
            val lastKnownLocation = locationResult.getOrNull()
            if (lastKnownLocation != null) {
                saveLocation(lastKnownLocation)
                locationLiveData.value = lastKnownLocation
            } else {
                // fall back to the last saved location
                val lastLocation = loadSavedLocation()
                if (lastLocation != null) locationLiveData.value = lastLocation
                else {
                    // Reached only when both the current and saved locations are missing. It posts
                    // the location exception, or a generic error when the lookup simply returned
                    // null.
                    val error = locationResult.exceptionOrNull() ?: RuntimeException("locate error")
                    forecastSource.value = Result.failure(error)
                }
            }


            // Runs after the location step whether or not a location was found; its errors never
            // reach forecast.
            var hurricaneResult = weatherApis.runCatching {
                val year = Calendar.getInstance().get(Calendar.YEAR)
                getHurricaneInfo(true, year)
            }
            // Takes the first hurricane whose profile basinCurrent equals "AL"; entries with a
            // null profile never match.
            val hurricane =
                hurricaneResult.getOrNull()?.body()?.hurricanes?.firstOrNull { hurricane ->
                    val profile = hurricane.profile
                    profile?.basinCurrent == "AL"
                }
            // If there is no match or the call fails, the previously shown hurricane is kept
            // rather than cleared.
            if (hurricane != null) {
                hurricaneLiveData.value = hurricane
            }
            // The hurricane error is only logged.
            hurricaneResult.exceptionOrNull()?.run {
                AppLogger.e("locate: error loading hurricane data. ${this.message}")
            }

        }
    }

    /** Forecasts again for the place shown; locates only while none is shown yet. */
    fun refresh() {
        val shown = locationLiveData.value
        if (shown != null) locationLiveData.value = shown else locate()
    }

    /** A place picked by the user: saved as the place to fall back on, and forecast now. */
    fun select(location: LocationResult) {
        saveLocation(location)
        locationLiveData.value = location
    }

    /**
     * Returns null when no JSON is stored, and also when reading or parsing fails.
     */
    private fun loadSavedLocation() = runCatching {
        with(AppSettingsStore.getInstance(context)) {
            val locationJson = getString(WEATHER_LOCATION, null)
            if (locationJson != null) Gson().fromJson(
                locationJson,
                LocationResult::class.java
            ) else null
        }
    }.getOrNull()

    /**
     * Failures are swallowed, so a location that could not be saved is still shown, but it will
     * not be available as a fallback.
     */
    private fun saveLocation(location: LocationResult) = runCatching {
        with(AppSettingsStore.getInstance(context)) {
            val locationJson = Gson().toJson(location)
            putString(WEATHER_LOCATION, locationJson)
        }
    }.getOrNull()

    private fun forwardResult(
        forecastResult: MediatorLiveData<Result<OneCallForecast>>,
        result: Result<OneCallForecast>
    ) = forecastResult.setValue(result)

    companion object {
        private const val WEATHER_LOCATION = "weather.location"
    }
}
