/*
 * Gson model of the one-call forecast: the current conditions plus one Daily entry per day.
 */
package com.belmerix.weather.api.model

import com.belmerix.weather.api.model.param.Weather
import com.google.gson.annotations.SerializedName

/** Current conditions and the daily forecast of a place, from one call. */
data class OneCallForecast(
    @SerializedName("timezone") val timezone: String?,
    @SerializedName("current") val current: Current?,
    @SerializedName("daily") val daily: List<Daily>?
) {
    /**
     * dt and temp are primitives, so a missing value reads as 0 rather than null; only the lists
     * and nested objects can be null.
     */
    data class Current(
        @SerializedName("dt") val dt: Long,
        @SerializedName("temp") val temp: Double,
        @SerializedName("weather") val weather: List<Weather>?
    )

    data class Daily(
        @SerializedName("dt") val dt: Long,
        @SerializedName("temp") val temp: Temp?,
        @SerializedName("weather") val weather: List<Weather>?
    )

    data class Temp(@SerializedName("min") val min: Double, @SerializedName("max") val max: Double)
}
