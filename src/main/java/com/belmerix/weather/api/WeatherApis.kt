/*
 * Retrofit service of the weather backend. Each call suspends and returns the Response, so callers
 * read the HTTP status and a null body on errors instead of catching an exception. The unit is
 * sent through OWM.Unit.toString, for example "imperial".
 */
package com.belmerix.weather.api

import com.belmerix.weather.api.core.OWM
import com.belmerix.weather.api.model.CurrentWeather
import com.belmerix.weather.api.model.HurricaneResponse
import com.belmerix.weather.api.model.OneCallForecast
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** The weather backend: current conditions and the one-call forecast of a place, and the hurricane feed. */
interface WeatherApis {
    @GET("data/2.5/weather")
    suspend fun getCurrentWeather(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("units") unit: OWM.Unit
    ): Response<CurrentWeather>

    @GET("data/2.5/onecall")
    suspend fun getOneCallForecast(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("units") unit: OWM.Unit
    ): Response<OneCallForecast>

    @GET("api/hurricanes")
    suspend fun getHurricaneInfo(
        @Query("details") details: Boolean,
        @Query("year") year: Int
    ): Response<HurricaneResponse>

    /**
     * Retrofit requires a base URL that ends in a slash, because the paths above are relative to
     * it.
     */
    companion object {
        const val BASE_URL = "https://weather.launcher.example/"
    }
}
