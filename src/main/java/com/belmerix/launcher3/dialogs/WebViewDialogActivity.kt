/*
 * Shows either a web page or an inline HTML string inside an activity with a toolbar, and can
 * inset it like a dialog. The companion builds the launching Intent from a url, optional HTML and
 * two flags. onCreate reads those extras into fields and then calls setUpViews, which inflates the
 * layout, creates the WebView once and attaches it to the placeholder. A WebViewClient keeps the
 * progress bar, title, subtitle and up icon in step with the page, and it decides which links load
 * in place. Back and the up button step through page history before closing, while the menu
 * reloads, copies or opens externally the launch url.
 */
package com.belmerix.launcher3.dialogs

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.net.MailTo
import androidx.core.view.isVisible
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.home.horoscope.R

import app.horoscope.Dimens
import common.ToastUtils
import util.WebViews

/**
 * Convenience [android.app.Activity] wrapping a web view.
 */
@SuppressLint("SetJavaScriptEnabled")
class WebViewDialogActivity : AppCompatActivity() {

    /**
     * Both views are looked up again on every setUpViews call, because the layout is re-inflated
     * each time.
     */
    private var progressBar: View? = null
    private var webViewPlaceholder: FrameLayout? = null

    /**
     * Created only on the first setUpViews call; later calls reuse it while it is non-null.
     */
    private var webView: WebView? = null

    /**
     * Inline markup from the launching Intent, shown only when url is still ABOUT_BLANK.
     */
    private var html: String? = null

    /**
     * Copied into the WebView settings when the view is built, so later changes do not reach an
     * existing view.
     */
    private var useWideViewPort: Boolean = false

    /**
     * The url the activity was launched with; the menu actions and the default subtitle use it,
     * not the page the user navigated to.
     */
    private var url: String = ABOUT_BLANK

    private var floating: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing url extra falls back to ABOUT_BLANK; the boolean extras default to the fields'
        // initial value, false.
        intent?.also { intent ->
            url = intent.getStringExtra(EXTRA_URL) ?: ABOUT_BLANK
            html = intent.getStringExtra(EXTRA_HTML)
            floating = intent.getBooleanExtra(EXTRA_FLOATING, floating)
            useWideViewPort = intent.getBooleanExtra(EXTRA_USE_WIDE_VIEW_PORT, useWideViewPort)
        }

        // Must run after the extras are read, because view setup and the first load use url, html
        // and both flags.
        setUpViews()
    }

    override fun finish() {
        super.finish()

        // Clearing history and loading ABOUT_BLANK replaces the current page and empties the back
        // stack before the view goes to WebViews.release.
        webView?.clearHistory()
        webView?.loadUrl(ABOUT_BLANK)
        webView?.let(WebViews::release)
    }

    override fun onBackPressed() {
        // With page history, back goes one page back and the activity stays open; with no history
        // or no WebView, the default handling runs instead.
        webView
            ?.takeIf { wv -> wv.canGoBack() }
            ?.also { wv -> wv.goBack() }
            ?: super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        webView?.let(WebViews::release)

        super.onConfigurationChanged(newConfig)
        setUpViews()
    }

    /**
     * Each item has its own click listener, so these ids never reach onOptionsItemSelected;
     * returning true lets the menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, 100, 0, R.string.refresh)
            .setOnMenuItemClickListener(::onRefreshClicked)
        menu.add(0, 101, 0, R.string.copy_link)
            .setOnMenuItemClickListener(::onCopyLinkClicked)
        menu.add(0, 102, 0, R.string.fallback_menu_item_open_in_browser)
            .setOnMenuItemClickListener(::onOpenInBrowserClicked)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up button acts like the back key, so it walks back through page history
            // before closing.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate, so the WebView built there receives its saved history and page.
        webView?.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    /**
     * Wraps the view Intent in a chooser; runCatching turns any exception from startActivity into
     * false.
     */
    private fun openInExternalApp(url: String): Boolean = runCatching {
        startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                getString(R.string.open_with)
            )
        )
    }.isSuccess

    /**
     * The toast shows only after setPrimaryClip returns; any exception skips it and yields false.
     */
    private fun copyLinkToClipboard(url: String): Boolean = runCatching {
        getSystemService(CLIPBOARD_SERVICE)
            .let { it as ClipboardManager }
            .setPrimaryClip(
                ClipData.newUri(
                    contentResolver,
                    getString(R.string.app_name),
                    Uri.parse(url)
                )
            )
        ToastUtils.show(this, R.string.toast_copied_to_clipboard)
    }.isSuccess

    private fun setUpViews() {
        // Re-inflating replaces the whole view tree, which lets setUpViews run again after a
        // configuration change.
        setContentView(R.layout.activity_web_view_dialog)

        if (floating) {
            with(findViewById<View>(R.id.root)) {
                // With floating true, root gets a Dimens.dp(16) margin on all four sides; the cast
                // requires root's layout params to be MarginLayoutParams.
                if (this != null) {
                    (this.layoutParams as ViewGroup.MarginLayoutParams)
                        .run {
                            val margin = Dimens.dp(16)
                            this.setMargins(margin, margin, margin, margin)
                        }
                }
            }
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
        // The launch url stays as the subtitle until onPageCommitVisible replaces it with the
        // page's own url.
        supportActionBar?.setSubtitle(url)

        progressBar = findViewById(R.id.progress_bar)
        webViewPlaceholder = findViewById(R.id.webViewPlaceholder)

        // Keeps one WebView per activity instance and skips a second initial load when setUpViews
        // runs again.
        if (webView == null) {
            webView = WebView(this).apply {
                with(this.settings) {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    loadsImagesAutomatically = true
                    // Qualified with the activity so the field is read, not the settings property
                    // of the same name.
                    useWideViewPort = this@WebViewDialogActivity.useWideViewPort
                    setSupportZoom(true)
                    builtInZoomControls = true
                    displayZoomControls = false
                }

                this.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // Force dark is set only where the installed WebView reports support for it.
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(
                        this.settings,
                        WebSettingsCompat.FORCE_DARK_AUTO
                    )
                }

                scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
                isScrollbarFadingEnabled = true

                webViewClient = object : WebViewClient() {
                    // Hides the progress bar, shows the page title (or the app name) and url, then
                    // picks the back arrow if history exists or the close icon if not.
                    override fun onPageCommitVisible(view: WebView?, url: String?) {
                        progressBar?.isVisible = false
                        supportActionBar?.setTitle(view?.title ?: getString(R.string.app_name))
                        supportActionBar?.setSubtitle(view?.url ?: this@WebViewDialogActivity.url)
                        supportActionBar?.setHomeAsUpIndicator(
                            if (this@apply.canGoBack()) {
                                R.drawable.ic_arrow_back_white_24dp
                            } else {
                                R.drawable.ic_close_white_24dp
                            }
                        )
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        progressBar?.isVisible = true
                    }

                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        // Returning false lets the WebView load the link; true keeps it from
                        // loading. For example, an https link loads in place, a mailto link goes
                        // to composeEmail, and a null url or another scheme such as tel: is not
                        // loaded.
                        val url = request?.url?.toString()

                        when {
                            url == null -> {}
                            // The composeEmail result is returned as is, so if the chooser fails
                            // to start, false comes back and the WebView tries the mailto link
                            // itself.
                            MailTo.isMailTo(url) -> return composeEmail(url)
                            URLUtil.isNetworkUrl(url) -> return false
                        }

                        return true
                    }
                }

                when {
                    // Inline HTML is used when no url other than about:blank was supplied.
                    // Otherwise the url is loaded.
                    this@WebViewDialogActivity.url == ABOUT_BLANK && !html.isNullOrEmpty() -> {
                        // The non-null assertion holds because the branch condition has just
                        // checked that html is neither null nor empty.
                        this.loadData(html!!, "text/html", null)
                    }

                    else -> this.loadUrl(this@WebViewDialogActivity.url)
                }
            }

        }

        // Adds the WebView to the freshly inflated placeholder on every call.
        webView?.also { webView ->
            webViewPlaceholder?.addView(webView)
        }
    }

    /**
     * Returns false when there is no WebView, so the click is not reported as handled.
     */
    private fun onRefreshClicked(item: MenuItem): Boolean = webView?.run {
        reload()
        true
    } ?: false

    private fun onOpenInBrowserClicked(item: MenuItem): Boolean = openInExternalApp(url)

    private fun onCopyLinkClicked(item: MenuItem): Boolean = copyLinkToClipboard(url)

    /**
     * ACTION_SENDTO with the mailto uri is offered through a chooser; any launch failure gives
     * false.
     */
    private fun composeEmail(mailTo: String): Boolean = runCatching {
        startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SENDTO, Uri.parse(mailTo)),
                getString(R.string.open_with)
            )
        )
    }.isSuccess

    companion object {
        private const val ABOUT_BLANK = "about:blank"

        /**
         * These keys are shared by createIntent and onCreate, so both sides must use the same
         * strings.
         */
        private const val EXTRA_URL = "url"
        private const val EXTRA_HTML = "html"
        private const val EXTRA_FLOATING = "floating"
        private const val EXTRA_USE_WIDE_VIEW_PORT = "use_wide_view_port"

        @JvmStatic
        fun launchUrl(
            context: Context,
            url: String
        ) = start(context, url = url)

        /**
         * The defaults give an about:blank url with no html, so the activity loads a blank page.
         */
        fun start(
            context: Context,
            url: String = ABOUT_BLANK,
            html: String? = null,
            floating: Boolean = false,
            useWideViewPort: Boolean = false
        ) = context.startActivity(createIntent(context, url, html, floating, useWideViewPort))

        /**
         * Kept separate from start so callers can adjust or launch the Intent themselves; a null
         * html is read back as null in onCreate.
         */
        fun createIntent(
            context: Context,
            url: String,
            html: String?,
            floating: Boolean,
            useWideViewPort: Boolean
        ): Intent = Intent(context, WebViewDialogActivity::class.java)
            .putExtra(EXTRA_URL, url)
            .putExtra(EXTRA_HTML, html)
            .putExtra(EXTRA_FLOATING, floating)
            .putExtra(EXTRA_USE_WIDE_VIEW_PORT, useWideViewPort)
    }
}
