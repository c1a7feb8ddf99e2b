/*
 * Shows a scrolling list of zodiac news articles with native ads mixed in, or a network error
 * message when the device reports no connection. The article adapter and the ad-wrapping adapter
 * are both created lazily, and the ad adapter pulls the article adapter, ad unit id and activity
 * through lambdas, so nothing touches the activity before the fragment is attached. The sort key
 * comes from saved state or the factory arguments in onCreate, is handed to the article loader in
 * onCreateView, and is written back in onSaveInstanceState.
 */
package com.belmerix.launcher3.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.home.horoscope.R
import app.horoscope.ArticlesHelper
import app.horoscope.Dimens
import app.horoscope.ArticlesAdapter
import app.horoscope.NetworkUtils
import app.horoscope.SpacingDecoration
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings

class ZodiacNewsFragment : Fragment() {

    /**
     * Kept as a separate Lazy, not just a delegate, so the same instance is shared by the ad
     * adapter lambda and the articles helper.
     */
    private val articlesLazy = lazy { ArticlesAdapter(requireActivity(), "zodiac_news") }
    private val articlesAdapter by articlesLazy

    private val adapterLazy = MaxRecyclerAdapterLazy(
        { requireActivity() },
        { articlesAdapter },
        { adUnitId },
        { "zodiac_news" },
        MaxNativeAdViewBindings.Medium().build(),
        {
            // Ad placement settings for the wrapping adapter, applied when the adapter is first
            // built in onCreateView.
            addFixedPosition(1)
            setRepeatingInterval(6)
            setMaxPreloadedAdCount(2)
            setMaxAdCount(16)
        })

    private var articleSort = "rpm"

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Saved state wins over arguments: getString with a default never returns null, so
        // arguments are read only when there is no saved bundle. For example, newInstance("new")
        // gives "new" on first creation, and later re-creations take the saved value.
        articleSort = bundle?.getString("articleSort", articleSort) ?: arguments?.getString("articleSort", articleSort) ?: articleSort
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_zodiac_articles_list, container, false)
        val textView = view.findViewById<TextView>(R.id.network_error)!!
        val recyclerView = view.findViewById<RecyclerView>(R.id.horoscope_recycler_view)!!
        val articleSpacing = Dimens.dp(16)
        recyclerView.addItemDecoration(SpacingDecoration(articleSpacing))
        // Reading value here first builds the ad adapter, which in turn builds the article adapter
        // through its lambda.
        val adapter = adapterLazy.value
        adapter.loadAds()
        recyclerView.adapter = adapter
        // A failed connectivity check is treated as connected
        if (runCatching {
                NetworkUtils.isConnected(requireActivity())
            }.getOrDefault(true)) {
            ArticlesHelper.attachScrollListener(
                ArticlesHelper(
                    requireActivity(),
                    articlesAdapter,
                    "zodiac_news"
                ).apply {
                    featured = false
                    query = articleSort
                    reload(15, null, null)
                }, recyclerView)
        } else {
            // Only the error text is shown on this path; no articles are requested, but the ad
            // adapter stays attached.
            textView.visibility = View.VISIBLE
        }
        return view
    }

    override fun onDestroy() {
        // Checking isInitialized avoids creating an adapter only to destroy it when onCreateView
        // never ran.
        if (adapterLazy.isInitialized())
            adapterLazy.value.destroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("articleSort", articleSort)
    }

    companion object Factory {
        fun newInstance(articleSort: String) = ZodiacNewsFragment().apply {
            arguments = bundleOf("articleSort" to articleSort)
        }
    }

    /**
     * Resolved through getString on each read, so it needs an attached fragment; only the deferred
     * lambda above reads it.
     */
    private val adUnitId: String
        get() = getString(R.string.native_zodiac_news)
}
