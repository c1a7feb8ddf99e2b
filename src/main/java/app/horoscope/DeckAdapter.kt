/*
 * Shows a fixed list of cards in a RecyclerView. Each row takes its image from a drawable named
 * after its position and its text from the card, and a tap reports that position.
 */
package app.horoscope

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.launcher3.tarot.models.Card
import com.home.horoscope.R

/** The deck: one row per card (its image card_<id> and name); a tap reports the card's id (its index). */
class DeckAdapter(
    private val context: Context,
    private val cards: List<Card>,
    private val listener: CardListener
) : RecyclerView.Adapter<DeckAdapter.CardHolder>() {

    interface CardListener {
        fun onCardSelected(id: Int)
    }

    class CardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.card_image)!!
        val name: TextView = itemView.findViewById(R.id.card_name)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardHolder(LayoutInflater.from(context).inflate(R.layout.tarot_deck_item, parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        // Resolved by name on each bind: position 3 looks up drawable card_3, and a missing name
        // yields id 0.
        holder.image.setImageResource(
            context.resources.getIdentifier("card_$position", "drawable", context.packageName)
        )
        holder.name.text = cards[position].name
        // Reports the position bound here, which equals the card's index because the list is never
        // changed.
        holder.itemView.setOnClickListener { listener.onCardSelected(position) }
    }

    override fun getItemCount() = cards.size
}
