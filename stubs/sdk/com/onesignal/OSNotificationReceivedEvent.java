// Stand-in for the OneSignal Android SDK 4.x: an arriving notification; complete() with a notification shows it
// (recorded in logcat, tag "OneSignal"), with null drops it.
package com.onesignal;

import android.util.Log;

public class OSNotificationReceivedEvent {
    private final OSNotification notification;

    OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    public void complete(OSNotification notification) {
        Log.i("OneSignal", notification == null ? "notification dropped"
                : "notification shown " + notification.getNotificationId());
    }
}
