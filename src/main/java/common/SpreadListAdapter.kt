/*
 * Binds SpreadItem values into tarot_spread_item rows through BindableListAdapter, which is given
 * the Glide request manager, the click listener and Diff. setItems passes each new list to
 * submitList.
 */
package common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.BindableListAdapter
import app.horoscope.ItemClickListener
import com.bumptech.glide.RequestManager
import com.belmerix.launcher3.tarot.spreads.SpreadListActivity.SpreadItem
import com.home.horoscope.R

/** The tarot spreads: image, name, description, and a lock on the spreads not yet unlocked. */
class SpreadListAdapter(
    private val context: Context,
    requestManager: RequestManager?,
    clickListener: ItemClickListener<SpreadItem>
) : BindableListAdapter<SpreadItem, SpreadListAdapter.SpreadHolder>(requestManager, clickListener, Diff) {

    class SpreadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder; a layout missing one of these ids fails when the
         * holder is created.
         */
        val image: ImageView = itemView.findViewById(R.id.spread_image)!!
        val name: TextView = itemView.findViewById(R.id.spread_name)!!
        val description: TextView = itemView.findViewById(R.id.spread_description)!!
        val lock: View = itemView.findViewById(R.id.spread_lock)!!
    }

    private object Diff : DiffUtil.ItemCallback<SpreadItem>() {
        /**
         * Items are matched by their position field, so a spread keeps its row while that value
         * stays the same.
         */
        override fun areItemsTheSame(oldItem: SpreadItem, newItem: SpreadItem) = oldItem.position == newItem.position
        /**
         * Only the lock state counts as content, so a new name, description or image under the
         * same lock state does not rebind the row.
         */
        override fun areContentsTheSame(oldItem: SpreadItem, newItem: SpreadItem) = oldItem.isLocked == newItem.isLocked
    }

    fun setItems(items: List<SpreadItem>) = submitList(items)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int) =
        SpreadHolder(inflater.inflate(R.layout.tarot_spread_item, parent, false))

    override fun onBindViewHolder(holder: SpreadHolder, item: SpreadItem, position: Int) {
        holder.image.setImageResource(item.imageResId)
        holder.name.text = item.name
        holder.description.text = item.description
        // GONE rather than INVISIBLE, so an unlocked row leaves no space for the lock.
        holder.lock.visibility = if (item.isLocked) View.VISIBLE else View.GONE
    }
}
