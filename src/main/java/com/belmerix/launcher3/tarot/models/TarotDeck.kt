/*
 * Wraps a list of Tarot groupings as one deck object.
 */
package com.belmerix.launcher3.tarot.models

import androidx.annotation.Keep

@Keep
data class TarotDeck(
    val tarots: List<Tarot>
)
