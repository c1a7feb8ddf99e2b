package app.horoscope

import androidx.core.text.HtmlCompat

/** Suggestion texts may carry simple HTML (e.g. <b> around the typed part): shown styled, without the tags. */
object TextFormatter {
    @JvmStatic
    fun format(text: String?): CharSequence = HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
}
