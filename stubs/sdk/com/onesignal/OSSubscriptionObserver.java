// Stand-in for the OneSignal Android SDK 4.x: hears of changes of the device's push subscription (the stand-in
// has no push service, so its subscription never changes).
package com.onesignal;

public interface OSSubscriptionObserver {
    void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}
