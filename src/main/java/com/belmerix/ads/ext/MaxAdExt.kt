package com.belmerix.ads.ext

import com.applovin.mediation.MaxAd

/** The ad's fields as analytics parameters; empty for no ad. */
fun MaxAd?.toMap(): Map<String, String> = if (this == null) emptyMap() else mapOf(
        "creative_id" to (creativeId ?: ""),
        "network_name" to (networkName ?: ""),
        "network_placement" to (networkPlacement ?: ""),
        "waterfall_latency" to waterfall.latencyMillis.toString(),
        "waterfall_name" to (waterfall.name ?: ""),
        "waterfall_test_name" to (waterfall.testName ?: ""),
)
