package com.belmerix.launcher3.api.horoscope

import com.belmerix.launcher3.api.horoscope.model.CompatibilityResponse
import com.belmerix.launcher3.api.horoscope.model.PersonalYearPredictionResponse
import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The horoscope backend (base URL in ApiClientProvider). */
interface HoroscopeApi {
    /** A sign's predictions for yesterday, today and tomorrow (the server's days). */
    @GET("api/horoscope/sunsign")
    fun getPrediction(@Query("sign") sign: String): Call<SunSignPredictionResponse>

    /** The [type] report of [sign] with [partner]; its reports are the romantic text, then the friendship text. */
    @GET("api/horoscope/compatibility")
    fun getCompatibility(
        @Query("sign") sign: String,
        @Query("partner") partner: String,
        @Query("type") type: String
    ): Call<CompatibilityResponse>

    /** The personal-year report of a birthday ([month] 1-12) for the server's current year. */
    @GET("api/horoscope/personalyear")
    fun getPersonalYear(@Query("day") day: Int, @Query("month") month: Int): Call<PersonalYearPredictionResponse>
}
