/*
 * Sets up the native ad placer: an ad at position 1, then one every 10 items, at most 16 ads, with
 * 2 preloaded.
 */
package com.belmerix.launcher3.games

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings

internal object AdPlacerSettingsConfigurer : (MaxAdPlacerSettings) -> Unit {
	override fun invoke(settings: MaxAdPlacerSettings) {
		settings.addFixedPosition(1)
		settings.repeatingInterval = 10
		settings.maxPreloadedAdCount = 2
		settings.maxAdCount = 16
	}
}
