/*
 * Keeps one ordered list of rows and shows each as a padded TextView. Article rows show their text
 * and open their url when tapped, and title rows may be clipped to a line limit. getItemViewType
 * passes each row's viewType to onCreateViewHolder, so subclasses handle their own types and pass
 * the rest to this class. setItems, insertItem and addItems each send the matching change
 * notification.
 */
package app.horoscope

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The article list: articles, a section title, a "view more" row and a footer. Screens that mix in
 * rows of their own extend it with further [Item] types (their own view types) and override
 * onCreateViewHolder/onBindViewHolder for them.
 */
open class ArticlesAdapter(
    protected val context: Context,
    protected val screenName: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** A row; [viewType] picks its view. */
    abstract class Item(val viewType: Int)

    /** An article: view type 1000 (featured), 1001 (plain) or 1002 (large). Tapping opens its url. */
    class ArticleItem(val article: ArticlesResponse.Article, val screenName: String, viewType: Int) : Item(viewType)

    /** A section title, shown on at most [titleLimit] lines when given. */
    class TitleItem(val title: String, val titleLimit: Int?) : Item(TYPE_TITLE)

    /**
     * A row that shows only its text; this class attaches no tap action to it.
     */
    class ViewMoreItem(val text: String) : Item(TYPE_VIEW_MORE)

    /**
     * A row that shows empty text here.
     */
    class FooterItem : Item(TYPE_FOOTER)

    /**
     * Shared with subclasses; change it only through the methods below so the RecyclerView hears
     * of every change.
     */
    protected val items = ArrayList<Item>()

    /**
     * Replaces every row and redraws them all, so no item animation runs.
     */
    open fun setItems(items: List<Item>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * position may run from 0 to the current size; a larger one throws before anything is
     * notified.
     */
    fun insertItem(position: Int, item: Item) {
        items.add(position, item)
        notifyItemInserted(position)
    }

    /**
     * Appends after the last row: with 5 rows and 3 new ones, rows 5 to 7 are announced as
     * inserted.
     */
    fun addItems(items: List<Item>) {
        val start = this.items.size
        this.items.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    fun getItem(position: Int): Item = items[position]

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 16 dp of side padding: at density 2.0 that is 32 px, with 16 px above and below; toInt
        // drops any fraction.
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        val text = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding / 2, padding, padding / 2)
            // Plain articles (1001) use 15 sp; every other row, featured and large articles
            // included, uses 18 sp.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (viewType == 1001) 15f else 18f)
        }
        return object : RecyclerView.ViewHolder(text) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        // Clears the listener a recycled view may still carry from its former row, so only
        // articles with a url respond to taps.
        view.setOnClickListener(null)
        when (val item = items[position]) {
            is ArticleItem -> {
                // Missing parts are skipped: a title with no summary shows the title alone, with
                // no trailing line break.
                view.text = listOfNotNull(item.article.title, item.article.summary).joinToString("\n")
                val url = item.article.url
                if (!url.isNullOrEmpty()) view.setOnClickListener {
                    try {
                        it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                        // Without an app for the url the tap is only logged; nothing is shown to
                        // the user.
                        AppLogger.log("no app opens $url")
                    }
                }
            }
            is TitleItem -> {
                view.text = item.title
                // A null limit means no limit; the value is set on every bind so a recycled view
                // drops an earlier row's limit.
                view.maxLines = item.titleLimit ?: Int.MAX_VALUE
            }
            is ViewMoreItem -> view.text = item.text
            else -> view.text = ""
        }
    }

    companion object {
        /**
         * These are the base row types; subclasses must pick other numbers, since getItemViewType
         * reports only the number.
         */
        const val TYPE_TITLE = 1
        const val TYPE_VIEW_MORE = 2
        const val TYPE_FOOTER = 3
    }
}
