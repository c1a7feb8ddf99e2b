package com.belmerix.weather.api.model.param

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One weather condition: its numeric id, icon code ("01d") and description. */
data class Weather(
    @SerializedName("id") val conditionId: Int?,
    @SerializedName("icon") val iconCode: String,
    @SerializedName("description") val moreInfo: String?
) : Serializable
