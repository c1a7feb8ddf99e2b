package com.belmerix.launcher3.api.horoscope.model

/** Asks for the [type] report ("ROMANTIC") of the user's sign with a partner's sign. */
data class CompatibilityRequest(val userSign: String, val partnerSign: String, val type: String)
