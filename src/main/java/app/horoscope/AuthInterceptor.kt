/*
 * Adds an X-User-Id header to every outgoing request, reading the id from the settings store or
 * creating it once.
 */
package app.horoscope

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response
import java.util.UUID

/**
 * Identifies the install to the app's servers: sends the stored "user_id", creating and storing a
 * random one on the first request (OneSignalInitWorker waits for that id).
 */
class AuthInterceptor(context: Context) : Interceptor {
    private val store = AppSettingsStore.getInstance(context)

    override fun intercept(chain: Interceptor.Chain): Response {
        // Locks on the class, not the instance, so concurrent first requests from several
        // interceptors store one id; an empty stored value counts as missing.
        val userId = synchronized(AuthInterceptor::class.java) {
            store.getString(USER_ID_KEY).takeUnless { it.isNullOrEmpty() }
                ?: UUID.randomUUID().toString().also { store.putString(USER_ID_KEY, it) }
        }
        return chain.proceed(chain.request().newBuilder().header("X-User-Id", userId).build())
    }

    companion object {
        private const val USER_ID_KEY = "user_id"
    }
}
