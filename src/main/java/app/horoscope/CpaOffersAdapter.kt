/*
 * Keeps its own copy of the offers and binds each one to an inflated row, loading the icon with
 * Glide. Taps on the row and on its overflow view go to two separate listeners, with the offer and
 * the row's position at tap time.
 */
package app.horoscope

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.apps.cpa.model.CpaOffer
import com.bumptech.glide.Glide
import com.home.horoscope.R

/** A list of app offers (icon, name, description, overflow menu) of the market screen [screenName]. */
class CpaOffersAdapter(
    context: Context,
    val screenName: String,
    private val clickListener: ClickListener,
    private val menuListener: MenuListener
) : RecyclerView.Adapter<CpaOffersAdapter.Holder>() {

    interface ClickListener {
        fun onItemClick(view: View, cpa: CpaOffer, position: Int)
    }

    interface MenuListener {
        /**
         * Empty by default, so an implementer need not handle the overflow.
         */
        fun onOverflowClick(view: View, cpa: CpaOffer, position: Int) {}
    }

    private val inflater = LayoutInflater.from(context)
    private val items = ArrayList<CpaOffer>()

    fun setItems(offers: List<CpaOffer>?) {
        items.clear()
        // A null list empties the adapter.
        items.addAll(offers.orEmpty())
        notifyDataSetChanged()
    }

    fun addItems(offers: List<CpaOffer>?) {
        val start = items.size
        items.addAll(offers.orEmpty())
        // Counts what was actually added, so a null list announces no rows.
        notifyItemRangeInserted(start, items.size - start)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(inflater.inflate(R.layout.item_cpa_offer, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val offer = items[position]
        holder.title.text = offer.appName
        holder.description.text = offer.description
        // Glide ties the request to the view, so this load replaces any earlier icon load on a
        // recycled row.
        Glide.with(holder.icon).load(offer.imageUrl).into(holder.icon)
        holder.itemView.setOnClickListener { clickListener.onItemClick(it, offer, holder.bindingAdapterPosition) }
        // The position is read at tap time, so it stays correct after rows shift; it is
        // NO_POSITION while the row is being removed.
        holder.overflow.setOnClickListener { menuListener.onOverflowClick(it, offer, holder.bindingAdapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These ids must exist in item_cpa_offer; a missing one fails as soon as the holder is
         * created.
         */
        val icon: ImageView = view.findViewById(android.R.id.icon)!!
        val title: TextView = view.findViewById(android.R.id.title)!!
        val description: TextView = view.findViewById(android.R.id.summary)!!
        val overflow: View = view.findViewById(R.id.overflow)!!
    }
}
