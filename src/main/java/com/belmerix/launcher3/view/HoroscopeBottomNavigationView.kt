/*
 * A bottom navigation bar that inflates a fixed menu and turns each tap into an analytics event
 * plus the start of the matching activity. The first item id passed to setSelectedItemId is
 * remembered as the current screen, and tapping that item again does nothing. After launching, the
 * listener reports the id through onNavigate and returns false, so the bar's highlight does not
 * move to the tapped item.
 */
package com.belmerix.launcher3.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.home.horoscope.R
import com.belmerix.launcher3.compatibility.CompatibilityActivity
import com.belmerix.launcher3.custom.CustomContentActivity
import com.belmerix.launcher3.horoscope.SunSignPredictionActivity
import com.belmerix.launcher3.luckynumbers.LuckyMainActivity
import com.belmerix.launcher3.tarot.MainTarotActivity
import app.horoscope.AppLogger
import app.horoscope.Analytics

class HoroscopeBottomNavigationView(context: Context, attrs: AttributeSet?) : BottomNavigationView(context, attrs) {

    init {
        // Clearing first keeps any menu already supplied through XML attributes from doubling up
        // with the one inflated below.
        menu.clear()
        inflateMenu(R.menu.bottom_navigation_menu)
        setOnItemSelectedListener { item ->
            if (item.itemId == screenItemId) {
                AppLogger.debug("onItemSelected: ignore selection")
                // When reselected, ignore selection
                return@setOnItemSelectedListener true
            }
            // Each branch logs the same event name with the tapped key and the host screen name,
            // or an empty string if that name is unset; ids not listed start nothing but still
            // reach onNavigate.
            when (item.itemId) {
                R.id.nav_item_compatibility -> {
                    Analytics.logEvent(context, "bottom_nav_clicked", mapOf("screen" to (screenName ?: ""), "key" to "COMPATIBILITY"))
                    context.startActivity(Intent(context, CompatibilityActivity::class.java))
                }
                R.id.nav_item_daily_horoscope -> {
                    Analytics.logEvent(context, "bottom_nav_clicked", mapOf("screen" to (screenName ?: ""), "key" to "DAILY_HOROSCOPE"))
                    context.startActivity(Intent(context, SunSignPredictionActivity::class.java))
                }
                R.id.nav_item_home -> {
                    Analytics.logEvent(context, "bottom_nav_clicked", mapOf("screen" to (screenName ?: ""), "key" to "HOME"))
                    context.startActivity(Intent(context, CustomContentActivity::class.java))
                }
                R.id.nav_item_lucky_numbers -> {
                    Analytics.logEvent(context, "bottom_nav_clicked", mapOf("screen" to (screenName ?: ""), "key" to "LUCKY_NUMBERS"))
                    context.startActivity(Intent(context, LuckyMainActivity::class.java))
                }
                R.id.nav_item_tarot_cards -> {
                    Analytics.logEvent(context, "bottom_nav_clicked", mapOf("screen" to (screenName ?: ""), "key" to "TAROT_CARDS"))
                    context.startActivity(Intent(context, MainTarotActivity::class.java))
                }
            }
            onNavigate?.invoke(item.itemId)
            // False tells BottomNavigationView not to show the tapped item as selected, so the
            // current screen's item stays checked.
            false
        }
    }

    /**
     * Set by the first setSelectedItemId call and kept after that; while it is null, every tap
     * navigates.
     */
    private var screenItemId: Int? = null
    var screenName: String? = null

    override fun setSelectedItemId(itemId: Int) {
        screenItemId = screenItemId ?: itemId
        super.setSelectedItemId(itemId)
    }

    fun disableItemCheckable(view: BottomNavigationView) {
        val m = view.menu
        for (i in 0 until m.size()) {
            val item = m.getItem(i)
            item.isCheckable = false
        }
    }

    var onNavigate: ((Int) -> Unit)? = null
}
