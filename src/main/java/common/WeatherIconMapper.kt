/*
 * Maps a weather condition id, plus the icon code for a clear sky, to a drawable resource.
 */
package common

import com.home.horoscope.R

object WeatherIconMapper {
    /**
     * The icon of a condition by its id group (2xx thunderstorm, 3xx drizzle, 5xx rain, 6xx snow,
     * 7xx mist/fog, 800 clear, 80x clouds); a night icon code ("01n") gives the night sky for
     * clear. 0 when the id is none of these.
     */
    @JvmStatic
    fun getIconResource(conditionId: Int, iconCode: String?): Int = when (conditionId) {
        in 200..299 -> R.drawable.ic_weather_storm
        in 300..599 -> R.drawable.ic_weather_rain
        in 600..699 -> R.drawable.ic_weather_snow
        in 700..799 -> R.drawable.ic_weather_clouds
        // 800 with "01n" gives the night icon, while "01d" or a null code gives the clear one; ids
        // 300 to 599 share the rain icon, 7xx use the clouds icon, and 900 gives 0.
        800 -> if (iconCode?.endsWith("n") == true) R.drawable.ic_weather_night else R.drawable.ic_weather_clear
        in 801..899 -> R.drawable.ic_weather_clouds
        else -> 0
    }
}
