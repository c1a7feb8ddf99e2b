/*
 * Shows a reminder asking the user to make this app the default home app, and removes it once that
 * no longer applies. onReceive handles only REMIND_SET_AS_DEFAULT. It posts the reminder when the
 * app is not the default launcher and DefaultHomeUtils.hasNoHomeActivity is false; otherwise it
 * cancels the reminder under the same ID that cancelNotification uses from outside. A tap
 * relaunches the app carrying prompt_default and prompt_from extras.
 */
package com.belmerix.launcher3.receivers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.android.launcher3.util.PackageUtils
import com.home.horoscope.R
import com.belmerix.launcher3.util.DefaultHomeUtils
import com.belmerix.launcher3.util.DefaultLauncherHelper
import com.belmerix.launcher3.util.DefaultLauncherProxy

import app.horoscope.Analytics
import app.horoscope.AppLogger

class UserReminderReceiver : BroadcastReceiver() {

    companion object {
        /**
         * notify and cancel share ID, so cancelNotification removes exactly the reminder posted
         * here.
         */
        private const val ID = 901
        private const val PCID = 902

        /**
         * context must be non-null, because the !! throws NullPointerException otherwise.
         * Cancelling when nothing is shown has no effect.
         */
        fun cancelNotification(context: Context?) {
            NotificationManagerCompat.from(context!!).cancel(ID)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        AppLogger.debug("onReceive: action = [$action]")

        when (action) {
            "com.belmerix.launcher3.action.REMIND_SET_AS_DEFAULT" -> {
                // Both checks must pass to post. If either fails, the else branch removes any
                // reminder still showing, so it disappears on the next broadcast once the app
                // becomes default.
                if (!DefaultLauncherHelper.isDefaultLauncher(context)
                    && !DefaultHomeUtils.hasNoHomeActivity(context)
                ) {
                    postDefaultLauncherReminder(context)
                } else {
                    cancelNotification(context)
                }
            }
        }
    }

    /**
     * Runs directly on the thread that calls onReceive, with no background hand-off.
     */
    private fun postDefaultLauncherReminder(ctx: Context) {
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The localized reminders label serves as both channel id and name, so a different locale
        // gives a different channel id.
        val id = ctx.getString(R.string.notification_channel_name_reminders)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                id, id,
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.enableLights(false)

            channel.enableVibration(false)
            nm.createNotificationChannel(channel)
        }

        val title = ctx.getString(R.string.set_as_default_notification_title)
        // The justification string takes the app name as its format argument.
        val text = ctx.getString(
            R.string.set_as_default_notification_justification,
            ctx.getString(R.string.app_name)
        )

        val intent = buildLaunchIntent(ctx)
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with PCID and the
        // same intent. FLAG_IMMUTABLE is added only from API 23, where it exists.
        val pendingIntent = PendingIntent.getActivity(
            ctx,
            PCID, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else
                PendingIntent.FLAG_UPDATE_CURRENT
        )

        val builder =
            NotificationCompat.Builder(ctx, id)
                .setAutoCancel(true)
                .setColorized(true)
                .setColor(ContextCompat.getColor(ctx, R.color.md_green_500))
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.ic_stat_warning)
                .setLargeIcon(AppCompatResources.getDrawable(
                        ctx,
                        R.mipmap.ic_sad_home
                    )?.toBitmap()
                )
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)

        // Reposting under ID replaces a reminder still shown instead of adding another.
        nm.notify(ID, builder.build())

        Analytics.logEvent(ctx, "reminder_posted")
    }

    private fun buildLaunchIntent(ctx: Context): Intent {
        // Falls back to an explicit DefaultLauncherProxy intent when PackageUtils returns no
        // launch intent for this package.
        val intent = PackageUtils.getLaunchIntentForPackage(ctx.packageManager, ctx.packageName)
            ?: Intent(ctx, DefaultLauncherProxy::class.java)
        intent.putExtra("prompt_default", true)
        intent.putExtra("prompt_from", "notification")
        // CLEAR_TASK takes effect only together with NEW_TASK. The pair starts the activity in a
        // fresh task, discarding any existing one, which a start from a notification also needs.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

}
