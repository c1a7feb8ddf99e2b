package app

/** Where the daily horoscope's fetch stands (SunSignViewModel). */
enum class SunSignState { LOADING, SUCCESS, ERROR }
