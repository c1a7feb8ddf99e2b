package com.belmerix.weather.api.model.param

import com.google.gson.annotations.SerializedName

/** Main readings of current conditions (temperature in the requested unit). */
data class Main(@SerializedName("temp") val temp: Double?)
