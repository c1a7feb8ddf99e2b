package com.belmerix.videoplayer.lib.model

/** The video backend's answer to a list or a search: the videos, or an error message. */
data class SearchResponse(
    val videos: List<Video>?,
    val isSuccess: Boolean,
    val errorMsg: String?,
)
