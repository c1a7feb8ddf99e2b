/*
 * RecyclerView adapter that shows each Game as one TextView row inflated from game_item. setItems
 * swaps the whole list and redraws it. A tap reports the view, the game bound to that row and its
 * current adapter position to the GameItemClickListener given at construction.
 */
package app.horoscope

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.launcher3.games.Game
import com.home.horoscope.R

/** A tap on a game: its view, the game and its position. */
fun interface GameItemClickListener {
    operator fun invoke(view: View?, item: Game, index: Int)
}

/** Game tiles (the title on a placeholder tile); a tap goes to the listener. */
class GamesAdapter(context: Context, private val listener: GameItemClickListener) :
    RecyclerView.Adapter<GamesAdapter.Holder>() {

    private val inflater = LayoutInflater.from(context)
    private var items: List<Game> = emptyList()

    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)

    fun setItems(games: List<Game>) {
        items = games
        // No diff is computed, so every visible row is rebound after each call.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The root view of game_item must be a TextView, or the cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(inflater.inflate(R.layout.game_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val game = items[position]
        holder.title.text = game.title
        // The position is read when the tap happens, not when the row is bound. A row that has
        // moved since binding reports where it is now.
        holder.title.setOnClickListener { listener(it, game, holder.bindingAdapterPosition) }
    }
}
