package app.horoscope

import android.view.View
import android.widget.TextView
import com.belmerix.common_library.databinding.adapter.DataBoundItem
import com.home.horoscope.R

/** A reading of a card, shown with tarot_card_reading_view: a title and its text. */
class TarotReadingItemData(val title: String, val reading: String) : DataBoundItem {

    override val layoutId: Int
        get() = R.layout.tarot_card_reading_view

    override fun bind(view: View) {
        view.findViewById<TextView>(R.id.txt_title)!!.text = title
        view.findViewById<TextView>(R.id.txt_reading)!!.text = reading
    }
}
