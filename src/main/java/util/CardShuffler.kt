/*
 * Draws distinct card ids by shuffling all 78 and keeping the first [count], so asking for more
 * than 78 returns all 78.
 */
package util

object CardShuffler {
    /** The deck: cards 0 to 77 (raw and drawable resources card_0 … card_77). */
    const val DECK_SIZE = 78

    /** [count] distinct card ids of the deck, in random order. */
    fun drawCardIds(count: Int): List<Int> = (0 until DECK_SIZE).shuffled().take(count)
}
