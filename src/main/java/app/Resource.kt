package app

/** The daily horoscope screen's data with the state of its fetch; [data] is the stored copy while loading or after an error. */
data class Resource<T>(val state: SunSignState?, val data: T?)
