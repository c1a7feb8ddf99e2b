/*
 * Holds one decoded page of breaking-weather news, filled by Gson through the serialized names and
 * read through plain accessors.
 */
package app.horoscope

import com.belmerix.launcher3.weather.model.BreakingWeatherArticle
import com.google.gson.annotations.SerializedName

/** One page of breaking-weather news. */
class BreakingWeatherPage(
    @SerializedName("items") private val items: List<BreakingWeatherArticle>?,
    @SerializedName("currentPage") private val currentPage: Int,
    @SerializedName("pageCount") private val pageCount: Int
) {
    /**
     * Null when the response has no items field.
     */
    fun items() = items
    fun currentPage() = currentPage
    fun pageCount() = pageCount
}
