package app.horoscope

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

/**
 * Swaps each URLSpan of a TextView for one that reports its url to a listener.
 */
object LinkHandling {
    interface LinkClickListener {
        fun onLinkClicked(url: String)
    }

    /** Makes the links of a text view call the listener instead of opening on their own. */
    @JvmStatic
    fun attach(textView: TextView, listener: LinkClickListener) {
        // Text that is not Spannable has no spans to swap, so nothing changes, not even the
        // movement method.
        val text = textView.text as? Spannable ?: return
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            // The range is read before the span is removed, so the replacement covers the same
            // characters with the same url.
            text.removeSpan(span)
            text.setSpan(object : URLSpan(span.url) {
                override fun onClick(widget: View) = listener.onLinkClicked(url)
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Without LinkMovementMethod, taps would not reach the spans' onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
