/*
 * Configures a MAX native ad placer: the first ad goes at the given position, then one repeats
 * every 8 items, with at most 2 preloaded and 16 ads in all. invoke delegates to
 * configureAdPlacer, so an instance can be passed as a settings lambda.
 */
package com.belmerix.launcher3.search.feed

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings

class AdPlacerSettingsConfigurator constructor(private val position: Int) :
    (MaxAdPlacerSettings) -> Unit {

    fun configureAdPlacer(settings: MaxAdPlacerSettings) {
        settings.apply {
            addFixedPosition(position)
            setRepeatingInterval(8)
            setMaxPreloadedAdCount(2)
            setMaxAdCount(16)
        }
    }

    override operator fun invoke(settings: MaxAdPlacerSettings) {
        configureAdPlacer(settings)
    }
}
