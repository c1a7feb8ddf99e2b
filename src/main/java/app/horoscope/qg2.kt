package app.horoscope

/** The ads code's logger: `qg2.a.a` writes a debug line, `qg2.a.c` an error, both through AppLogger. */
object qg2 {
    object a {
        fun a(message: String) = AppLogger.d(message)
        fun c(message: String) = AppLogger.e(message)
    }
}
