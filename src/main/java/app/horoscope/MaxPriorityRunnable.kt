/*
 * Sets whichever thread runs it to the highest Java thread priority.
 */
package app.horoscope

open class MaxPriorityRunnable : Runnable {

    override fun run() {
        Thread.currentThread().priority = Thread.MAX_PRIORITY
    }
}
