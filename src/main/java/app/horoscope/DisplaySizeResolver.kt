/*
 * Reports the display size as a PixelSize built from the context's current display-metrics width
 * and height in pixels.
 */
package app.horoscope

import android.content.Context

/**
 * @param context A context.
 */
data class DisplaySizeResolver(private val context: Context) : SizeResolver {

    override suspend fun getDisplaySize(): DisplaySize =
        PixelSize(
            context.resources.displayMetrics.widthPixels,
            context.resources.displayMetrics.heightPixels
        )
}
