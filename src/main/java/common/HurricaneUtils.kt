/*
 * Maps the feed's storm category codes to icons and label strings, and builds one line of storm
 * details. With a null direction, the speed part is trimmed to "@ 12 MPH".
 */
package common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.home.horoscope.R
import kotlin.math.roundToInt

/** Names and icons of storm categories as the hurricane feed gives them (TD, TS, H1 … H5). */
object HurricaneUtils {
    /**
     * Any code starting with H uses the hurricane icon; TD, TS and null use the tropical one.
     */
    @DrawableRes
    fun getStormIcon(stormCat: String?): Int =
        if (stormCat?.startsWith("H") == true) R.drawable.ic_storm_hurricane else R.drawable.ic_storm_tropical

    /**
     * Unknown codes and null fall back to tropical storm.
     */
    @StringRes
    fun getStormType(stormCat: String?): Int = when (stormCat) {
        "TD" -> R.string.storm_tropical_depression
        "H1", "H2" -> R.string.storm_hurricane
        "H3", "H4", "H5" -> R.string.storm_major_hurricane
        else -> R.string.storm_tropical_storm
    }

    /** "Hurricane, NW @ 12 MPH, winds 105 MPH"; a missing part is left out. */
    fun formatDetails(typeName: String, direction: String?, speed: Double?, windSpeed: Double?): String =
        listOfNotNull(
            typeName,
            speed?.let { "${direction.orEmpty()} @ ${it.roundToInt()} MPH".trim() },
            windSpeed?.let { "winds ${it.roundToInt()} MPH" }
        ).joinToString(", ")
}
