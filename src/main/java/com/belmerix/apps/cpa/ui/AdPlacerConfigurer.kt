package com.belmerix.apps.cpa.ui

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings

/**
 * Holds no state, so one shared instance can configure every placer.
 */
internal object AdPlacerConfigurer : (MaxAdPlacerSettings) -> Unit {
    override fun invoke(settings: MaxAdPlacerSettings) {
        settings.run {
            addFixedPosition(1) // first ad at position 1
            setRepeatingInterval(6) // then an ad every 6 positions
        }
    }
}
