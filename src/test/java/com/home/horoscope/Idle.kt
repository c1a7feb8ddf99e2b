/*
 * Polling helper the tests use to wait for asynchronous results on Robolectric's main looper.
 */
package com.home.horoscope

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper (advancing its clock by [step] a turn, for animations) until [done] gives a value other than
 * null or false, giving background work (HTTP, Room) time between turns; null when it never does (about 20 s).
 */
fun <T> idleUntil(step: Duration = Duration.ZERO, done: () -> T?): T? {
    // 1000 turns with at least a 20 ms sleep each give the roughly 20 s limit; a Boolean true
    // comes back as true.
    repeat(1000) {
        if (step.isZero) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
        done()?.takeIf { it != false }?.let { return it }
        Thread.sleep(20)
    }
    return null
}
