/*
 * Shows an article body as a flat list of typed items, whose views are built in code rather than
 * inflated. The header gets an ImageView and every other type a TextView. Binding picks the
 * content by the item's class.
 */
package app.horoscope

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * The body of one article (MobileWebArticleActivity): the featured image, its credit, the
 * paragraphs and footers. Its view types (2001–2004) differ from ArticlesAdapter's, as the article
 * screen concatenates both without isolating view types.
 */
class ArticleAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract class Item(val viewType: Int)

    class Header(val url: String) : Item(TYPE_HEADER)

    class Credit(val text: String) : Item(TYPE_CREDIT)

    class Paragraph(val text: String) : Item(TYPE_PARAGRAPH)

    class Footer : Item(TYPE_FOOTER)

    /**
     * Replaced as a whole by setItems, which redraws every row.
     */
    private var items: List<Item> = emptyList()

    fun setItems(items: List<Item>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Each item class passes a fixed type, so the view created for a row matches the cast in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Converted once per created row: footers are twice this tall, and text rows get half of
        // it above and below.
        val padding = Dimens.dpToPx(16)
        val view = if (viewType == TYPE_HEADER) {
            ImageView(context).apply {
                // The header image is fixed at dpToPx(200) high and cropped to fill the width.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dpToPx(200))
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        } else {
            TextView(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        if (viewType == TYPE_FOOTER) padding * 2 else ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(padding, padding / 2, padding, padding / 2)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, if (viewType == TYPE_CREDIT) 12f else 16f)
            }
        }
        // ViewHolder is abstract, so an empty anonymous subclass holds the view.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is Header -> Glide.with(context).load(item.url).into(holder.itemView as ImageView)
            is Credit -> (holder.itemView as TextView).text = item.text
            is Paragraph -> (holder.itemView as TextView).text = item.text
            else -> (holder.itemView as TextView).text = ""
        }
    }

    companion object {
        const val TYPE_HEADER = 2001
        const val TYPE_CREDIT = 2002
        const val TYPE_PARAGRAPH = 2003
        const val TYPE_FOOTER = 2004
    }
}
