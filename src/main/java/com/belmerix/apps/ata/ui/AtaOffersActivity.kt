/*
 * Shows a paged, endlessly scrolling list of offers, with the offers adapter wrapped by an
 * ad-inserting adapter. onCreate sets up the RecyclerView with spacing, an app-bar elevation
 * listener and an InfiniteScrollListener, then observes the view model's response LiveData and
 * requests page 1. Each response appends its offers to OffersAdapter. Paging stops once the page
 * number reaches the total or a null response arrives. The scroll listener calls tryLoadNextPage,
 * which asks the view model for the next page. Tapping an offer opens AtaOfferActivity with the
 * offer's name.
 */
package com.belmerix.apps.ata.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.horoscope.AtaOffersViewModel
import app.horoscope.AppBarScrollListener
import app.horoscope.InfiniteScrollListener
import app.horoscope.SpacingDecoration
import com.google.android.material.appbar.AppBarLayout
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import com.belmerix.apps.ata.model.AtaOffer
import com.belmerix.apps.ata.model.AtaOffersResponse
import com.belmerix.apps.ata.model.MetaData
import com.belmerix.launcher3.util.TrackingActivity
import com.belmerix.spoco.lib.R

class AtaOffersActivity : TrackingActivity() {

    class OffersAdapter(context: Context, private val onItemClick: (View, AtaOffer) -> Unit) :
        RecyclerView.Adapter<OffersAdapter.OfferViewHolder>() {

        private val inflater = LayoutInflater.from(context)
        private val offers: MutableList<AtaOffer> = ArrayList()

        /**
         * Reads the count before appending so only the new rows are announced: with 10 rows and 5
         * new offers, positions 10 to 14 are inserted.
         */
        fun addOffers(offers: List<AtaOffer>) {
            val currentCount = itemCount
            this.offers.addAll(offers)
            notifyItemRangeInserted(currentCount, offers.size)
        }

        override fun onBindViewHolder(holder: OfferViewHolder, pos: Int) {
            val offer = offers[pos]

            Glide.with(holder.itemView)
                .load(offer.featuredImage)
                .into(holder.image)

            // Missing metadata hides the rating with INVISIBLE rather than GONE, so the row keeps
            // its space for the rating.
            val metaData: MetaData? = offer.metaData
            if (metaData != null) {
                holder.rating.text = holder.itemView.resources.getString(R.string.ata_offer_rating, metaData.ratingStars.toString())
                holder.rating.visibility = View.VISIBLE
            } else {
                holder.rating.visibility = View.INVISIBLE
            }

            holder.title.text = offer.title
            // The metadata description, when present, takes precedence over the offer's own
            // description.
            holder.description.text = metaData?.description ?: offer.description

            // Rebound on every bind because holders are recycled, so the click always reports the
            // offer currently shown in this row.
            holder.itemView.setOnClickListener { v -> notifyClick(offer, v) }
        }

        private fun notifyClick(offer: AtaOffer, view: View) {
            onItemClick(view, offer)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
            val itemView = inflater.inflate(R.layout.item_ata_offer, parent, false)
            return OfferViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return offers.size
        }

        class OfferViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * The non-null assertions make binding fail at creation if item_ata_offer lacks any of
             * these platform ids.
             */
            val image: ImageView = itemView.findViewById(android.R.id.icon)!!
            val rating: TextView = itemView.findViewById(android.R.id.text1)!!
            val title: TextView = itemView.findViewById(android.R.id.title)!!
            val description: TextView = itemView.findViewById(android.R.id.summary)!!
        }

    }

    private val viewModel: AtaOffersViewModel by viewModels()

    /**
     * Lazy, so the offers adapter is created only when the ad adapter first asks for it through
     * its lambda.
     */
    private val offersAdapter by lazy {
        OffersAdapter(this) { _, item ->
            startActivity(AtaOfferActivity.createIntent(this, item.name))
        }
    }

    /**
     * Each argument is a lambda, so the activity, inner adapter, string resource and screenName
     * are read only when the lazy adapter is first built.
     */
    private val adRecyclerAdapter = MaxRecyclerAdapterLazy(
        { this },
        { offersAdapter },
        { getString(R.string.native_cpa_offers) },
        { screenName },
        MaxNativeAdViewBindings.Medium().build()
    ) {
        addFixedPosition(2)
        setRepeatingInterval(6)
    }

    /**
     * Starts at 1 for the initial load in onCreate; each later request pre-increments, so the
     * second request is for page 2.
     */
    private var currentPage = 1

    /**
     * Once set, this is never cleared, so no further page is requested for the life of the
     * activity.
     */
    private var reachedEnd = false
    private var scrollListener: InfiniteScrollListener? = null

    // Returns true when a further page was requested.
    private fun tryLoadNextPage(): Boolean {
        return if (reachedEnd) false
        else {
            loadPage(++currentPage)
            true
        }
    }

    private fun onOffersLoaded(response: AtaOffersResponse?) {
        // The progress view is hidden on the first response, whether or not it succeeded, and
        // stays hidden.
        findViewById<View>(R.id.progress)!!.visibility = View.GONE

        if (response != null) {
            offersAdapter.addOffers(response.content)
            // For example, page 3 of 3 marks the end. A null response also ends paging, so a
            // failed load is not retried by scrolling.
            if (response.pageNumber >= response.totalPages) {
                reachedEnd = true
            }
        } else reachedEnd = true

        // Tells the scroll listener the request has finished, whether it succeeded or not.
        scrollListener?.onLoadComplete()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ata_offers)

        setSupportActionBar(findViewById(R.id.toolbar)!!)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back))

        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)!!
        recyclerView.addItemDecoration(
            SpacingDecoration(recyclerView.resources.getDimensionPixelSize(R.dimen.offer_spacing))
        )

        findViewById<AppBarLayout>(R.id.app_bar)?.also {
            recyclerView.addOnScrollListener(
                AppBarScrollListener(
                    it, 0, recyclerView.resources.getDimensionPixelSize(R.dimen.app_bar_elevation)
                )
            )
        }

        recyclerView.addOnScrollListener(
            InfiniteScrollListener(recyclerView) { tryLoadNextPage() }
                .apply { scrollListener = this }
        )

        // Reading value here builds the ad adapter, which in turn creates offersAdapter.
        recyclerView.adapter = adRecyclerAdapter.value

        viewModel.getOffersResponse().observe(this) { onOffersLoaded(it) }
        loadPage(currentPage)
    }

    override fun onDestroy() {
        // The isInitialized check avoids building the adapter just to destroy it when onCreate
        // never reached it.
        if (adRecyclerAdapter.isInitialized()) adRecyclerAdapter.value.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's Up arrow acts like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun loadPage(page: Int) {
        viewModel.setPage(page)
    }
}
