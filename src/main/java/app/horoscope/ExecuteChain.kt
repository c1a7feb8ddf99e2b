package app.horoscope

import app.horoscope.ku1
import app.horoscope.nv0
import app.horoscope.pv0

/**
 * Executes [request] on this image loader and returns its result.
 */
internal suspend fun ku1.executeChain(request: nv0): pv0 {
    // Only forwards to i; adds no behaviour of its own.
    return i(request)
}
