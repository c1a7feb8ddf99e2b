package app.horoscope

import common.Wallpaper

/** A page of the wallpaper backend's collections. */
data class CollectionsResponse(val collections: List<WallpaperCollection>)

/** A wallpaper collection with its cover photos. */
data class WallpaperCollection(val id: String, val title: String, val photoCount: Int, val photos: List<WallpaperPhoto>)

/** A collection's cover photo: its page, its average colour (#hex) and its image sizes. */
data class WallpaperPhoto(val url: String, val color: String, val sources: Sources) {
    data class Sources(val previewUrl: String)
}

/** A page of the wallpapers of a collection or topic. */
data class WallpaperPage(val wallpapers: List<Wallpaper>)
