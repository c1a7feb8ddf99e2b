/*
 * Data classes for the ATA offers backend: an offer with optional texts, image, link and rating
 * data, plus the paged list and search result wrappers.
 */
package com.belmerix.apps.ata.model

/** An app offer of the ATA offers backend; [link] is its store page (install link). */
data class AtaOffer(
    val id: Int,
    val name: String,
    val title: String?,
    val description: String?,
    val featuredImage: String?,
    val link: String?,
    val metaData: MetaData?
)

/**
 * ratingStars is a plain Double, which the offer screen shows in its toString form.
 */
data class MetaData(val ratingStars: Double, val description: String?)

/** One page (counted from 1) of the offers. */
data class AtaOffersResponse(val content: List<AtaOffer>, val pageNumber: Int, val totalPages: Int)

/** The offers found for an id or a search. */
data class AtaOfferResponse(val content: List<AtaOffer>)
