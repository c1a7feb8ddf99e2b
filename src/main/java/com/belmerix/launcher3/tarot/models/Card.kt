/*
 * The parsed form of one raw card_<id> JSON file: name, keywords, light and shadow texts, and
 * nested Advice, with @SerializedName tying each property to its JSON key.
 */
package com.belmerix.launcher3.tarot.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class Card(
    @SerializedName("advice")
    @Expose
    val advice: Advice,
    @SerializedName("keywords")
    @Expose
    val keywords: List<String>,
    @SerializedName("light")
    @Expose
    val light: String,
    @SerializedName("name")
    @Expose
    val name: String,
    @SerializedName("shadow")
    @Expose
    val shadow: String
)
