package com.android.launcher3.notification;

import android.service.notification.NotificationListenerService;

/** The launcher's own notification listener (for notification dots), enabled by the user. */
public class NotificationListener extends NotificationListenerService {
}
