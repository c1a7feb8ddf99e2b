/*
 * Shows the FAQ page from the app's assets in a WebView that fills the whole activity; start opens
 * it from any context.
 */
package com.belmerix.launcher3.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** Frequently asked questions, from the bundled asset faq.html. */
class FaqActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply { loadUrl("file:///android_asset/faq.html") })
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, FaqActivity::class.java))
    }
}
