/*
 * Lists the whole tarot deck with native ads mixed in, and opens a card's detail screen on tap.
 * Cards are parsed from the raw card_<id> JSON files when the DeckAdapter is first needed.
 * MaxRecyclerAdapterLazy wraps that adapter and is what the RecyclerView shows, so list positions
 * count ad rows too. A tap starts ExploreTarotCardActivity with the card id as the "card" extra.
 */
package com.belmerix.launcher3.tarot.explore

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.BaseActivity
import app.horoscope.DeckAdapter
import app.horoscope.InsetItemDecoration
import app.horoscope.SpacingDecoration
import app.horoscope.dp
import com.google.gson.Gson
import com.home.horoscope.R
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import com.belmerix.launcher3.tarot.models.Card
import java.io.BufferedReader
import java.io.InputStreamReader
import util.CardShuffler

class ExploreTarotDeckActivity : BaseActivity() {

    /**
     * The adapter is lazy so that loadCards, which reads resources, runs on first use rather than
     * while the activity is being constructed without a context.
     */
    private val adapterLazy = lazy { DeckAdapter(this, loadCards(), object : DeckAdapter.CardListener {
        override fun onCardSelected(id: Int) {
            openCard(id)
        }
    }) }

    private val adapter: DeckAdapter get() = adapterLazy.value

    /**
     * Each provider is a lambda, so the context, ad unit string and adapter are looked up only
     * when the wrapper is first read. The configurator asks for an ad at fixed position 1 and a
     * repeating interval of 5.
     */
    private val adLazyAdapter = MaxRecyclerAdapterLazy(
        contextProvider = { this },
        recyclerAdapterProvider = { adapter },
        adUnitIdProvider = { getString(R.string.native_banner_explore_tarot_list) },
        analyticsScreenNameProvider = { getScreenName() },
        nativeAdViewBinder = MaxNativeAdViewBindings.Custom(R.layout.tarot_explore_native_ad).build(),
        configurator = {
            addFixedPosition(1)
            setRepeatingInterval(5)
        }
    )

    private fun loadCards(): List<Card> {
        val cards = mutableListOf<Card>()
        // The loop index is the resource suffix, so the list holds cards in id order, and any
        // missing card_<id> file throws.
        for (cardId in 0 until CardShuffler.DECK_SIZE) {
            val inputStream = resources.openRawResource(
                resources.getIdentifier(
                    "card_$cardId",
                    "raw", packageName
                )
            )
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            // use closes each reader after parsing.
            cards.add(bufferedReader.use { Gson().fromJson<Card>(it, Card::class.java) })
        }
        return cards
    }

    private fun openCard(rawId: Int) {
        val intent = Intent(this, ExploreTarotCardActivity::class.java)
        intent.putExtra("card", rawId)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_tarot_deck)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<RecyclerView>(R.id.card_list)?.apply {
            addItemDecoration(SpacingDecoration(dp(8)))
            // extra insets only around the native ad rows
            addItemDecoration(object : InsetItemDecoration(dp(8)) {
                override fun applyInsets(position: Int): Boolean {
                    // The position here is in the wrapper's coordinates, which include ad rows.
                    return adLazyAdapter.value.adPlacer.isAdPosition(position)
                }
            })

            // This is the first read of adLazyAdapter.value, so it builds the wrapper and, through
            // recyclerAdapterProvider, the DeckAdapter.
            with(adLazyAdapter.value) {
                loadAds()
                adapter = this
            }
        }
    }

    override fun getScreenName() = "tarot_explore"

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The loading view is hidden on every resume, not only the first.
        findViewById<View>(R.id.loading)?.visibility = View.GONE
    }
}
