package app.horoscope

import android.content.res.Resources
import kotlin.math.roundToInt

object Dimens {
    /** Density-independent pixels to pixels on this screen. */
    @JvmStatic
    fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).roundToInt()
}
