package common

import java.io.Serializable

/** A wallpaper: its images ([source]) and its photographer's name and page. */
data class Wallpaper(val id: String, val source: Source, val srcUrl: String, val srcName: String) : Serializable {
    /** The preview image and the full-size one. */
    data class Source(val lowResUrl: String, val original: String) : Serializable
}
