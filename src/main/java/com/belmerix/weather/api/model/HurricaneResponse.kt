/*
 * Gson model of the hurricane feed. Every class is Serializable, so a storm can be put into a
 * Bundle or an Intent extra.
 */
package com.belmerix.weather.api.model

import java.io.Serializable

/** The hurricane feed: the storms of a season, each with its track, forecast and error cone. */
data class HurricaneResponse(val hurricanes: List<Hurricane>?) {

    data class Hurricane(
        val profile: Profile?,
        val errorCones: ErrorCones?,
        val track: List<Point>?,
        val forecast: List<Point>?,
        val currentPosition: Point?,
        val isActive: Boolean?
    ) : Serializable

    data class Profile(val name: String?, val basinCurrent: String?) : Serializable

    /** Polygon rings of [longitude, latitude] pairs. */
    data class ErrorCones(val coordinates: List<List<List<Double>>>?) : Serializable

    /**
     * The track and forecast lists are made of these points; each part may be null when the feed
     * omits it.
     */
    data class Point(val loc: Loc?, val timestamp: Long?, val details: Details?) : Serializable

    data class Loc(var lat: Double?, var long: Double?) : Serializable

    /**
     * windSpeedMPH and pressureIN are primitive doubles, so a value missing from the JSON reads as
     * 0.0 rather than null.
     */
    data class Details(
        val stormCat: String?,
        val stormName: String?,
        val movement: Movement?,
        val windSpeedMPH: Double,
        val pressureIN: Double
    ) : Serializable

    data class Movement(val direction: String?, val speedMPH: Double?) : Serializable
}
