package com.belmerix.launcher3.api.horoscope.model

/** Asks for the personal-year report of a birthday: [day] of [month] (1-12). */
data class PersonalYearPredictionRequest(val day: Int, val month: Int)
