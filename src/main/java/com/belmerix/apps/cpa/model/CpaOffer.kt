package com.belmerix.apps.cpa.model

/**
 * An app offer (CPA): the app's name and package, what the store shows of it, the tracking [link]
 * that installs it and its [imageUrl]. The search suggestions read it by position (id, name,
 * package, link, image: components 1, 2, 3, 7, 8), so the order of the properties is fixed.
 */
data class CpaOffer(
    var id: Int = 0,
    var appName: String? = null,
    var appId: String? = null,
    var description: String? = null,
    var category: String? = null,
    var rating: Double = 0.0,
    var link: String? = null,
    var imageUrl: String? = null
)
