/*
 * Unit-tests the plain functions of LuckyNumberGenerator with no Android runtime. pickLuckyNumbers
 * must return count distinct, sorted values within the bounds, give the same result for the same
 * seed, and throw when the range holds fewer values than asked for. The other helpers are checked
 * only for their output ranges and formats across 50 seeds.
 */
package com.belmerix.launcher3.luckynumbers

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LuckyNumberGeneratorTest {

    @Test
    fun picksAreUniqueSortedInRangeAndRepeatForTheSameSeed() {
        // The seeds include 0, so seed 0 is covered too.
        for (seed in listOf(0, 7, 2024, 503000)) {
            val picks = LuckyNumberGenerator.pickLuckyNumbers(seed, 5, 1, 69)
            assertEquals(5, picks.size)
            assertEquals(5, picks.toSet().size)
            assertEquals(picks.sorted(), picks)
            assertTrue(picks.all { it in 1..69 })
            // The same seed gives the same picks.
            assertEquals(picks, LuckyNumberGenerator.pickLuckyNumbers(seed, 5, 1, 69))
        }
        // The whole range, when count fills it
        assertEquals((3..8).toList(), LuckyNumberGenerator.pickLuckyNumbers(1, 6, 3, 8))
    }

    /**
     * Eleven picks from the ten values 1-10 cannot be met and must throw.
     */
    @Test(expected = IndexOutOfBoundsException::class)
    fun askingForMoreNumbersThanTheRangeHoldsThrows() {
        LuckyNumberGenerator.pickLuckyNumbers(1, 11, 1, 10)
    }

    @Test
    fun seededItemsStayInTheirRanges() {
        for (seed in 0 until 50) {
            // A larger second argument widens the range: 1 gives 0..10 and 3 gives 0..1000.
            assertTrue(LuckyNumberGenerator.randomNumber(seed, 1) in 0..10)
            assertTrue(LuckyNumberGenerator.randomNumber(seed, 3) in 0..1000)
            assertTrue(LuckyNumberGenerator.randomTime(seed).matches(Regex("([1-9]|1[0-2]) (AM|PM)")))
            // rollDie returns a zero-based face index.
            assertTrue(LuckyNumberGenerator.rollDie() in 0..5)
            assertTrue(LuckyNumberGenerator.coinFlip() in setOf("Heads", "Tails"))
        }
    }
}
