/*
 * Builds the horoscope hub's feature menu. Each entry pairs a title from the context's string
 * resources, an icon resource and the activity class that opens the feature. The list is built
 * fresh on each call, so titles follow the context's current locale, and callers show the entries
 * in list order.
 */
package app.horoscope

import android.content.Context
import com.belmerix.launcher3.compatibility.CompatibilityActivity
import com.belmerix.launcher3.crystalball.CrystalBallActivity
import com.belmerix.launcher3.fortune.FortuneCookieActivity
import com.belmerix.launcher3.horoscope.SunSignPredictionActivity
import com.belmerix.launcher3.luckynumbers.LuckyMainActivity
import com.belmerix.launcher3.news.ZodiacNewsActivity
import com.belmerix.launcher3.tarot.MainTarotActivity
import com.belmerix.launcher3.yearlyprediction.YearlyPredictionActivity
import com.home.horoscope.R

/**
 * Holds no state, so initHoroscopeMenu can be called with any context that resolves the app's
 * resources. A new feature takes one new entry with a string, a drawable and an activity class,
 * and its place in the list is its place in the menu.
 */
object HoroscopeMenu {

    /** The hub's feature menu, one entry per feature screen, in the order shown. */
    fun initHoroscopeMenu(context: Context): List<HoroscopeMenuItem> = listOf(
        HoroscopeMenuItem(context.getString(R.string.hub_menu_crystal_ball), R.drawable.hub_ic_crystal_ball, CrystalBallActivity::class.java),
        HoroscopeMenuItem(context.getString(R.string.hub_menu_fortune_cookie), R.drawable.hub_ic_fortune_cookie, FortuneCookieActivity::class.java),
        HoroscopeMenuItem(context.getString(R.string.hub_menu_lucky_numbers), R.drawable.hub_ic_lucky_numbers, LuckyMainActivity::class.java),
        HoroscopeMenuItem(context.getString(R.string.hub_menu_compatibility), R.drawable.hub_ic_compatibility, CompatibilityActivity::class.java),
        HoroscopeMenuItem(context.getString(R.string.hub_menu_daily_horoscope), R.drawable.hub_ic_daily_horoscope, SunSignPredictionActivity::class.java),
        HoroscopeMenuItem(context.getString(R.string.hub_menu_yearly_prediction), R.drawable.hub_ic_yearly_prediction, YearlyPredictionActivity::class.java),
        HoroscopeMenuItem(context.getString(R.string.hub_menu_tarot), R.drawable.hub_ic_tarot, MainTarotActivity::class.java),
        HoroscopeMenuItem(context.getString(R.string.hub_menu_zodiac_news), R.drawable.hub_ic_zodiac_news, ZodiacNewsActivity::class.java)
    )
}
