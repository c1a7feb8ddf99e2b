package app.horoscope

import android.content.res.Resources
import kotlin.math.roundToInt

object Dimens {
    /** Density-independent pixels to pixels on this screen. */
    @JvmStatic
    fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).roundToInt()
}

/** [Dimens.dp] as `8.dp`. */
val Int.dp: Int get() = Dimens.dp(this)
