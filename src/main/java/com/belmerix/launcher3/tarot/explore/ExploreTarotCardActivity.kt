/*
 * Shows one tarot card's details. The card index arrives as the "card" intent extra, and the
 * matching raw JSON resource is parsed with Gson into a Card. The card's name becomes the action
 * bar title, and TarotCardAdapter renders the card in the card_info list.
 */
package com.belmerix.launcher3.tarot.explore

import android.content.res.Resources
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.AdHierarchyListener
import app.horoscope.BaseActivity
import app.horoscope.SpacingDecoration
import app.horoscope.TarotCardAdapter
import com.google.gson.Gson
import com.home.horoscope.R
import com.belmerix.ads.ui.LifecycleAwareNativeAdView
import com.belmerix.launcher3.tarot.models.Card
import java.io.BufferedReader
import java.io.InputStreamReader

class ExploreTarotCardActivity : BaseActivity(){

    private lateinit var adapter: TarotCardAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_tarot_card)

       findViewById<LifecycleAwareNativeAdView?>(R.id.ad_view)?.setOnHierarchyChangeListener(AdHierarchyListener())

        // A missing extra falls back to 0, so card_0 is shown.
        val rawId = intent.getIntExtra("card", 0)
        // getIdentifier returns 0 when no raw resource named card_<id> exists, and openRawResource
        // then throws Resources.NotFoundException, so the id must match a bundled card file.
        val inputStream = this.resources.openRawResource(
            this.resources.getIdentifier(
                "card_$rawId",
                "raw", this.packageName
            )
        )
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))
        val card = Gson().fromJson<Card>(bufferedReader, Card::class.java)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = card.name
        adapter = TarotCardAdapter(this, rawId)
        adapter.setCard(card)

        findViewById<RecyclerView>(R.id.card_info)?.apply {
            // The density is truncated before multiplying, so at density 2.75 the spacing is 8 * 2
            // = 16 px.
            addItemDecoration(SpacingDecoration(8 * Resources.getSystem().displayMetrics.density.toInt()))
            adapter = this@ExploreTarotCardActivity.adapter
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

}
