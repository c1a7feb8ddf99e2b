/*
 * Records analytics events for OneSignal push notifications. When a notification arrives,
 * OneSignal calls remoteNotificationReceived, which logs a receive event and then completes the
 * event with the same notification. The shared trackNotificationEvent also serves the click
 * handler in OneSignalInitWorker. Each event carries the notification's fields, and any null
 * string is replaced with "not_set".
 */
package com.belmerix.launcher3.push

import android.content.Context
import android.net.Uri
import androidx.annotation.Keep
import com.onesignal.OSNotification
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal
import app.horoscope.Analytics
import app.horoscope.AppLogger

@Keep
class OnesignalNotificationServiceExtension : OneSignal.OSRemoteNotificationReceivedHandler {

    override fun remoteNotificationReceived(
        context: Context,
        notificationReceivedEvent: OSNotificationReceivedEvent
    ) {
        AppLogger.debug("remoteNotificationReceived:")
        // The event's notification is completed unchanged once its receipt is logged, so it shows.
        val notification = notificationReceivedEvent.notification
        trackNotificationEvent(context, notification, "push_notification_receive")
        notificationReceivedEvent.complete(notification)
    }

    companion object {
        fun trackNotificationEvent(
            context: Context,
            notification: OSNotification,
            eventName: String
        ) {
            // Any throwable from building the parameters or logging them is reported as an
            // exception event and not rethrown, so the caller's receipt or click handling goes on.
            runCatching {
                Analytics.logEvent(
                    context,
                    eventName,
                    mapOf(
                        "id" to (try {
                            // "id" comes from the launch URL's query, for example ".../page?id=42"
                            // gives "42". Any exception here yields "not_set" rather than losing
                            // the whole event.
                            Uri.parse(notification.launchURL)?.getQueryParameter("id")
                        } catch (e: Exception) {
                            null
                        }).orNotSet(),
                        "launch_url" to notification.launchURL.orNotSet(),
                        "priority" to notification.priority.toString(),
                        "group_key" to notification.groupKey.orNotSet(),
                        "collapse_id" to notification.collapseId.orNotSet(),
                        "template_id" to notification.templateId.orNotSet(),
                        "template_name" to notification.templateName.orNotSet(),
                        "from_project" to notification.fromProjectNumber.orNotSet(),
                        "notification_id" to notification.notificationId.orNotSet(),
                        "and_notification_id" to notification.androidNotificationId.toString()
                    )
                )
            }.onFailure {
                Analytics.logException(
                    context,
                    "push_notification_error",
                    IllegalStateException(it)
                )
            }
        }

        /**
         * Every key is always present in the event, with missing values shown as the literal
         * "not_set".
         */
        private fun String?.orNotSet() = this ?: "not_set"
    }
}
