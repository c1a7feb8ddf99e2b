package com.belmerix.launcher3.push

import android.content.Context
import android.net.Uri
import androidx.annotation.Keep
import com.onesignal.h0
import com.onesignal.h1
import com.onesignal.p0
import app.horoscope.Analytics
import app.horoscope.AppLogger

@Keep
class OnesignalNotificationServiceExtension : h1.o_2 {

    override fun remoteNotificationReceived(
        context: Context,
        notificationReceivedEvent: p0
    ) {
        AppLogger.debug("remoteNotificationReceived:")
        // The notification read from c is passed back to b unchanged once its receipt is logged.
        val notification = notificationReceivedEvent.c()
        trackNotificationEvent(context, notification, "push_notification_receive")
        notificationReceivedEvent.b(notification)
    }

    companion object {
        fun trackNotificationEvent(
            context: Context,
            notification: h0,
            eventName: String
        ) {
            // Analytics errors are reported as push_notification_error and never propagate into
            // receive or click handling.
            runCatching {
                Analytics.logEvent(
                    context,
                    eventName,
                    mapOf(
                        "id" to (try {
                            // The id comes from the launch URL's "id" query parameter, so
                            // "...?id=42" logs "42". A missing parameter or a URL that fails to
                            // parse logs "not_set".
                            Uri.parse(notification.i())?.getQueryParameter("id")
                        } catch (e: Exception) {
                            null
                        }).orNotSet(),
                        "launch_url" to notification.i().orNotSet(),
                        "priority" to notification.l().toString(),
                        "group_key" to notification.h().orNotSet(),
                        "collapse_id" to notification.f().orNotSet(),
                        "template_id" to notification.n().orNotSet(),
                        "template_name" to notification.o().orNotSet(),
                        "from_project" to notification.g().orNotSet(),
                        "notification_id" to notification.k().orNotSet(),
                        "and_notification_id" to notification.d().toString()
                    )
                )
            }.onFailure {
                Analytics.logError(
                    context,
                    "push_notification_error",
                    IllegalStateException(it)
                )
            }
        }

        /**
         * Null becomes "not_set", so every key is always present. Empty strings are kept as they
         * are.
         */
        private fun String?.orNotSet() = this ?: "not_set"
    }
}
