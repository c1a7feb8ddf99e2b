/*
 * Creates one shared OkHttpClient lazily, using double-checked locking. The client has fixed
 * timeouts and an interceptor that may redirect each request to a stub server. The three public
 * getters all return that same instance.
 */
package com.belmerix.launcher3.app

import android.content.Context
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.util.concurrent.TimeUnit

/**
 * Holds the app's one OkHttp client; every request goes through it (callers that need their own
 * interceptors or timeouts derive a client with newBuilder(), which shares its pool and threads).
 *
 * With the system property [STUB_SERVER_PROPERTY] set to a base URL (e.g. `http://127.0.0.1:8089`),
 * every request is sent to that local stub server instead: scheme, host and port are replaced,
 * path and query kept, and the original host goes along in the `X-Forwarded-Host` header. Without
 * it, hosts stay as written.
 */
object HttpClientInitializer {
    const val STUB_SERVER_PROPERTY = "horoscope.stub.server"

    /**
     * Volatile, so a thread that sees this field set also sees the fully built client.
     */
    @Volatile private var instance: OkHttpClient? = null

    // The context is not needed to build the client; the parameter keeps the callers' form.
    @JvmStatic
    fun getClient(context: Context): OkHttpClient {
        // The first check runs without locking, for the common case. The second check, inside the
        // lock, makes two threads racing on first use build only one client.
        return instance ?: synchronized(this) {
            instance ?: OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .addInterceptor(StubServerInterceptor)
                .build()
                .also { instance = it }
        }
    }

    // The other names callers use for the same client.
    @JvmStatic fun client(context: Context): OkHttpClient = getClient(context)
    @JvmStatic fun getHttpClient(context: Context): OkHttpClient = getClient(context)

    /** Sends each request to the stub server while the property is set; read per request. */
    private object StubServerInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // An unset or unparsable property lets the request through untouched; for example,
            // "localhost" with no scheme fails toHttpUrlOrNull and is ignored.
            val stub = System.getProperty(STUB_SERVER_PROPERTY)?.toHttpUrlOrNull()
                ?: return chain.proceed(request)
            // The port is always set, so a stub URL without a port gets its scheme's default, for
            // example 80 for http.
            val url = request.url.newBuilder()
                .scheme(stub.scheme)
                .host(stub.host)
                .port(stub.port)
                .build()
            // header replaces any X-Forwarded-Host already on the request instead of adding a
            // second one.
            return chain.proceed(
                request.newBuilder().url(url).header("X-Forwarded-Host", request.url.host).build()
            )
        }
    }
}
