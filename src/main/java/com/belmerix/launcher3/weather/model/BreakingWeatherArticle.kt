package com.belmerix.launcher3.weather.model

/** A breaking-weather news article as listed. */
data class BreakingWeatherArticle(
    val id: Int,
    val postUrl: String?,
    val featuredImage: String?,
    val title: String?,
    val description: String?
)
