/*
 * OkHttp interceptor that rebuilds each request with four headers. The package name and app
 * version are read once at construction; the OS level and language are read on every request.
 */
package app.horoscope

import android.content.Context
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

/** Adds the app and device headers to every request. */
class HeadersInterceptor(context: Context) : Interceptor {
    private val packageName = context.packageName
    /**
     * A failed lookup or a null versionName gives an empty string, because header() needs a
     * non-null value.
     */
    private val appVersion = runCatching {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }.getOrNull() ?: ""

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any existing header of the same name, so these values override ones
        // the caller set.
        return chain.proceed(
            chain.request().newBuilder()
                .header("X-App-Package", packageName)
                .header("X-App-Version", appVersion)
                .header("X-Os-Version", Build.VERSION.SDK_INT.toString())
                .header("Accept-Language", Locale.getDefault().toLanguageTag())
                .build()
        )
    }
}
