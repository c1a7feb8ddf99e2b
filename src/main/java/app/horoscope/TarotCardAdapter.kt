/*
 * Shows one tarot card as a fixed list of nine rows: a header image, a keywords row and seven
 * titled text sections. Each position is also its own view type, so onCreateViewHolder picks a
 * layout from the position and onBindViewHolder fills the holder from the current card. The list
 * stays empty until setCard supplies a card, which redraws every row. deckIndex selects the header
 * image for each card shown.
 */
package app.horoscope

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.home.horoscope.R
import com.belmerix.launcher3.tarot.models.Card

class TarotCardAdapter(
    private val mContext: Context,
    private val deckIndex: Int
) : RecyclerView.Adapter<TarotCardAdapter.CardViewHolder>() {

    private val layoutInflater = LayoutInflater.from(mContext)

    /**
     * Stays null until setCard runs; getItemCount reports 0 while it is null, so no row is bound
     * without a card.
     */
    private var card: Card? = null

    /**
     * The view type equals the position, so each of the nine rows has its own recycle pool, even
     * the seven rows that share one text layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        when (viewType) {
            HEADER_INDEX ->
                HeaderViewHolder(layoutInflater.inflate(R.layout.explore_item_header, parent, false))

            KEYWORD_INDEX ->
                KeywordsViewHolder(
                    layoutInflater.inflate(
                        R.layout.explore_item_keywords,
                        parent,
                        false
                    )
                )

            SHADOW_INDEX,
            FORTUNE_INDEX,
            LOVE_INDEX,
            PERSONAL_INDEX,
            SPIRITUAL_INDEX,
            WORK_INDEX,
            WHEN_INDEX ->
                TextViewHolder(layoutInflater.inflate(R.layout.explore_item_text, parent, false))

            else -> throw IllegalArgumentException("Unrecognized view type, $viewType")
        }

    /**
     * The header and keywords rows are told apart by holder class, and the text rows by position.
     */
    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> holder.bind(card, mContext, deckIndex)

            is KeywordsViewHolder -> holder.bind(card)

            else -> when (position) {
                // Positions 2 to 8 are created as TextViewHolder, so this cast holds; the titles
                // are fixed English strings.
                SHADOW_INDEX -> (holder as TextViewHolder).bind("Shadow", card?.shadow)
                FORTUNE_INDEX -> (holder as TextViewHolder).bind("Fortune", card?.advice?.fortune)
                LOVE_INDEX -> (holder as TextViewHolder).bind("Love", card?.advice?.love)
                PERSONAL_INDEX -> (holder as TextViewHolder).bind(
                    "Personal",
                    card?.advice?.personal_growth
                )

                SPIRITUAL_INDEX -> (holder as TextViewHolder).bind(
                    "Spiritual",
                    card?.advice?.spiritual
                )

                WORK_INDEX -> (holder as TextViewHolder).bind("Work", card?.advice?.work)
                // Positions outside 2..8 never get here, because getItemViewType rejects them
                // first.
                WHEN_INDEX -> (holder as TextViewHolder).bind("When", card?.advice?.whenX)
            }
        }
    }

    /**
     * @param card set the card to use in binding the views
     */
    fun setCard(card: Card) {
        // Any earlier card is replaced; there is no way to clear it back to null.
        this.card = card
        // Rebinds every row; on the first call the count goes from 0 to 9.
        notifyDataSetChanged()
    }

    /**
     * WHEN_INDEX + 1 gives 9 rows, one for each index constant.
     */
    override fun getItemCount(): Int =
        if (card != null) WHEN_INDEX + 1 else 0

    /**
     * Positions 0 to 8 map to themselves, and anything else throws.
     */
    override fun getItemViewType(position: Int): Int =
        when (position) {
            in 0..WHEN_INDEX -> position
            else -> throw IllegalArgumentException("Invalid view position")
        }

    abstract class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class HeaderViewHolder(itemView: View) : CardViewHolder(itemView) {

        /**
         * The !! throws a NullPointerException while the holder is built if the inflated layout
         * lacks this id.
         */
        private val imageView: ImageView = itemView.findViewById(R.id.image)!!

        private val descriptionView: TextView = itemView.findViewById(R.id.description)!!

        /**
         * Binds specified card data to the views contained in this ViewHolder
         */
        fun bind(card: Card?, context: Context, deckIndex: Int) {
            // resolve drawable id from resource name and set image view resource
            imageView.setImageResource(
                context.resources.getIdentifier(
                    "card_$deckIndex",
                    "drawable",
                    context.packageName
                )
            )
            // The image comes from deckIndex alone, so deckIndex 3 loads the drawable named
            // "card_3" whatever the card; getIdentifier returns 0 when no such drawable exists.
            descriptionView.text = card?.light
        }
    }

    class KeywordsViewHolder(itemView: View) : CardViewHolder(itemView) {

        private val keywordsView: TextView = itemView.findViewById(R.id.keywords)!!

        /**
         * Binds card keywords to keywords view
         */
        fun bind(card: Card?) {
            // ["Hope", "Renewal"] becomes "[Hope, Renewal]", and removeSurrounding strips the
            // brackets to leave "Hope, Renewal".
            keywordsView.text = with(card?.keywords?.toTypedArray().contentToString()) {
                removeSurrounding("[", "]")
            }
        }
    }

    class TextViewHolder(itemView: View) : CardViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.title)!!

        private val summaryView: TextView = itemView.findViewById(R.id.summary)!!

        /**
         * Binds the specified title and summary texts to the views contained in this view holder
         */
        fun bind(title: String?, summary: String?) {
            // A null summary shows an empty text view, but the title row still appears.
            titleView.text = title
            summaryView.text = summary
        }
    }

    /**
     * Each index serves as both position and view type and sets the display order; WHEN_INDEX must
     * stay the highest, because getItemCount and getItemViewType are derived from it.
     */
    companion object {

        private const val HEADER_INDEX = 0 // header index
        private const val KEYWORD_INDEX = 1 // keywords index
        private const val SHADOW_INDEX = 2 // shadow index
        private const val FORTUNE_INDEX = 3 // fortune index
        private const val LOVE_INDEX = 4 // love index
        private const val PERSONAL_INDEX = 5 // personal index
        private const val SPIRITUAL_INDEX = 6 // spiritual index
        private const val WORK_INDEX = 7 // work index
        private const val WHEN_INDEX = 8 // when index
    }
}
