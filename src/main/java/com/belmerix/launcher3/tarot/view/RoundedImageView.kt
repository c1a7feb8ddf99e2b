/*
 * Draws the image drawable clipped to a rounded rectangle with a fixed 16-pixel corner radius,
 * instead of the default ImageView drawing. Each onDraw copies the drawable's bitmap, and
 * scaleToFit may resize it to the view's width. scaleAndRound then paints an opaque rounded mask
 * and draws the bitmap over it with SRC_IN, so only the pixels inside the mask remain.
 */
package com.belmerix.launcher3.tarot.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

class RoundedImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    private fun scaleAndRound(bm: Bitmap, w: Int, h: Int): Bitmap {
        val scaledBitmap = scaleToFit(bm, w, h)

        val output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val srcRect = Rect(0, 0, scaledBitmap.width, scaledBitmap.height)
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.isDither = true
        canvas.drawARGB(0, 0, 0, 0)

        // Only the mask's alpha matters to SRC_IN; this six-digit colour is fully opaque, so the
        // colour itself never appears in the output.
        paint.color = Color.parseColor("#BAB399")

        // Centre the scaled bitmap vertically and clip it to a rounded rectangle
        val startY = (h - scaledBitmap.height) / 2f
        // For a 400x600 view and a 200x100 FIT_CENTER bitmap, the bitmap scales to 400x200, so
        // startY is 200 and the mask spans y 200 to 400.
        val endY = startY + scaledBitmap.height
        val rectF = RectF(0f, startY, w.toFloat(), endY)
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)

        // SRC_IN keeps the bitmap only where the rounded rectangle was drawn, leaving the corners
        // and the bands above and below it transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(scaledBitmap, srcRect, rectF, paint)

        return output
    }

    private fun scaleToFit(bm: Bitmap, w: Int, h: Int): Bitmap {
        var scaledBitmap = bm
        if (bm.width != w || bm.height != w) {
            // Only FIT_CENTER is scaled, to the view's width
            if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                val scale = (w.toFloat() / bm.width)
                val scaledHeight = (scale * bm.height).toInt()
                scaledBitmap = Bitmap.createScaledBitmap(bm, w, scaledHeight, false)
            }
        }
        return scaledBitmap
    }

    override fun onDraw(canvas: Canvas) {
        val drawable = drawable ?: return
        if (width == 0 || height == 0) {
            return // view port dimensions have not been set
        }

        // Any drawable other than a BitmapDrawable makes this cast throw.
        val bd = drawable as BitmapDrawable
        val bm = bd.bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val newBitmap: Bitmap = scaleAndRound(bm, width, height)
        canvas.drawBitmap(newBitmap, 0f, 0f, null)
    }

    val roundRadius: Float
        get() = cornerRadius

    private val cornerRadius = 16.0f

}
