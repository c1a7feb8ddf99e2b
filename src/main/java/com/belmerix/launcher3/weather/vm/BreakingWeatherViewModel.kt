/*
 * Builds a Retrofit client for paged breaking-weather lists and exposes it through a Hilt view
 * model. The client is a copy of the shared app HTTP client with four interceptors added in a
 * fixed order. A custom call adapter lets the interface return LiveData of ApiResult directly, so
 * callers observe each request instead of awaiting it.
 */
package com.belmerix.launcher3.weather.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.horoscope.ApiResult
import app.horoscope.AuthInterceptor
import app.horoscope.BreakingWeatherPage
import app.horoscope.CallAdapterFactory
import app.horoscope.HeadersInterceptor
import app.horoscope.ResponseCacheInterceptor
import app.horoscope.RetryInterceptor
import com.belmerix.launcher3.app.HttpClientInitializer
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

@HiltViewModel
class BreakingWeatherViewModel @Inject constructor(
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Built once per view model instance, when it is constructed. Interceptors run in the order
     * they are added, so reordering the chain changes what each one sees.
     */
    private val api: BreakingWeatherApi = Retrofit.Builder()
        .baseUrl("https://news.launcher.example/")
        .client(
            HttpClientInitializer.getClient(context)
                .newBuilder()
                .addInterceptor(HeadersInterceptor(context))
                .addInterceptor(AuthInterceptor(context))
                .addInterceptor(ResponseCacheInterceptor(context))
                .addInterceptor(RetryInterceptor())
                .build()
        )
        .addCallAdapterFactory(CallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(BreakingWeatherApi::class.java)

    interface BreakingWeatherApi {
        // The page size is fixed at 25 in the path, so only pageNo and screenName vary between
        // calls.
        @GET("api/breakingweather?pageSize=25")
        fun fetchBreakingWeather(
            @Query("pageNo") pageNo: Int,
            @Query("screenName") screenName: String
        ): LiveData<ApiResult<BreakingWeatherPage>>
    }

    /**
     * Takes screenName first but passes pageNo first. Each call starts a separate request and
     * returns its own LiveData.
     */
    fun getBreakingWeather(screenName: String, pageNo: Int) =
        api.fetchBreakingWeather(pageNo, screenName)
}
