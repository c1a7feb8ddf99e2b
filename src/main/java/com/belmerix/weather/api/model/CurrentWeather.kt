package com.belmerix.weather.api.model

import com.belmerix.weather.api.model.param.Main
import com.belmerix.weather.api.model.param.Weather
import com.google.gson.annotations.SerializedName

/** Current conditions of a place. */
data class CurrentWeather(
    @SerializedName("weather") val weatherList: List<Weather>?,
    @SerializedName("main") val mainData: Main?
)
