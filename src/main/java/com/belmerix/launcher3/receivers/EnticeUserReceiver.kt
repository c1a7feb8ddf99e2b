/*
 * Posts three kinds of promotional notification (horoscope, lucky numbers, fortune cookie) from
 * broadcasts, and logs analytics events when one is posted, dismissed or, for lucky numbers,
 * clicked. onReceive matches the action string. For a posting action it hands the matching post
 * method to AsyncTask.execute, so the bitmap decode and notify run off the main thread. Each post
 * method works in the same order: create its channel on Android O and later, build the
 * notification, attach a tap intent that opens an activity and a delete intent that sends a
 * *_DISMISSED action back to this receiver, notify, then log. The three kinds share PendingIntent
 * request codes but keep separate notification IDs.
 */
package com.belmerix.launcher3.receivers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Build

import androidx.core.app.NotificationCompat

import com.android.launcher3.Utilities
import com.home.horoscope.R
import com.belmerix.launcher3.fortune.FortuneCookieActivity
import com.belmerix.launcher3.horoscope.SunSignPredictionActivity
import com.belmerix.launcher3.luckynumbers.LuckyMainActivity

import app.horoscope.Analytics
import app.horoscope.AppLogger

class EnticeUserReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Notification IDs are per kind, so posting a kind again replaces its earlier notification
         * instead of stacking. PCID and PCID_DELETE are the request codes shared by all three
         * kinds' tap and delete PendingIntents.
         */
        private const val ID = 311
        private const val ID_LUCKY_NUMBERS = 312
        private const val ID_FORTUNE_COOKIE = 313

        private const val PCID = 314
        private const val PCID_DELETE = 315
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        AppLogger.debug("onReceive: action = [$action]")

        // Actions not listed here fall through and do nothing. The *_DISMISSED actions arrive from
        // the delete intents built below. The lucky-numbers tap opens LuckyMainActivity directly,
        // so the CLICKED_ branch (trailing underscore included) runs only when that action is
        // broadcast to this receiver.
        when (action) {
            "com.belmerix.launcher3.action.ENTICE_USER_HOROSCOPE" -> {
                // The preference defaults to true, so the notification is posted until the user
                // turns it off; the key is read exactly as spelled.
                if (Utilities.getPrefs(context).getBoolean("pref_show_user_enticement_notification", true)) {
                    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // AsyncTask.execute queues the block on the shared serial background executor,
                    // and onReceive returns at once. nm is looked up here so the worker only needs
                    // the context.
                    AsyncTask.execute {
                        postHoroscopeNotification(context, nm)
                    }
                }
            }
            "com.belmerix.launcher3.action.ENTICE_USER_HOROSCOPE_DISMISSED" -> {
                Analytics.logEvent(context, "enticement_dismissed", mapOf("key" to "action_horoscope_horoscope"))
            }
            "com.belmerix.launcher3.action.ENTICE_USER_LUCKY_NUMBERS" -> {
                // This kind has its own preference key, also defaulting to true and read exactly
                // as spelled.
                if (Utilities.getPrefs(context).getBoolean("pref_show_user_lucky_numbers_enticement_nofitication", true)) {
                    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    AsyncTask.execute {
                        postLuckyNumbersNotification(context, nm)
                    }
                }
            }
            "com.belmerix.launcher3.action.ENTICE_USER_LUCKY_NUMBERS_DISMISSED" -> {
                Analytics.logEvent(context, "enticement_dismissed", mapOf("key" to "action_horoscope_lucky_numbers"))
            }
            "com.belmerix.launcher3.action.ENTICE_USER_FORTUNE_COOKIE" -> {
                // No preference gates this kind: the fortune cookie notification is posted
                // whenever this action arrives.
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                AsyncTask.execute {
                    postFortuneCookieNotification(context, nm)
                }
            }
            "com.belmerix.launcher3.action.ENTICE_USER_FORTUNE_COOKIE_DISMISSED" -> {
                Analytics.logEvent(context, "enticement_dismissed", mapOf("key" to "action_horoscope_fortune_cookie"))
            }
            "com.belmerix.launcher3.action.ENTICE_USER_LUCKY_NUMBERS_CLICKED_" -> {
                Analytics.logEvent(context, "enticement_clicked", mapOf("key" to "action_horoscope_lucky_numbers"))
            }

        }
    }

    private fun postHoroscopeNotification(context: Context, nm: NotificationManager) {

        // The channel is created on every post. For an id that already exists, the importance,
        // lights and vibration stay as first created, so editing these values does not change the
        // channel on devices that already have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = "content_updated"
            val name = context.getString(R.string.content_updated_channel_name)
            val c = NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT)
            c.enableLights(false)
            c.enableVibration(false)

            nm.createNotificationChannel(c)
        }

        val largeIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_sun_prediction_round)

        // The builder's channel id must match the one created above. Before O the id is ignored
        // and PRIORITY_MAX sets the alert level. setOnlyAlertOnce stops a repost under ID from
        // sounding again while the earlier one is still shown.
        val builder = NotificationCompat.Builder(context, "content_updated")
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setContentTitle(context.getString(R.string.user_enticement_generic_title))
            .setContentText(context.getString(R.string.user_enticement_text))
            .setSmallIcon(R.drawable.ic_stat_toolbar)
            .setLargeIcon(largeIcon)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_EVENT)

        val pIntent = Intent(context, SunSignPredictionActivity::class.java)
            .setAction("com.belmerix.launcher3.action.ENTICE_USER_FORTUNE_COOKIE_CLICKED")
            .putExtra("extra_notification", true)

        // A PendingIntent's identity is its request code plus the intent's action and component,
        // not its extras. Sharing PCID with the other kinds therefore still yields distinct
        // PendingIntents, and FLAG_UPDATE_CURRENT only refreshes the extras of a matching one.
        // FLAG_IMMUTABLE exists only from API 23, hence the version check.
        val pcIntent = PendingIntent.getActivity(context, PCID, pIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else
                PendingIntent.FLAG_UPDATE_CURRENT)

        builder.setContentIntent(pcIntent)

        // When the user clears the notification, this broadcast comes back into onReceive, which
        // logs enticement_dismissed under the same key used for posting.
        val deleteIntent = Intent(context, EnticeUserReceiver::class.java)
            .setAction("com.belmerix.launcher3.action.ENTICE_USER_HOROSCOPE_DISMISSED")
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, PCID_DELETE, deleteIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else
                PendingIntent.FLAG_UPDATE_CURRENT))

        // Notifying with ID replaces any horoscope notification still showing.
        nm.notify(ID, builder.build())

        // Logged after notify on the background thread; if notify throws, no posted event is
        // recorded.
        Analytics.logEvent(context, "enticement_posted", mapOf("key" to "action_horoscope_horoscope"))
    }

    /**
     * Follows the same steps as postHoroscopeNotification, but uses a high-importance channel with
     * lights and vibration, the horseshoe small icon and CATEGORY_REMINDER.
     */
    private fun postLuckyNumbersNotification(context: Context, nm: NotificationManager) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = "lucky_numbers_updated"
            val name = context.getString(R.string.lucky_numbers_channel_name)
            val c = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
            c.enableLights(true)
            c.enableVibration(true)

            nm.createNotificationChannel(c)
        }

        val largeIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_lucky_round)

        val builder = NotificationCompat.Builder(context, "lucky_numbers_updated")
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setContentTitle(context.getString(R.string.user_enticement_lucky_numbers_title))
            .setContentText(context.getString(R.string.user_enticement_lucky_numbers_text))
            .setSmallIcon(R.drawable.horseshoe)
            .setLargeIcon(largeIcon)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)

        val pIntent = Intent(context, LuckyMainActivity::class.java)
            .setAction("com.belmerix.launcher3.action.ENTICE_USER_LUCKY_NUMBERS_CLICKED_")
            .putExtra("extra_notification", true)

        val pcIntent = PendingIntent.getActivity(context, PCID, pIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else
                PendingIntent.FLAG_UPDATE_CURRENT)

        builder.setContentIntent(pcIntent)

        val deleteIntent = Intent(context, EnticeUserReceiver::class.java)
            .setAction("com.belmerix.launcher3.action.ENTICE_USER_LUCKY_NUMBERS_DISMISSED")
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, PCID_DELETE, deleteIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else
                PendingIntent.FLAG_UPDATE_CURRENT))

        nm.notify(ID_LUCKY_NUMBERS, builder.build())

        Analytics.logEvent(context, "enticement_posted", mapOf("key" to "action_horoscope_lucky_numbers"))
    }

    /**
     * Repeats the same steps on its own high-importance channel. The tap opens
     * FortuneCookieActivity and clearing sends ENTICE_USER_FORTUNE_COOKIE_DISMISSED back here.
     */
    private fun postFortuneCookieNotification(context: Context, nm: NotificationManager) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = "fortune_cookie_updated"
            val name = context.getString(R.string.fortune_cookie_channel_name)
            val c = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
            c.enableLights(true)
            c.enableVibration(true)

            nm.createNotificationChannel(c)
        }

        val largeIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_fortune_cookie_round)

        val builder = NotificationCompat.Builder(context, "fortune_cookie_updated")
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setContentTitle(context.getString(R.string.user_enticement_fortune_cookie_title))
            .setContentText(context.getString(R.string.user_enticement_fortune_cookie_text))
            .setSmallIcon(R.drawable.ic_stat_toolbar)
            .setLargeIcon(largeIcon)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)

        val pIntent = Intent(context, FortuneCookieActivity::class.java)
            .setAction("com.belmerix.launcher3.action.ENTICE_USER_FORTUNE_COOKIE_CLICKED")
            .putExtra("extra_notification", true)

        val pcIntent = PendingIntent.getActivity(context, PCID, pIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else
                PendingIntent.FLAG_UPDATE_CURRENT)

        builder.setContentIntent(pcIntent)

        val deleteIntent = Intent(context, EnticeUserReceiver::class.java)
            .setAction("com.belmerix.launcher3.action.ENTICE_USER_FORTUNE_COOKIE_DISMISSED")
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, PCID_DELETE, deleteIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else
                PendingIntent.FLAG_UPDATE_CURRENT))

        // ID_FORTUNE_COOKIE keeps this notification apart from the other two kinds, so posting it
        // never replaces them.
        nm.notify(ID_FORTUNE_COOKIE, builder.build())

        Analytics.logEvent(context, "enticement_posted", mapOf("key" to "action_horoscope_fortune_cookie"))
    }

}
