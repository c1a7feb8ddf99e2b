/*
 * Turns a temperature already rounded to a Long into the Int shown.
 */
package common

object TemperatureUtils {
    /** A rounded temperature as shown: whole degrees. */
    @JvmStatic
    fun toDisplayDegrees(degrees: Long): Int = degrees.toInt()
}
