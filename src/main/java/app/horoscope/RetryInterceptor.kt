package app.horoscope

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Tries a request up to [MAX_ATTEMPTS] times while it fails with an I/O error or a 5xx reply; the
 * last failure (exception or response) reaches the caller.
 */
class RetryInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var attempt = 1
        while (true) {
            val response = try {
                chain.proceed(chain.request())
            } catch (e: IOException) {
                if (attempt++ >= MAX_ATTEMPTS) throw e
                continue
            }
            if (response.code < 500 || attempt++ >= MAX_ATTEMPTS) return response
            response.close()
        }
    }

    companion object {
        private const val MAX_ATTEMPTS = 3
    }
}
