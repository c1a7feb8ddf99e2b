package app.horoscope

object StringArrayUtils {
    /** Whether [array] holds [value]. */
    fun contains(array: Array<String>, value: String): Boolean = value in array
}
