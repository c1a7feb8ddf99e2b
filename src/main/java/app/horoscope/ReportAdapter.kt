package app.horoscope

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.home.horoscope.R

/** A row of a report list, as its listener gets it. */
typealias ListItem = ArticlesAdapter.Item

/**
 * A report (compatibility, personal year): a percent, section headers and their texts, a footer with
 * a reset button; the article feed follows (ArticlesAdapter).
 */
class ReportAdapter(context: Context, screenName: String, private val listener: Listener?) :
    ArticlesAdapter(context, screenName) {

    interface Listener {
        fun onResetClicked()
        fun onItemClicked(item: ListItem?, position: Int)
    }

    class PercentItem(val percent: Int) : Item(TYPE_PERCENT)

    /** A section title: [centered] in the row, [large] for the report's main title. */
    class HeaderItem(val title: String, val centered: Boolean, val large: Boolean) : Item(TYPE_HEADER)

    class TextItem(val text: String) : Item(TYPE_TEXT)

    /** The reset button. */
    class FooterItem : Item(TYPE_RESET)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType !in TYPE_PERCENT..TYPE_RESET) return super.onCreateViewHolder(parent, viewType)
        val padding = Dimens.dp(16)
        val view = if (viewType == TYPE_RESET) Button(parent.context).apply { setText(R.string.compat_reset) }
        else TextView(parent.context).apply { setPadding(padding, padding / 2, padding, padding / 2) }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView as? TextView
        when (item) {
            is PercentItem -> view!!.apply {
                text = context.getString(R.string.compat_percent, item.percent)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f)
            }
            is HeaderItem -> view!!.apply {
                text = item.title
                gravity = if (item.centered) Gravity.CENTER else Gravity.START
                setTypeface(null, Typeface.BOLD)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, if (item.large) 22f else 18f)
            }
            is TextItem -> view!!.apply {
                text = item.text
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            }
            is FooterItem -> {
                holder.itemView.setOnClickListener { listener?.onResetClicked() }
                return
            }
            else -> return super.onBindViewHolder(holder, position)
        }
        holder.itemView.setOnClickListener { listener?.onItemClicked(item, holder.bindingAdapterPosition) }
    }

    companion object {
        const val TYPE_PERCENT = 20
        const val TYPE_HEADER = 21
        const val TYPE_TEXT = 22
        const val TYPE_RESET = 23
    }
}
