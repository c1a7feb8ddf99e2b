/*
 * Reads the image at the intent's Uri on the IO dispatcher, crops it to the screen's aspect ratio
 * and sets it as the wallpaper. Success is then reported as the activity result. Any failure along
 * the way is logged and gives RESULT_CANCELED.
 */
package com.belmerix.wallpaper

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.horoscope.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Crops the image of the intent's data Uri to the screen's shape (centred) and sets it as the wallpaper, then
 * finishes with RESULT_OK (RESULT_CANCELED when the image can't be read or set).
 */
class WallpaperCropActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a data Uri the activity finishes at once with the default result,
        // RESULT_CANCELED.
        val uri = intent.data ?: return finish()
        val screen = resources.displayMetrics
        lifecycleScope.launch {
            val set = withContext(Dispatchers.IO) {
                runCatching {
                    // A null stream or an undecodable image makes !! throw inside runCatching, so
                    // the failure is logged and counts as not set.
                    val image = contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }!!
                    WallpaperManager.getInstance(this@WallpaperCropActivity).setBitmap(centreCrop(image, screen.widthPixels, screen.heightPixels))
                }.onFailure { AppLogger.e(it, "crop: ${it.message}") }.isSuccess
            }
            setResult(if (set) RESULT_OK else RESULT_CANCELED)
            finish()
        }
    }

    /** The largest centred part of [image] with the shape of a [width]×[height] screen. */
    private fun centreCrop(image: Bitmap, width: Int, height: Int): Bitmap {
        // Example: a 4000×3000 image on a 1080×2400 screen gives w = min(4000, 3000·1080/2400 =
        // 1350) = 1350 and h = min(3000, 8888) = 3000, cut from x = 1325, y = 0. coerceAtLeast(1)
        // keeps createBitmap from getting a zero size.
        val w = minOf(image.width, image.height * width / height).coerceAtLeast(1)
        val h = minOf(image.height, image.width * height / width).coerceAtLeast(1)
        return Bitmap.createBitmap(image, (image.width - w) / 2, (image.height - h) / 2, w, h)
    }
}
