/*
 * The host's three button callbacks; rate is the whole number of stars chosen.
 */
package common

/** The host activity of a RatingDialog receives its result. */
interface RatingDialogListener {
    fun onPositiveButtonClicked(rate: Int)
    fun onNegativeButtonClicked()
    fun onNeutralButtonClicked()
}
