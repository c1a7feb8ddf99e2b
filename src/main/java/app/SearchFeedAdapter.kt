/*
 * Appends pages of sponsored articles to a ListAdapter, which diffs each new combined list against
 * the list shown. Each row gets its title and an image loaded with Glide.
 */
package app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.OnSponsoredItemClickListener
import com.bumptech.glide.RequestManager
import com.belmerix.spoco.model.SponsoredContentArticle
import com.home.horoscope.R

/**
 * The sponsored feed's rows (image and title). Each page given to [submitList] is added after the rows
 * already shown; an empty list clears them. A tapped row goes to [listener] with its position.
 */
class SearchFeedAdapter(
    private val glide: RequestManager,
    private val listener: OnSponsoredItemClickListener?
) : ListAdapter<SponsoredContentArticle, SearchFeedAdapter.Holder>(DIFF) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.search_feed_image)!!
        val title: TextView = view.findViewById(R.id.search_feed_title)!!
    }

    override fun submitList(list: List<SponsoredContentArticle>?) {
        // E.g. with 10 rows shown, a page of 5 gives 15 rows; the diff finds the first 10
        // unchanged, so they stay in place.
        super.submitList(if (list.isNullOrEmpty()) emptyList() else currentList + list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_feed_article, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.title
        // Glide replaces any earlier request on this recycled ImageView.
        glide.load(item.image).into(holder.image)
        holder.itemView.setOnClickListener { view ->
            listener?.onSponsoredItemClick(view, item, holder.bindingAdapterPosition)
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<SponsoredContentArticle>() {
            override fun areItemsTheSame(a: SponsoredContentArticle, b: SponsoredContentArticle) =
                a.uid == b.uid && a.link == b.link

            override fun areContentsTheSame(a: SponsoredContentArticle, b: SponsoredContentArticle) = a == b
        }
    }
}
