/*
 * Draws a RoundedImageView holding a solid red 100 by 100 bitmap into a 100 by 200 bitmap, then
 * samples pixels. The samples check that the image is centred vertically and that its corners are
 * cut away.
 */
package com.belmerix.launcher3.tarot.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoundedImageViewTest {

    @Test
    fun drawsTheBitmapCentredAndClippedToARoundedRectangle() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = RoundedImageView(activity, Robolectric.buildAttributeSet().build())
        val source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        view.setImageDrawable(BitmapDrawable(activity.resources, source))
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 100, 200)

        val out = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(out))

        // Centred in a 200-pixel height, the bitmap covers rows 50 to 149, so the point at 50, 100
        // is its middle and must be red.
        assertEquals(Color.RED, out.getPixel(50, 100))
        assertEquals(Color.TRANSPARENT, out.getPixel(50, 20)) // band above the centred bitmap
        assertEquals(Color.TRANSPARENT, out.getPixel(0, 50)) // rounded corner
    }
}
