/*
 * Declares the Retrofit calls for place search, reverse geocoding and lookup by the caller's
 * address, as suspend functions to be called from coroutines.
 */
package com.belmerix.launcher3.location

import retrofit2.http.GET
import retrofit2.http.Query

/** The geolocation backend: place search, reverse geocoding of a point, and the place of the caller's address. */
interface GeolocationService {
    @GET("api/geolocation/search")
    suspend fun getLocationResults(@Query("q") query: String): List<LocationResult>

    @GET("api/geolocation/reverse")
    suspend fun getLocationResults(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double
    ): List<LocationResult>

    /**
     * The result is nullable, unlike the list calls, so callers must handle a missing place.
     */
    @GET("api/geolocation/ip")
    suspend fun getLocationResult(): LocationResult?

    companion object {
        const val BASE_URL = "https://geo.launcher.example/"
    }
}
