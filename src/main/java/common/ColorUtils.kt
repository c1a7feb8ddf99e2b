package common

import androidx.core.graphics.ColorUtils as AndroidColorUtils

/**
 * Example: black has luminance 0 and counts as dark; white has 1 and does not.
 */
object ColorUtils {
    /** Whether a colour is dark (luminance below one half), so light text reads on it. */
    @JvmStatic
    fun isDark(color: Int): Boolean = AndroidColorUtils.calculateLuminance(color) < 0.5
}
