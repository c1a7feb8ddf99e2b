package app.horoscope

/**
 * The compatibility and yearly screens' names for the one result wrapper, app.Resource: the data
 * with where its fetch stands.
 */
typealias Resource<T> = app.Resource<T>

typealias Status = app.SunSignState

/** Where the fetch stands; the view models here always give it. */
val Resource<*>.status: Status get() = state!!
