// Stand-in for the OneSignal Android SDK 4.x (not served here): no push service; initialisation is recorded in
// logcat (tag "OneSignal"); receive()/open() play the push service's part for a notification that arrives or is tapped.
package com.onesignal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class OneSignal {
    public enum LOG_LEVEL { NONE, DEBUG }

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    private static final String TAG = "OneSignal";
    private static final String EXTENSION_META_DATA = "com.onesignal.NotificationServiceExtension";
    private static final List<OSSubscriptionObserver> subscriptionObservers = new ArrayList<>();
    private static Context appContext;
    private static OSNotificationOpenedHandler openedHandler;

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
        // Only logged, unlike the SDK, which applies both levels to its own logging.
        Log.i(TAG, "log level " + logCatLevel + ", visual " + visualLevel);
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String appId) {
        Log.i(TAG, "app id " + appId);
    }

    public static void setExternalUserId(String externalId) {
        Log.i(TAG, "external user id " + externalId);
    }

    public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
        subscriptionObservers.add(observer);
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    /** Stand-in only: a notification arrives; the manifest's service extension sees it first, as with the SDK. */
    public static void receive(OSNotification notification) throws Exception {
        // initWithContext must run first; appContext is null until then.
        ApplicationInfo info = appContext.getPackageManager()
                .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
        String extension = info.metaData == null ? null : info.metaData.getString(EXTENSION_META_DATA);
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(notification);
        if (extension == null) {
            event.complete(notification);
        } else {
            ((OSRemoteNotificationReceivedHandler) Class.forName(extension).getDeclaredConstructor().newInstance())
                    .remoteNotificationReceived(appContext, event);
        }
    }

    /** Stand-in only: the user taps a notification. */
    public static void open(OSNotification notification) {
        // With no handler the tap is lost; the SDK holds it for a handler set later.
        if (openedHandler != null) openedHandler.notificationOpened(new OSNotificationOpenedResult(notification));
    }
}
