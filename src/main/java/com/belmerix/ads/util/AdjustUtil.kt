/*
 * Forwards an event token to Adjust's tracker as a plain event, with no parameters added.
 */
package com.belmerix.ads.util

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

object AdjustUtil {
    /** Tracks the Adjust event of this token (an ad's click or impression token). */
    @JvmStatic
    fun onAdjustEvent(token: String) {
        Adjust.trackEvent(AdjustEvent(token))
    }
}
