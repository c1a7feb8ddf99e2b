package app.horoscope

import androidx.databinding.BaseObservable
import com.belmerix.common_library.databinding.adapter.DataBoundItem
import com.home.horoscope.R

/** A reading of a card, shown with tarot_card_reading_view (TarotCardReadingViewBinding): a title and its text. */
class TarotReadingItemData(val title: String, val reading: String) : BaseObservable(), DataBoundItem {

    override val layoutId: Int
        get() = R.layout.tarot_card_reading_view
}
