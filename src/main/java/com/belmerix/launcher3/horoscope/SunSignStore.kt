package com.belmerix.launcher3.horoscope

import androidx.lifecycle.LiveData
import app.horoscope.HoroscopeDao
import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse

/** The stored daily predictions, one row per sign (HubLauncherApp.sunSignStore). */
class SunSignStore(private val dao: HoroscopeDao) {

    /** Replaces the sign's stored predictions; blocks, so not on the main thread. */
    fun save(response: SunSignPredictionResponse) = dao.insertSunSign(response)

    /** The stored predictions of [sign], updated on every save; null while none are stored. */
    fun prediction(sign: String?): LiveData<SunSignPredictionResponse> = dao.getSunSignPrediction(sign)
}
