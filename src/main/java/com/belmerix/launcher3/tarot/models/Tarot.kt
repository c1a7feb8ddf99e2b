/*
 * Groups cards into lists, one for each of four suits and one for trumps.
 */
package com.belmerix.launcher3.tarot.models

import androidx.annotation.Keep

@Keep
data class Tarot(
    val suitOfCoins: List<Card>,
    val suitOfCups: List<Card>,
    val suitOfSwords: List<Card>,
    val suitOfWands: List<Card>,
    val trumps: List<Card>
)
