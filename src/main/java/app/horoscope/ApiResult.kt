package app.horoscope

/** The breaking-weather service's name for the one result wrapper, app.Resource (state and data). */
typealias ApiResult<T> = app.Resource<T>
