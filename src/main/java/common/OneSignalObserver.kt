/*
 * A single shared observer of OneSignal subscription changes that writes the string form of each
 * change to the debug log.
 */
package common

import app.horoscope.AppLogger
import com.onesignal.OSSubscriptionObserver
import com.onesignal.OSSubscriptionStateChanges

/** Logs changes of the device's push subscription. */
object OneSignalObserver : OSSubscriptionObserver {
    override fun onOSSubscriptionChanged(stateChanges: OSSubscriptionStateChanges) {
        AppLogger.debug("onOSSubscriptionChanged: $stateChanges")
    }
}
