package app.horoscope

import androidx.annotation.DrawableRes

/** One feature of the horoscope menu: its title, icon and the screen it opens. */
class HoroscopeMenuItem(
    val title: String,
    @DrawableRes val icon: Int,
    val activityClass: Class<*>?
)
