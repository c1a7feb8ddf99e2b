package app.horoscope

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings

/** Wraps a list's adapter with native ads (the report screens, which load their ads at once). */
object NativeAdHelper {
    /** [medium]: the medium native ad layout, else the banner one. */
    @JvmStatic
    fun createAdapter(
        activity: Activity,
        adapter: RecyclerView.Adapter<*>,
        adUnitId: String,
        screenName: String,
        medium: Boolean,
        configure: (MaxAdPlacerSettings) -> Unit
    ): MaxRecyclerAdapter = MaxRecyclerAdapterLazy(
        { activity },
        { adapter },
        { adUnitId },
        { screenName },
        if (medium) MaxNativeAdViewBindings.Medium().build() else MaxNativeAdViewBindings.Banner().build(),
        configure
    ).value.apply { loadAds() }
}
