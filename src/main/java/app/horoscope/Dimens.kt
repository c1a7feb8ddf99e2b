/*
 * Converts dp values to pixels with the system display density, rounding to the nearest pixel.
 */
package app.horoscope

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * At density 2.625, dp(8) is 21.0, which gives 21, and dpToPx(8.5f) is 22.3, which gives 22.
 */
object Dimens {
    /** Density-independent pixels to pixels on this screen. */
    @JvmStatic
    fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).roundToInt()

    /** [dp] for any number (8, 8.5f, …). */
    @JvmStatic
    fun dpToPx(value: Number): Int = (value.toFloat() * Resources.getSystem().displayMetrics.density).roundToInt()
}

/** [Dimens.dp] as `8.dp`. */
val Int.dp: Int get() = Dimens.dp(this)

/** [Dimens.dp] as a function, `dp(8)`. */
fun dp(value: Int): Int = Dimens.dp(value)
