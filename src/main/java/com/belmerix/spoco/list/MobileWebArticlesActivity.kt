package com.belmerix.spoco.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.ArticlesAdapter
import app.horoscope.ArticlesHelper
import com.belmerix.spoco.lib.R

/** The article list that lies beneath an article opened "with articles" (ArticleIntentBuilder.start). */
class MobileWebArticlesActivity : AppCompatActivity() {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, MobileWebArticlesActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.articles)
        val adapter = ArticlesAdapter(this, "mw_articles")
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@MobileWebArticlesActivity)
            this.adapter = adapter
        }
        setContentView(list)
        ArticlesHelper(this, adapter, "mw_articles").also {
            ArticlesHelper.attachScrollListener(it, list)
            it.reload()
        }
    }
}
