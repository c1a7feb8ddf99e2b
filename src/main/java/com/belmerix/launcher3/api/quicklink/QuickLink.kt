package com.belmerix.launcher3.api.quicklink

/**
 * A quick link of the search screens: [rurl] the page it opens, [iurl] its icon, [brand] its label,
 * [rank] its rank and [impurl] the URL that records it was shown.
 */
data class QuickLink(
    val rurl: String? = null,
    val iurl: String? = null,
    val brand: String? = null,
    val rank: String? = null,
    val impurl: String? = null
)
