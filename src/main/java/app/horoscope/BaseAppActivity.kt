/*
 * Sets up the welcome layout and fills its terms text from HTML with the terms-of-service address
 * inserted. It also supplies the fade animation for the base welcome screen.
 */
package app.horoscope

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.belmerix.launcher3.welcome.BaseWelcomeActivity
import com.home.horoscope.R

/** The welcome screen's base: its layout, its terms link and its exit animation. */
abstract class BaseAppActivity : BaseWelcomeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        // The !! makes a layout without the terms view fail here at once.
        val terms = findViewById<TextView>(R.id.welcome_tv_terms)!!
        terms.text = HtmlCompat.fromHtml(getString(R.string.welcome_terms, termsOfService.toString()),
            HtmlCompat.FROM_HTML_MODE_LEGACY)
        LinkHandling.attach(terms, this)
    }

    override fun createAnimator(): AnimatorSet = AnimatorSet().apply {
        // Fades the welcome view from opaque to fully transparent over 300 ms.
        play(ObjectAnimator.ofFloat(findViewById(R.id.welcome), View.ALPHA, 1f, 0f))
        duration = 300
    }
}
