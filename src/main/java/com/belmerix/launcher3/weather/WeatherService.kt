package com.belmerix.launcher3.weather

import android.content.Context
import app.horoscope.AppLogger
import app.horoscope.AppSettingsStore
import com.belmerix.launcher3.location.LocationManager
import com.belmerix.weather.api.WeatherApis
import com.belmerix.weather.api.core.OWM
import com.belmerix.weather.api.model.CurrentWeather
import com.google.gson.Gson
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Current conditions of the device's place, cached in the preference store (as JSON under
 * [KEY_CURRENT_WEATHER]) for the home's search bar, which redraws when that preference changes.
 */
object WeatherService {
    private const val KEY_CURRENT_WEATHER = "weather.current_conditions"

    private val scope = MainScope()

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Backends {
        fun locationManager(): LocationManager
        fun weatherApis(): WeatherApis
    }

    /** Whether a changed preference is the cached weather. */
    fun isWeatherPref(key: String?): Boolean = key == KEY_CURRENT_WEATHER

    /** The cached current conditions, or null when none were fetched (or they can't be read). */
    fun getCurrentWeather(context: Context): CurrentWeather? = runCatching {
        AppSettingsStore.getInstance(context).getString(KEY_CURRENT_WEATHER, null)
            ?.let { Gson().fromJson(it, CurrentWeather::class.java) }
    }.getOrNull()

    /** Fetches the current conditions of the last known location in the background and caches them. */
    fun refresh(context: Context) {
        val appContext = context.applicationContext
        val backends = EntryPointAccessors.fromApplication(appContext, Backends::class.java)
        scope.launch {
            runCatching {
                val location = backends.locationManager().getLastKnownLocation() ?: return@launch
                val response = backends.weatherApis()
                    .getCurrentWeather(location.latitude, location.longitude, OWM.Unit.IMPERIAL)
                response.body()?.let {
                    AppSettingsStore.getInstance(appContext).putString(KEY_CURRENT_WEATHER, Gson().toJson(it))
                }
            }.onFailure { AppLogger.e(it, "refresh: current conditions not loaded, ${it.message}") }
        }
    }
}
