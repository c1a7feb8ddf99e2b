/*
 * Binds each market category as a title row above a horizontal list. The Listener supplies each
 * row's adapter and receives title and offer taps. A null category list shows nothing.
 */
package common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.apps.cpa.model.CpaOffer
import com.belmerix.apps.cpa.model.CpaOffersCategory
import com.home.horoscope.R

/** The market's categories, each a title (tap: the whole category) over a row of its first offers. */
class CategoryListAdapter(
    context: Context,
    private val listener: Listener,
    private val categories: List<CpaOffersCategory>?
) : RecyclerView.Adapter<CategoryListAdapter.Holder>() {

    interface Listener {
        /** The row adapter of [category], filled (now or once loaded) with its offers. */
        fun bindCategory(category: CpaOffersCategory): CategoryOffersAdapter
        fun onOfferClick(view: View, item: CpaOffer, position: Int)
        fun onCategoryClick(view: View, category: CpaOffersCategory)
    }

    private val inflater = LayoutInflater.from(context)

    /**
     * A null list counts as empty, which keeps onBindViewHolder from ever running on it and makes
     * its !! hold.
     */
    override fun getItemCount() = categories?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(inflater.inflate(R.layout.item_offer_category, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val category = categories!![position]
        holder.title.text = category.name
        holder.title.setOnClickListener { listener.onCategoryClick(it, category) }
        // The row's adapter is requested on every bind, so a recycled holder gets its new
        // category's adapter instead of keeping the old one.
        holder.offers.adapter = listener.bindCategory(category)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views must exist in item_offer_category, or !! throws. The horizontal layout
         * manager is set once here and kept across recycling.
         */
        val title: TextView = view.findViewById(android.R.id.title)!!
        val offers: RecyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!.apply {
            layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        }
    }
}
