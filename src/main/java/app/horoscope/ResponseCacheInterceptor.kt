package app.horoscope

import android.content.Context
import android.util.LruCache
import com.home.horoscope.R
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException

/**
 * Keeps the bodies of successful GET replies in memory, up to [cacheSize] bytes per package name
 * (interceptors of one package share them), and answers from them when the network fails.
 */
class ResponseCacheInterceptor(packageName: String, cacheSize: Int) : Interceptor {

    constructor(context: Context) :
        this(context.packageName, context.resources.getInteger(R.integer.http_response_cache_size))

    private class Entry(val body: ByteArray, val contentType: MediaType?)

    private val cache: LruCache<String, Entry> = synchronized(caches) {
        caches.getOrPut(packageName) {
            object : LruCache<String, Entry>(cacheSize) {
                override fun sizeOf(key: String, value: Entry) = value.body.size
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val key = request.url.toString()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            val cached = if (request.method == "GET") cache.get(key) else null
            cached ?: throw e
            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK (cached)")
                .header("Warning", "111 - \"Revalidation failed\"")
                .body(cached.body.toResponseBody(cached.contentType))
                .build()
        }
        if (request.method != "GET" || !response.isSuccessful) return response
        val body = response.body ?: return response
        val contentType = body.contentType()
        val bytes = body.use { it.bytes() }
        cache.put(key, Entry(bytes, contentType))
        return response.newBuilder().body(bytes.toResponseBody(contentType)).build()
    }

    companion object {
        private val caches = HashMap<String, LruCache<String, Entry>>()
    }
}
