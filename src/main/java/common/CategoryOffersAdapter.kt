/*
 * Shows one category's offers as icon-and-name tiles and reports taps to the category list's
 * Listener. setItems replaces the whole row at once, so the row can be filled after it is bound.
 */
package common

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.apps.cpa.model.CpaOffer
import com.bumptech.glide.Glide
import com.home.horoscope.R

/** The row of a category's first offers (icon over name) in the market's category list. */
class CategoryOffersAdapter(
    private val activity: Activity,
    val categoryName: String,
    private val listener: CategoryListAdapter.Listener
) : RecyclerView.Adapter<CategoryOffersAdapter.Holder>() {

    private val items = ArrayList<CpaOffer>()

    /**
     * Copies the offers into the adapter's own list; null clears the row.
     */
    fun setItems(offers: List<CpaOffer>?) {
        items.clear()
        items.addAll(offers.orEmpty())
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(activity.layoutInflater.inflate(R.layout.item_category_offer, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val offer = items[position]
        holder.title.text = offer.appName
        // Glide.with(activity) ties the load to the activity's lifecycle.
        Glide.with(activity).load(offer.imageUrl).into(holder.icon)
        // The position is read at tap time, so it reflects moves made since binding and is
        // RecyclerView.NO_POSITION (-1) once the item is gone.
        holder.itemView.setOnClickListener { listener.onOfferClick(it, offer, holder.bindingAdapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(android.R.id.icon)!!
        val title: TextView = view.findViewById(android.R.id.title)!!
    }
}
