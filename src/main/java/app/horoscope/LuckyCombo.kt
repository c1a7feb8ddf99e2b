package app.horoscope

import androidx.annotation.DrawableRes

/** A lottery combo preset in the lucky-numbers combo dialog: the picture of its row. */
class LuckyCombo(@DrawableRes val imageResource: Int)
