package com.belmerix.apps.cpa.model

/**
 * One page of a category's offers: results [endResult] - size + 1 to [endResult] (counted from 1) of
 * [totalResults]; [resultId] names the result set for the next page's request.
 */
data class CpaOffersResponse(
    val cpaOffers: List<CpaOffer>?,
    val totalResults: Int,
    val endResult: Int,
    val resultId: String?
)
