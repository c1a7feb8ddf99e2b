/*
 * A single callback for when the home button is pressed.
 */
package app.horoscope

interface HomeButtonListener {
    fun onHomePressed()
}
