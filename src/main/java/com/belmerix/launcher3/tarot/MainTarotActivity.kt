/*
 * Opens the tarot menu screen. On creation it sets the header and ad view, records today's date as
 * the last startup, and wires three entries that start the daily, spreads and explore screens. The
 * bottom navigation closes this screen when it moves elsewhere. It then reschedules a reminder
 * broadcast, so every time the screen opens, that reminder moves to three days from now.
 */
package com.belmerix.launcher3.tarot

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import app.horoscope.AdHierarchyListener
import app.horoscope.AppLogger
import app.BaseActivity
import app.StartupPrefs
import com.belmerix.ads.ui.LifecycleAwareNativeAdView
import com.belmerix.launcher3.tarot.daily.DailyTarotActivity
import com.belmerix.launcher3.tarot.explore.ExploreTarotDeckActivity
import com.belmerix.launcher3.tarot.receivers.NotificationReceiver
import com.belmerix.launcher3.tarot.spreads.SpreadListActivity
import com.belmerix.launcher3.tarot.view.TarotHeaderView
import com.belmerix.launcher3.view.HoroscopeBottomNavigationView
import com.home.horoscope.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date

@SuppressLint("SetTextI18n", "PrivatePropertyName")
class MainTarotActivity : BaseActivity() {

    /**
     * Formats or parses with the yyyy/MM/dd pattern: with true it returns the date's text, and
     * with false it returns a Date at the start of that day. Callers cast the result. Parsing text
     * in another pattern throws ParseException.
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatOrParseDate(formatDate: Boolean, date: Any): Any {
        val format = SimpleDateFormat("yyyy/MM/dd")
        return if (formatDate) {
            format.format(date)
        } else {
            format.parse(date.toString())
        }
    }

    /**
     * Arms a one-shot RTC_WAKEUP alarm three days from now that sends the ENTICE_USER_TAROT action
     * to NotificationReceiver. Because it runs from onCreate, each visit pushes the alarm further
     * out.
     */
    private fun scheduleEnticement(context: Context) {
        AppLogger.log("scheduleEnticement: ")
        val nowDate = Calendar.getInstance()
        val syncDate = Calendar.getInstance()
        syncDate.add(Calendar.DAY_OF_MONTH, 3)
        AppLogger.log("scheduleEnticement: now date = [%s]", nowDate.time)
        AppLogger.log("scheduleEnticement: sync date = [%s]", syncDate.time)
        val intent = Intent(context, NotificationReceiver::class.java)
            .setAction("com.belmerix.launcher3.action.ENTICE_USER_TAROT")
        // Request code 131, together with the receiver and action, identifies this PendingIntent,
        // so later calls match and update the same one. FLAG_IMMUTABLE is added only from API 23,
        // where that constant exists.
        val pIntent = PendingIntent.getBroadcast(
            context,
            131,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Drops any alarm still pending for this same PendingIntent before the new time is set.
        alarmManager.cancel(pIntent)
        // On API 19 and above, set() is inexact, so delivery may come somewhat after the three-day
        // mark.
        alarmManager.set(AlarmManager.RTC_WAKEUP, syncDate.timeInMillis, pIntent)
        AppLogger.log(
            "scheduleEnticement: notification scheduled for [%s]",
            syncDate.time
        )
    }

    @SuppressLint("ApplySharedPref", "CommitPrefEdits", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onEvent("tarot_open", null)
        setContentView(R.layout.activity_tarot_main)
        val adView = findViewById<LifecycleAwareNativeAdView>(R.id.ad_view)
        adView?.setOnHierarchyChangeListener(AdHierarchyListener())
        val header = findViewById<TarotHeaderView>(R.id.tarot_header)
        if (header != null) {
            header.setTitle(getString(R.string.tarot_title))
            header.setSubtitle(subtitleText)
        }
        val now = Calendar.getInstance().time
        // Today's date as text in yyyy/MM/dd form, used both as the value to store and as the
        // argument to getLastStartup.
        val todayKey = formatOrParseDate(true, now).toString()
        val lastStartup =
            StartupPrefs.getLastStartup(this, todayKey)
        // Parsing gives the start of the stored day. If the stored value is today, it becomes
        // today at 00:00, and a 09:30 now is after it. The check below therefore passes whenever
        // the stored day is today or earlier.
        val lastStartupDate = formatOrParseDate(false, lastStartup) as Date
        if (now.after(lastStartupDate)) {
            StartupPrefs.saveStartup(this, todayKey)
        }
        findViewById<View>(R.id.todays_tarot)?.setOnClickListener {
            onEvent(
                "tarot_menu_clicked",
                Collections.singletonMap("type", "todays_tarot")
            )
            startActivity(Intent(this, DailyTarotActivity::class.java))
        }
        findViewById<View>(R.id.adv_spreads)?.setOnClickListener {
            onEvent("tarot_menu_clicked", Collections.singletonMap("type", "adv_spreads"))
            startActivity(
                Intent(this, SpreadListActivity::class.java)
            )
        }
        findViewById<View>(R.id.explore)?.setOnClickListener {
            onEvent("tarot_menu_clicked", Collections.singletonMap("type", "explore"))
            startActivity(Intent(this, ExploreTarotDeckActivity::class.java))
        }
        // The layout must contain the bottom navigation, or the !! throws.
        val nav = findViewById<HoroscopeBottomNavigationView>(R.id.bottom_navigation)!!
        nav.selectedItemId = R.id.nav_item_tarot_cards
        nav.screenName = screenName
        // After navigation, finish() keeps this screen from staying under the newly opened one.
        nav.onNavigate = {
            finish()
        }
        scheduleEnticement(this)
    }
}
