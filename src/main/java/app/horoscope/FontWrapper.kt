/*
 * Hands screens a plain wrapper around their context; every lookup goes straight to the base
 * context.
 */
package app.horoscope

import android.content.Context
import android.content.ContextWrapper

/**
 * The base context of screens that set their own font (MobileWebArticleActivity). The app ships no
 * font of its own, so the wrapped context keeps the system font.
 */
object FontWrapper {
    fun wrap(base: Context): Context = ContextWrapper(base)
}
