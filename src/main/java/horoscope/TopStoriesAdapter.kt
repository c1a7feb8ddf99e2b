/*
 * Keeps its own copy of the entries and reads each row's text and picture through the FeedEntries
 * helpers. Glide loads the picture tied to the activity's lifecycle and shows the placeholder
 * until the picture arrives.
 */
package horoscope

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.ItemClickListener
import com.bumptech.glide.Glide
import com.home.horoscope.R
import com.rometools.rome.feed.synd.SyndEntry

/** A topic's RSS entries (title, source, picture); a tap goes to the listener. */
class TopStoriesAdapter(
    private val activity: Activity,
    private val listener: ItemClickListener<SyndEntry>
) : RecyclerView.Adapter<TopStoriesAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)!!
        val source: TextView = view.findViewById(R.id.source)!!
        val image: ImageView = view.findViewById(R.id.image)!!
    }

    private val items = ArrayList<SyndEntry>()

    fun setItems(items: List<SyndEntry>) {
        // Cleared and refilled, so later changes to the caller's list do not reach the adapter;
        // every row is redrawn.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.fragment_top_stories_item_article_large, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entry = items[position]
        holder.title.text = entryTitle(entry)
        holder.source.text = entrySource(entry)
        // entryImage already falls back to the placeholder URI, so the placeholder shows both
        // while loading and for entries without an image.
        Glide.with(activity).load(entryImage(entry, activity)).placeholder(R.drawable.news_placeholder).into(holder.image)
        // The position is read at tap time and passed with the tapped view and the entry bound
        // here.
        holder.itemView.setOnClickListener { listener.onItemClick(it, entry, holder.bindingAdapterPosition) }
    }
}
