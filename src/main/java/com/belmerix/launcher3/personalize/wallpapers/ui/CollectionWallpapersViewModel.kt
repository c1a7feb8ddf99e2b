/*
 * Fetches a wallpaper's original image with the app's shared HTTP client and reports, through
 * LiveData, the file Uri where the image was saved.
 */
package com.belmerix.launcher3.personalize.wallpapers.ui

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.horoscope.AppLogger
import com.belmerix.launcher3.app.HttpClientInitializer
import common.Wallpaper
import kotlinx.coroutines.Dispatchers
import okhttp3.Request
import java.io.File
import java.io.IOException

class CollectionWallpapersViewModel(application: Application) : AndroidViewModel(application) {

    /** Downloads the full-size image of [wallpaper] to the cache; its file Uri, or Uri.EMPTY when the download fails. */
    fun downloadWallpaper(wallpaper: Wallpaper): LiveData<Uri> = liveData(Dispatchers.IO) {
        val app = getApplication<Application>()
        // The block runs on the IO dispatcher once observed and emits a single value. Any failure
        // is logged and becomes Uri.EMPTY, including a non-success status such as HTTP 404, which
        // is turned into an IOException.
        emit(try {
            HttpClientInitializer.getClient(app).newCall(Request.Builder().url(wallpaper.source.original).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                // Every download writes this one file, so each Uri points at the latest image.
                val file = File(app.cacheDir, "wallpaper")
                file.outputStream().use { response.body!!.byteStream().copyTo(it) }
                Uri.fromFile(file)
            }
        } catch (e: Exception) {
            AppLogger.e(e, "downloadWallpaper: ${e.message}")
            Uri.EMPTY
        })
    }
}
