// Stand-in for the OneSignal Android SDK 4.x: a change of the device's push subscription.
package com.onesignal;

/**
 * Empty, unlike the SDK's, which carries the subscription states before and after.
 */
public class OSSubscriptionStateChanges {
}
