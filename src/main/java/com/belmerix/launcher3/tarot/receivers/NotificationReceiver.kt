/*
 * Receives three broadcast actions to post a promotional tarot notification, open the app when it
 * is tapped, and record when it is dismissed. Posting registers the channel on Android O and
 * later, builds the notification, and attaches two PendingIntents that broadcast back to this same
 * receiver with the clicked and dismissed actions, so the whole cycle passes through onReceive. A
 * tap starts MainTarotActivity in a fresh task with the "show_reward_dialog" extra set. Each
 * branch logs an analytics event with the same key, and any other action is ignored.
 */
package com.belmerix.launcher3.tarot.receivers

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.widget.Toast
import androidx.core.app.NotificationCompat
import app.horoscope.AppLogger
import app.horoscope.Analytics
import com.home.horoscope.R
import com.belmerix.launcher3.tarot.MainTarotActivity

class NotificationReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Used both to register the channel and to build the notification, so the two must stay
         * equal.
         */
        const val CHANNEL_ID_CONTENT_UPDATED = "content_updated"
        const val ACTION_ENTICE_USER = "com.belmerix.launcher3.action.ENTICE_USER_TAROT"
        const val ACTION_ENTICE_USER_CLICKED = "com.belmerix.launcher3.action.ENTICE_USER_TAROT_CLICKED"
        const val ACTION_ENTICE_USER_DISMISSED = "com.belmerix.launcher3.action.ENTICE_USER_TAROT_DISMISSED"
        /**
         * A fixed id means each new post replaces the previous notification instead of stacking.
         */
        private const val ENTICE_USER_NOTIFICATION_ID = 311
        /**
         * The two request codes keep the click and delete PendingIntents as separate entries.
         */
        private const val REQUEST_CODE_ENTICE_CLICKED = 312
        private const val REQUEST_CODE_ENTICE_DISMISSED = 313
    }

    @SuppressLint("SetTextI18n")
    override fun onReceive(context: Context, intent: Intent){
        val action = intent.action
        AppLogger.log("onReceive: action = [$action]")
        // Actions outside the three cases fall through with no effect.
        @Suppress("NON_EXHAUSTIVE_WHEN")
        when (action) {
            ACTION_ENTICE_USER -> {
                // Fetched on the receiving thread and handed to the background task.
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Posting runs on AsyncTask's serial executor, so onReceive returns before the
                // notification exists.
                AsyncTask.execute {
                    showNotification(context, notificationManager)
                }
            }
            ACTION_ENTICE_USER_CLICKED -> {
                try {
                    // NEW_TASK is required to start an activity from a receiver's context;
                    // together with CLEAR_TASK it removes any existing task so MainTarotActivity
                    // becomes its only root.
                    val clickIntent = Intent(context, MainTarotActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TASK))
                            .putExtra("show_reward_dialog", true)
                    context.startActivity(clickIntent)
                } catch (e: RuntimeException) {
                    Toast.makeText(context, "An error occurred, try again", Toast.LENGTH_SHORT).show()
                }
                // Logged whether or not the activity started.
                Analytics.logEvent(context, "enticement_clicked", mapOf("key" to "action_horoscope_tarot"))
            }
            ACTION_ENTICE_USER_DISMISSED -> {
                Analytics.logEvent(context, "enticement_dismissed", mapOf("key" to "action_horoscope_tarot"))
            }
        }
    }

    private fun showNotification(context: Context, notificationManager: NotificationManager) {
        // Notification channels exist only from API 26.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            val channel = NotificationChannel(CHANNEL_ID_CONTENT_UPDATED,
                    "Content updated", NotificationManager.IMPORTANCE_DEFAULT)
            // Lights and vibration are off, so the channel alerts with sound only by default.
            channel.enableLights(false)
            channel.enableVibration(false)
            notificationManager.createNotificationChannel(channel)
        }
        // Auto-cancel removes the notification on tap, and only-alert-once keeps a re-post with
        // the same id from alerting again.
        val nb = NotificationCompat.Builder(context, CHANNEL_ID_CONTENT_UPDATED)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentTitle(context.getString(R.string.user_enticement_tarot_title))
                .setContentText(context.getString(R.string.user_enticement_tarot_text))
                .setSmallIcon(R.drawable.ic_tarot_card)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_EVENT)

        // An explicit intent, so the tap is delivered back to this receiver.
        val clickIntent = Intent(context, NotificationReceiver::class.java)
                .setAction(ACTION_ENTICE_USER_CLICKED)
        // FLAG_IMMUTABLE is only passed from API 23 on.
        nb.setContentIntent(PendingIntent.getBroadcast(context, REQUEST_CODE_ENTICE_CLICKED,
                clickIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_IMMUTABLE) else PendingIntent.FLAG_UPDATE_CURRENT))

        val delIntent = Intent(context, NotificationReceiver::class.java)
                .setAction(ACTION_ENTICE_USER_DISMISSED)
        // The same flag choice as the click intent, with the condition written the other way
        // round.
        nb.setDeleteIntent(PendingIntent.getBroadcast(context, REQUEST_CODE_ENTICE_DISMISSED,
                delIntent, if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_IMMUTABLE)))

        notificationManager.notify(ENTICE_USER_NOTIFICATION_ID, nb.build())
        // Logged after notify() returns.
        Analytics.logEvent(context, "enticement_posted", mapOf("key" to "action_horoscope_tarot"))
    }
}
