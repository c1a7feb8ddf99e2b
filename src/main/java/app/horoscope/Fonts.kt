/*
 * Maps each Font entry to a system family name and builds its typeface from that name in normal
 * style.
 */
package app.horoscope

import android.content.Context
import android.graphics.Typeface

/** The app's fonts: the system families (the app ships no font files). */
object Fonts {
    enum class Font(val family: String) { ROBOTO_MEDIUM("sans-serif-medium") }

    @JvmStatic
    fun get(context: Context, font: Font): Typeface = Typeface.create(font.family, Typeface.NORMAL)
}
