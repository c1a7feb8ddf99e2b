package app

/** The daily horoscope's pages, in pager order (ordinal = page). */
enum class HoroscopeDay { YESTERDAY, TODAY, TOMORROW }
