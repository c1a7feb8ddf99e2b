/*
 * Tears down a WebView: it is first removed from any parent view, then its loading is stopped,
 * then it is destroyed.
 */
package util

import android.view.ViewGroup
import android.webkit.WebView

object WebViews {
    /** Detaches a WebView from its parent and frees it. */
    fun release(webView: WebView) {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        webView.destroy()
    }
}
