// Stand-in for the Adjust SDK (not served here): tracked events go to logcat, nothing is sent.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        // Only logs the token in this stub; the Adjust SDK sends tracked events to its servers.
        Log.i("Adjust", "event " + event.eventToken);
    }
}
