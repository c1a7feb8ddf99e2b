/*
 * Capitalises only the first character and leaves the rest as it is.
 */
package common

object WeatherTextFormatter {
    /** A condition's description as a label: "light rain" becomes "Light rain"; none gives "". */
    @JvmStatic
    fun formatMoreInfo(moreInfo: String?): String = moreInfo.orEmpty().replaceFirstChar { it.uppercaseChar() }
}
