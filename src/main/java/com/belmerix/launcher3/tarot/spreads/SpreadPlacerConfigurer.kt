/*
 * Places native ads at fixed position 1, then repeats them at an interval of 5.
 */
package com.belmerix.launcher3.tarot.spreads

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings

internal object SpreadPlacerConfigurer : (MaxAdPlacerSettings) -> Unit {
    override fun invoke(settings: MaxAdPlacerSettings) {
        settings.addFixedPosition(1)
        settings.repeatingInterval = 5
    }
}
