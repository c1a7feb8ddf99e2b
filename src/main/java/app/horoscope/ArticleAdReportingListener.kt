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
        // Clicks are logged under placementKey. A null or empty key turns click reporting off.
        if (adsConfig.placementKey.isNullOrEmpty())
            return
        Analytics.logEvent(context, adsConfig.placementKey, reportingParams + ad.toMap())
    }

    @CallSuper
    override fun onAdLoaded(position: Int) {
        // Loads are logged under category, with the slot position sent as a string.
        if (adsConfig.category.isNullOrEmpty())
            return
        Analytics.logEvent(
            context,
            adsConfig.category,
            reportingParams + mapOf("position" to position.toString())
        )
    }

    @CallSuper
    override fun onAdRevenuePaid(ad: MaxAd?) {
        // Revenue is logged under source. A null or empty value skips it.
        if (adsConfig.source.isNullOrEmpty())
            return
        Analytics.logEvent(context, adsConfig.source, reportingParams + ad.toMap())
    }

}
