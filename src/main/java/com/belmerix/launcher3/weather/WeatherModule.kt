package com.belmerix.launcher3.weather

import android.content.Context
import com.belmerix.launcher3.app.HttpClientInitializer
import com.belmerix.launcher3.location.GeolocationService
import com.belmerix.launcher3.location.LocationManager
import com.belmerix.weather.api.WeatherApis
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

/** The weather and geolocation backends and the location manager, on the app's one HTTP client. */
@Module
@InstallIn(SingletonComponent::class)
object WeatherModule {
    @Provides
    @Singleton
    fun weatherApis(@ApplicationContext context: Context): WeatherApis =
        retrofit(context, WeatherApis.BASE_URL).create(WeatherApis::class.java)

    @Provides
    @Singleton
    fun geolocationService(@ApplicationContext context: Context): GeolocationService =
        retrofit(context, GeolocationService.BASE_URL).create(GeolocationService::class.java)

    @Provides
    fun locationManager(@ApplicationContext context: Context, service: GeolocationService): LocationManager =
        LocationManager.getInstance(context, service)

    private fun retrofit(context: Context, baseUrl: String) = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(HttpClientInitializer.getClient(context))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
