/*
 * Lists a tarot spread in a RecyclerView as one header row followed by one row per spread
 * position. The header takes the spread's title and description from SpreadActivity's shared
 * fields. Each item row shows the position's text, the card name, its keywords as bullets and a
 * drawable found by name. Tapping an item row opens ExploreTarotCardActivity for that card's
 * index.
 */
package app.horoscope

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.home.horoscope.R
import com.belmerix.launcher3.tarot.explore.ExploreTarotCardActivity
import com.belmerix.launcher3.tarot.spreads.SpreadActivity

class SpreadHelpAdapter(
    private val cards: List<SpreadActivity.SpreadPosition>,
    private val context: Context
) : RecyclerView.Adapter<SpreadHelpAdapter.HelpHolder>() {

    /**
     * Only row 0 is the header (type 0), and every other row is type 1, matching the two branches
     * of onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpHolder = when (viewType) {
        0 -> {
            val view = LayoutInflater.from(context).inflate(R.layout.fragment_spread_help_header, parent, false)
            HeaderHolder(view)
        }
        1 -> {
            val view = LayoutInflater.from(context).inflate(R.layout.fragment_spread_help_item, parent, false)
            ItemHolder(view)
        }
        else -> throw IllegalArgumentException()
    }

    /**
     * The extra row is the header, so an empty card list still shows the header alone.
     */
    override fun getItemCount(): Int = cards.size + 1

    override fun onBindViewHolder(holder: HelpHolder, position: Int) {
        if (holder is HeaderHolder) {
            holder.bind()
        } else {
            // Position 0 is the header, so card items are shifted by one
            val item = cards[position - 1]
            // Only two view types are created, so any holder that is not a HeaderHolder is an
            // ItemHolder.
            holder as ItemHolder
            // The adapter position doubles as the card number, so the first card reads "Card 1".
            holder.bind(item, context, position)
            holder.itemView.setOnClickListener {
                openCardDetail(item, it)
            }
        }
    }

    private fun openCardDetail(item: SpreadActivity.SpreadPosition, view: View) {
        val intent = Intent(context, ExploreTarotCardActivity::class.java)
        // The "card" extra carries the same index that selects the card's drawable in ItemHolder.
        intent.putExtra("card", item.index)
        context.startActivity(intent)
    }

    class HeaderHolder(itemView: View) : HelpHolder(itemView) {

        /**
         * The header layout must contain these ids, otherwise the !! makes construction throw.
         */
        private val spreadTitle: TextView = itemView.findViewById(R.id.spread_title)!!
        private val spreadDescription: TextView = itemView.findViewById(R.id.spread_description)!!

        fun bind() {
            spreadTitle.text = SpreadActivity.spreadTitle
            spreadDescription.text = SpreadActivity.spreadDescription
        }
    }

    class ItemHolder(itemView: View) : HelpHolder(itemView) {

        private val positionTitle: TextView = itemView.findViewById(R.id.position_title)!!
        private val positionDescription: TextView = itemView.findViewById(R.id.position_description)!!

        private val cardTitle: TextView = itemView.findViewById(R.id.card_title)!!
        private val cardDescription: TextView = itemView.findViewById(R.id.card_description)!!

        private val cardImage: ImageView = itemView.findViewById(R.id.card_image)!!

        @SuppressLint("SetTextI18n")
        fun bind(item: SpreadActivity.SpreadPosition, context: Context, index: Int) {
            positionTitle.text = "Card $index: ${item.positionTitle}"
            positionDescription.text = item.positionDescription
            // For keywords ["joy", "luck"], the text below becomes "[joy,luck]", then "joy,luck",
            // and ends as " - joy\n - luck".
            cardTitle.text = item.card.name
            // Turns "[a, b]" into a bulleted list, one keyword per line
            cardDescription.text = " - " +
                item.card.keywords.toTypedArray().contentToString()
                .replace(Regex("\\s"), "")
                .removeSurrounding("[", "]")
                .replace(",", "\n - ")
            // The drawable is found by name at runtime, so index 5 loads the resource named
            // card_5.
            cardImage.setImageResource(
                context.resources.getIdentifier("card_${item.index}", "drawable", context.packageName)
            )
        }
    }

    abstract class HelpHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
