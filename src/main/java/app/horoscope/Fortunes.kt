/*
 * Holds a fixed list of thirty fortunes and returns one on each call, chosen uniformly with
 * Kotlin's default Random.
 */
package app.horoscope

import kotlin.random.Random

/** The fortunes the crystal ball and the fortune cookie give: one picked at random per call. */
object Fortunes {
    /**
     * Both kinds of text share one list, longer fortunes and short yes/no answers, so any caller
     * may get either kind.
     */
    private val fortunes = listOf(
        "A pleasant surprise is waiting for you.",
        "Your hard work will soon pay off.",
        "Good news will come to you from far away.",
        "A new friendship will bring you joy.",
        "Now is the time to try something new.",
        "Patience today brings rewards tomorrow.",
        "An old plan deserves a second look.",
        "Your kindness will be returned to you twice over.",
        "A small step today starts a long journey.",
        "Luck favours you this week: take the chance.",
        "Someone is thinking of you right now.",
        "Trust your instincts; they are better than you think.",
        "The answer you seek is closer than it seems.",
        "A quiet moment will bring a bright idea.",
        "Expect a welcome change in your routine.",
        "Your smile will open a door today.",
        "What you give away will find its way back.",
        "Yes, but not yet.",
        "The signs point to yes.",
        "Ask again after a good night's sleep.",
        "Do not count on it.",
        "Without a doubt.",
        "Better not tell you now.",
        "It is certain.",
        "The stars are aligned in your favour.",
        "A journey will bring you a happy memory.",
        "Be bold: the outcome will please you.",
        "An unexpected gift is on its way.",
        "Today is a good day to say what you feel.",
        "Your curiosity will lead you somewhere wonderful."
    )

    /**
     * nextInt(30) gives 0 to 29, so each fortune has a chance of 1/30; calls are independent, so
     * the same fortune can come twice in a row.
     */
    @JvmStatic
    fun getFortune(): String = fortunes[Random.nextInt(fortunes.size)]
}
