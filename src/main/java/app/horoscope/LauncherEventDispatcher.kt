/*
 * Forwards integer event codes to EventTracker, and @JvmStatic gives Java callers a static entry
 * point.
 */
package app.horoscope

object LauncherEventDispatcher {
    @JvmStatic
    fun dispatchEvent(event: Int) {
        EventTracker.dispatch(event)
    }
}
