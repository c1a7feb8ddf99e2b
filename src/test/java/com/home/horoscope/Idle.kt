package com.home.horoscope

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [done] gives a value other than null or false, giving background work (HTTP, Room) time
 * between turns; null when it never does (about 4 s).
 */
fun <T> idleUntil(done: () -> T?): T? {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        done()?.takeIf { it != false }?.let { return it }
        Thread.sleep(20)
    }
    return null
}
