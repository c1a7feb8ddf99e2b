package com.belmerix.videoplayer.lib.model

import java.io.Serializable

/** A video of the video backend: its title, who provides it, its thumbnail and the URL it plays from. */
data class Video(
    val id: String,
    val title: String?,
    val provider: String?,
    val thumbnail: String?,
    val url: String,
) : Serializable
