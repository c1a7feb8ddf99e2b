package app.horoscope

import android.content.Context
import androidx.annotation.CallSuper
import com.applovin.mediation.MaxAd
import com.belmerix.ads.ext.toMap
import com.belmerix.ads.view.ReportingAdPlacerListener
import com.belmerix.spoco.list.MobileWebArticleActivity.ArticleConfig

class ArticleAdReportingListener(
    private val context: Context,
    private val adsConfig: ArticleConfig,
    adUnitId: String,
    articleId: String
) : ReportingAdPlacerListener(
    context, adUnitId, adsConfig.screenName
) {
    /**
     * Shared by every event below. With map `+`, a key from the right-hand map replaces one of
     * these with the same name.
     */
    private val reportingParams = mapOf(
        "ad_unit" to adUnitId,
        "screen" to adsConfig.screenName.orEmpty(),
        "id" to articleId
    )

    @CallSuper
    override fun onAdClicked(ad: MaxAd?) {
        // Clicks are logged under clickedEvent. A null or empty key turns click reporting off.
        if (adsConfig.clickedEvent.isNullOrEmpty())
            return
        Analytics.logEvent(context, adsConfig.clickedEvent, reportingParams + ad.toMap())
    }

    @CallSuper
    override fun onAdLoaded(position: Int) {
        // Loads are logged under loadedEvent, with the slot position sent as a string.
        if (adsConfig.loadedEvent.isNullOrEmpty())
            return
        Analytics.logEvent(
            context,
            adsConfig.loadedEvent,
            reportingParams + mapOf("position" to position.toString())
        )
    }

    @CallSuper
    override fun onAdRevenuePaid(ad: MaxAd?) {
        // Revenue is logged under impressionEvent. A null or empty value skips it.
        if (adsConfig.impressionEvent.isNullOrEmpty())
            return
        Analytics.logEvent(context, adsConfig.impressionEvent, reportingParams + ad.toMap())
    }

}
