package app.horoscope

/** The notification-permission prompt under the name CustomContentActivity imports. */
typealias NotificationPermission = common.NotificationPermission
