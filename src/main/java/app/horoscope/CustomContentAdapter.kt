/*
 * Adds three row types of its own to ArticlesAdapter. Creation and binding handle the header, menu
 * entry and section title here and pass every other view type up to the base class. Header taps
 * and menu entry taps go to the listener, and menu entry taps also carry the row's position at tap
 * time.
 */
package app.horoscope

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.home.horoscope.R

/**
 * The horoscope hub's list: a header, the feature menu and section titles above the article rows
 * of [ArticlesAdapter].
 */
class CustomContentAdapter(
    context: Context,
    screenName: String,
    private val listener: OnMenuItemClickListener
) : ArticlesAdapter(context, screenName) {

    interface OnMenuItemClickListener {
        fun onMenuItemClick(item: HoroscopeMenuItem?, position: Int)
        fun onHeaderClick()
    }

    class HeaderItem : Item(TYPE_HEADER)

    class MenuEntry(val menuItem: HoroscopeMenuItem) : Item(TYPE_MENU_ENTRY)

    /** A section title, centred and/or in large type when asked. */
    class SectionTitle(val title: String, val centered: Boolean, val large: Boolean) : Item(TYPE_SECTION_TITLE)

    /** The rows hold nothing that runs while the screen is away. */
    fun pause() {}

    fun resume() {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each of this class's own types has a layout; any other type, including the base article
        // and title rows, is built by the superclass.
        val layout = when (viewType) {
            TYPE_HEADER -> R.layout.hub_item_header
            TYPE_MENU_ENTRY -> R.layout.hub_item_menu_entry
            TYPE_SECTION_TITLE -> R.layout.hub_item_section_title
            else -> return super.onCreateViewHolder(parent, viewType)
        }
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the item rather than the view type, so each item class must match the type
        // it declared.
        when (val item = getItem(position)) {
            is HeaderItem -> holder.itemView.setOnClickListener { listener.onHeaderClick() }
            is MenuEntry -> {
                holder.itemView.findViewById<ImageView>(R.id.menu_entry_icon)!!.setImageResource(item.menuItem.icon)
                holder.itemView.findViewById<TextView>(R.id.menu_entry_title)!!.text = item.menuItem.title
                // bindingAdapterPosition is read when the row is tapped, so the reported position
                // follows later inserts and removals.
                holder.itemView.setOnClickListener { listener.onMenuItemClick(item.menuItem, holder.bindingAdapterPosition) }
            }
            is SectionTitle -> (holder.itemView as TextView).apply {
                // The root of the section-title layout must be a TextView, since the bound view is
                // cast to one.
                text = item.title
                // Set on every bind, along with the size, so a recycled title never keeps another
                // row's alignment or size.
                gravity = if (item.centered) Gravity.CENTER_HORIZONTAL else Gravity.START
                setTextSize(TypedValue.COMPLEX_UNIT_SP, if (item.large) 24f else 18f)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    companion object {
        /**
         * Values 10 to 12 keep clear of the base types 1 to 3 and the article types 1000 to 1002.
         */
        const val TYPE_HEADER = 10
        const val TYPE_MENU_ENTRY = 11
        const val TYPE_SECTION_TITLE = 12
    }
}
