package app.horoscope

import androidx.annotation.DrawableRes
import com.belmerix.launcher3.tarot.view.RoundedImageView

/** The card image of TarotCardViewBinding. */
object TarotCardImageHelper {
    @JvmStatic
    fun bindCardImage(view: RoundedImageView, @DrawableRes image: Int) {
        view.setImageResource(image)
    }
}
