/*
 * Shows one article passed as a Parcelable extra. The source goes in the title bar, the body is
 * rendered from HTML, the picture loads through Glide, and a tap on the link opens the full story
 * in an outside viewer.
 */
package com.belmerix.launcher3.news

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.belmerix.launcher3.feature.LauncherFeatureActivity
import com.belmerix.launcher3.news.model.TopStoriesArticle
import com.belmerix.launcher3.util.TrackingActivity
import com.bumptech.glide.Glide
import com.home.horoscope.R

/** One top story: its title, source, picture and text, and a link to the full story. */
class TopStoryActivity : LauncherFeatureActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_story)
        // Without an article, the screen closes at once.
        val article = intent.getParcelableExtra<TopStoriesArticle>(EXTRA_ARTICLE) ?: return finish()
        title = article.source
        findViewById<TextView>(R.id.title)!!.text = article.title
        // A null body renders as empty text instead of failing.
        findViewById<TextView>(R.id.body)!!.text = HtmlCompat.fromHtml(article.body ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        // The placeholder shows while the picture loads.
        Glide.with(this).load(article.image).placeholder(R.drawable.news_placeholder).into(findViewById<ImageView>(R.id.image)!!)
        findViewById<TextView>(R.id.link)!!.setOnClickListener {
            // With no link, the tap does nothing.
            article.link?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }
    }

    companion object {
        /**
         * start and onCreate share this key.
         */
        private const val EXTRA_ARTICLE = "article"

        fun start(activity: TrackingActivity, article: TopStoriesArticle) {
            activity.startActivity(Intent(activity, TopStoryActivity::class.java).putExtra(EXTRA_ARTICLE, article))
        }
    }
}
