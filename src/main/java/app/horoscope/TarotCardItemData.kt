package app.horoscope

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.belmerix.common_library.databinding.adapter.DataBoundItem
import com.home.horoscope.R

/**
 * A card of a reading, shown with tarot_card_view: its title, and while upright (face up) its image
 * and name; face down it shows [reversedImageRes] and no name.
 */
class TarotCardItemData(
    val cardName: String,
    val isUpright: Boolean,
    val title: String,
    @DrawableRes val uprightImageRes: Int,
    @DrawableRes val reversedImageRes: Int
) : DataBoundItem {

    override val layoutId: Int
        get() = R.layout.tarot_card_view

    override fun bind(view: View) {
        view.findViewById<TextView>(R.id.card_title)!!.text = title
        view.findViewById<ImageView>(R.id.card_image)!!
            .setImageResource(if (isUpright) uprightImageRes else reversedImageRes)
        view.findViewById<TextView>(R.id.card_name)!!.apply {
            text = cardName
            visibility = if (isUpright) View.VISIBLE else View.GONE
        }
    }
}
