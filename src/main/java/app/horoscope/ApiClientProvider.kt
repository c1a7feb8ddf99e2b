/*
 * Lazily builds and caches one Retrofit service per API, each with its own base URL and Gson
 * conversion. Each getter uses double-checked locking on the object itself: a built instance is
 * returned without locking, and the second check inside synchronized stops two threads from both
 * building one. All services come from createService, which extends the shared
 * HttpClientInitializer client with header, auth, retry and response-cache interceptors.
 */
package app.horoscope

import android.content.Context
import com.belmerix.launcher3.api.horoscope.HoroscopeApi
import com.belmerix.launcher3.app.HttpClientInitializer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClientProvider {

    /**
     * Volatile, so an instance written inside the lock is seen by threads that read it without
     * locking.
     */
    @Volatile private var adServerApi: AdServerApi? = null
    @Volatile private var contentApi: ContentApi? = null
    @Volatile private var horoscopeApi: HoroscopeApi? = null

    fun getAdServerApi(context: Context): AdServerApi {
        return adServerApi ?: synchronized(this) {
            adServerApi ?: buildAdServerApi(context).also { adServerApi = it }
        }
    }

    fun getContentApi(context: Context): ContentApi {
        return contentApi ?: synchronized(this) {
            contentApi ?: buildContentApi(context).also { contentApi = it }
        }
    }

    fun getHoroscopeApi(context: Context): HoroscopeApi {
        return horoscopeApi ?: synchronized(this) {
            horoscopeApi ?: createService(context, "https://horoscope-api.example/", HoroscopeApi::class.java)
                .also { horoscopeApi = it }
        }
    }

    private fun buildAdServerApi(context: Context): AdServerApi {
        return createService(context, "https://banner-feed.example/", AdServerApi::class.java)
    }

    private fun buildContentApi(context: Context): ContentApi {
        return createService(context, "https://news-feed.example/", ContentApi::class.java)
    }

    private fun <T> createService(context: Context, baseUrl: String, serviceClass: Class<T>): T {
        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(baseUrl)

        // newBuilder starts from the shared client's setup, so interceptors added here leave that
        // client unchanged.
        val okHttpClient = HttpClientInitializer.getClient(context)
            .newBuilder()
            .addInterceptor(HeadersInterceptor(context))
            .addInterceptor(AuthInterceptor(context))
            .addInterceptor(RetryInterceptor())

        // For this one package the cache interceptor gets a fixed package name and size; any other
        // package passes the context instead.
        if (context.packageName == "com.belmerix.spoco") {
            okHttpClient.addInterceptor(ResponseCacheInterceptor("com.home.weather.breaking", 5000000))
        } else {
            okHttpClient.addInterceptor(ResponseCacheInterceptor(context))
        }

        return retrofitBuilder
            .client(okHttpClient.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(serviceClass)
    }
}
