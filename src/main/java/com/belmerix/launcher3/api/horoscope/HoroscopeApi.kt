package com.belmerix.launcher3.api.horoscope

import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The horoscope backend (base URL in ApiClientProvider). */
interface HoroscopeApi {
    /** A sign's predictions for yesterday, today and tomorrow (the server's days). */
    @GET("api/horoscope/sunsign")
    fun getPrediction(@Query("sign") sign: String): Call<SunSignPredictionResponse>
}
