/*
 * Holds one tarot card's advice texts, one string per topic, which Gson fills from the card JSON's
 * "advice" object.
 */
package com.belmerix.launcher3.tarot.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "when" is read into whenX.
 */
@Keep
data class Advice(
    @SerializedName("fortune")
    @Expose
    val fortune: String,
    @SerializedName("love")
    @Expose
    val love: String,
    @SerializedName("personal_growth")
    @Expose
    val personal_growth: String,
    @SerializedName("spiritual")
    @Expose
    val spiritual: String,
    @SerializedName("when")
    @Expose
    val whenX: String,
    @SerializedName("work")
    @Expose
    val work: String
)
