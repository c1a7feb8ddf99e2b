/*
 * Shows message cards that can be dismissed. The adapter binds each MessageItem's text and routes
 * taps on the accept button and sideways swipes to a MessageActionListener, passing the row view
 * and the exit animation. A swipe removes the item here before the listener is told; an accept
 * leaves removal to the listener.
 */
package app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.home.horoscope.R

/** A message card of a list: its [text] and the preference [key] that accepting it turns on. */
class MessageItem(val text: String, val key: String)

/** What the user does with a message card; [animRes] is the animation the card leaves with. */
interface MessageActionListener {
    fun onMessageAccepted(view: View?, item: MessageItem, animRes: Int)
    fun onMessageDismissed(view: View?, item: MessageItem, animRes: Int)
}

/** Message cards above a list: the button accepts a card, a sideways swipe dismisses it. */
class MessagesAdapter(private val listener: MessageActionListener) : RecyclerView.Adapter<MessagesAdapter.Holder>() {

    /**
     * Setting a new list redraws every row; changing the list in place sends no notification.
     */
    var items: MutableList<MessageItem> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The card layout must contain both ids, or the !! throws when the holder is created.
         */
        val text: TextView = view.findViewById(R.id.message_text)!!
        val accept: View = view.findViewById(R.id.message_accept)!!
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_feed_message, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = item.text
        // The captured item is the one bound at this position, until the row is bound again.
        holder.accept.setOnClickListener { listener.onMessageAccepted(holder.itemView, item, android.R.anim.slide_out_right) }
    }

    /** Lets the cards of [recyclerView] be swiped away. */
    fun attachTo(recyclerView: RecyclerView) {
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun getSwipeDirs(rv: RecyclerView, holder: RecyclerView.ViewHolder) =
                if (holder.bindingAdapter === this@MessagesAdapter) super.getSwipeDirs(rv, holder) else 0

            override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder) = false

            override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {
                // bindingAdapterPosition is the row's index within this adapter, so it matches
                // items even when other adapters come before it.
                val position = holder.bindingAdapterPosition
                val item = items.removeAt(position)
                notifyItemRemoved(position)
                // The same animation is passed whichever way the card was swiped.
                listener.onMessageDismissed(holder.itemView, item, android.R.anim.slide_out_right)
            }
        }).attachToRecyclerView(recyclerView)
    }
}
