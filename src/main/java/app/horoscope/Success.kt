package app.horoscope

/** A backend answer of the market (CPA) screens: the HTTP response with its body or error body. */
typealias Success<T> = retrofit2.Response<T>
