/*
 * Shows one offer found by name. onCreate observes the view model's search results and then sets
 * the query to the name. Each result shows the offer whose name matches exactly, or else the first
 * offer in the list. The view model runs the search, and this screen only renders the result.
 */
package com.belmerix.apps.ata.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import app.horoscope.AtaOffersViewModel
import com.belmerix.apps.ata.model.AtaOffer
import com.belmerix.launcher3.util.TrackingActivity
import com.bumptech.glide.Glide
import com.home.horoscope.R

/** One ATA offer, found by its name: image, title, rating, description and its install (store) link. */
class AtaOfferActivity : TrackingActivity() {

    private val viewModel: AtaOffersViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ata_offer)
        val name = intent.getStringExtra(EXTRA_NAME).orEmpty()
        // A null response or empty list shows nothing and leaves the views as laid out.
        viewModel.getOfferResponse().observe(this) { response ->
            response?.content?.let { offers -> offers.find { it.name == name } ?: offers.firstOrNull() }?.let { show(it) }
        }
        viewModel.setSearchQuery(name)
    }

    private fun show(offer: AtaOffer) {
        // The !! calls require the layout to define these ids, and a missing one throws.
        Glide.with(this).load(offer.featuredImage).into(findViewById<ImageView>(android.R.id.icon)!!)
        findViewById<TextView>(android.R.id.title)!!.text = offer.title
        findViewById<TextView>(android.R.id.text1)!!.text =
            offer.metaData?.let { getString(R.string.ata_offer_rating, it.ratingStars.toString()) }
        // The metadata's description takes precedence over the offer's own.
        findViewById<TextView>(android.R.id.summary)!!.text = offer.metaData?.description ?: offer.description
        findViewById<View>(R.id.install)!!.apply {
            // The button is disabled when there is no link, so the click handler, which parses the
            // link, doesn't run for taps on an offer without one.
            isEnabled = offer.link != null
            setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(offer.link)))
            }
        }
    }

    companion object {
        private const val EXTRA_NAME = "name"

        /**
         * The name extra set here is what onCreate searches and matches on.
         */
        fun createIntent(context: Context, name: String): Intent =
            Intent(context, AtaOfferActivity::class.java).putExtra(EXTRA_NAME, name)
    }
}
