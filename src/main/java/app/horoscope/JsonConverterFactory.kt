package app.horoscope

import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/** The JSON converter of the app's Retrofit services: Gson. */
object JsonConverterFactory {
    @JvmStatic
    fun create(): Converter.Factory = GsonConverterFactory.create()
}
