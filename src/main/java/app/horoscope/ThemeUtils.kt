package app.horoscope

import android.content.Context
import android.util.TypedValue

object ThemeUtils {
    /** The colour a theme attribute resolves to in the context's theme, or 0 when unset. */
    @JvmStatic
    fun getAttrColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.data else 0
    }
}
