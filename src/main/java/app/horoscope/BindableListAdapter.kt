/*
 * A ListAdapter base that splits view-holder creation and binding into hooks receiving a ready
 * LayoutInflater or the looked-up item. RecyclerView calls the two overrides below, which get the
 * inflater from the parent's context or the item from the current list and then hand off to the
 * abstract variants. After each bind, the optional click listener is wired to the holder's
 * itemView.
 */
package app.horoscope

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class BindableListAdapter<T : Any, K : RecyclerView.ViewHolder>(
    private val requestManager: com.bumptech.glide.RequestManager?,
    private val clickListener: ItemClickListener<T>?,
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, K>(diffCallback) {

    protected abstract fun onBindViewHolder(holder: K, item: T, position: Int)

    abstract fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): K

    override fun onBindViewHolder(holder: K, position: Int) {
        val item = getItem(position)
        onBindViewHolder(holder, item, position)
        // The listener is set again on every bind and replaces the earlier one, so a recycled
        // holder is not left with a stale item.
        clickListener?.let { listener ->
            holder.itemView.setOnClickListener {
                // The position is read at click time, not bind time, so it stays current after
                // list changes that did not cause a rebind.
                listener.onItemClick(it, item, holder.bindingAdapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        val inflater = LayoutInflater.from(parent.context)
        return onCreateViewHolder(inflater, parent, viewType)
    }
}
