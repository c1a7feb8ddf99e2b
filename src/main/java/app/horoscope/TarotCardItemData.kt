package app.horoscope

import androidx.annotation.DrawableRes
import androidx.databinding.BaseObservable
import com.belmerix.common_library.databinding.adapter.DataBoundItem
import com.home.horoscope.R

/**
 * A card of a reading, shown with tarot_card_view (TarotCardViewBinding): its title, and while upright (face up) its
 * image and name; face down it shows [reversedImageRes] and no name.
 */
class TarotCardItemData(
    val cardName: String,
    val isUpright: Boolean,
    val title: String,
    @DrawableRes val uprightImageRes: Int,
    @DrawableRes val reversedImageRes: Int
) : BaseObservable(), DataBoundItem {

    override val layoutId: Int
        get() = R.layout.tarot_card_view
}
