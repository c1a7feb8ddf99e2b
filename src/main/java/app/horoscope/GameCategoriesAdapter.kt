/*
 * Shows one row per map entry, with the key as the category title and the value as its games. Each
 * row holds its own horizontal list and adapter, made once when the holder is created and refilled
 * on every bind. Taps on a title or on a game go to the one listener.
 */
package app.horoscope

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.launcher3.games.Game
import com.home.horoscope.R

/** One row a category: its name (a tap opens the category) over a row of its games. */
class GameCategoriesAdapter(private val context: Context, private val listener: Listener) :
    RecyclerView.Adapter<GameCategoriesAdapter.Holder>() {

    interface Listener {
        fun onCategoryClick(category: String, games: List<Game>)
        fun onGameClick(v: View, item: Game, position: Int)
    }

    private var items: List<Map.Entry<String, List<Game>>> = emptyList()

    class Holder(view: View, val title: TextView, val games: GamesAdapter) : RecyclerView.ViewHolder(view)

    fun setItems(categories: MutableList<Map.Entry<String, List<Game>>>) {
        // Keeps the caller's list itself, not a copy, and redraws every row.
        items = categories
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.game_category_item, parent, false)
        val games = GamesAdapter(context) { v, game, position -> listener.onGameClick(v!!, game, position) }
        view.findViewById<RecyclerView>(R.id.recycler_view)!!.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = games
        }
        return Holder(view, view.findViewById<TextView>(R.id.title)!!, games)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Destructures the entry into its key and its value.
        val (category, games) = items[position]
        holder.title.text = category
        holder.title.setOnClickListener { listener.onCategoryClick(category, games) }
        // Replaces the row's games, so a recycled row never keeps another category's games.
        holder.games.setItems(games)
    }
}
