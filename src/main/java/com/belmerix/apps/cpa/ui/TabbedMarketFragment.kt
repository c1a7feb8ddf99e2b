/*
 * Shows a paged list of CPA offers for one category in a RecyclerView, with native ads mixed in by
 * a wrapping ads adapter. onCreate resolves the category, onCreateView builds the list and scroll
 * listener, and onViewCreated requests the first page. Each page request goes through the
 * activity-scoped view model, and deliverResponse stores endResult, resultId and hasMoreResults,
 * which the next request and the scroll listener read. Offer clicks and the overflow menu item
 * both go to the injected click handler, each with its own source label.
 */
package com.belmerix.apps.cpa.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.AppLogger
import app.horoscope.CpaOffersAdapter
import app.horoscope.Dimens
import app.horoscope.InfiniteScrollListener
import app.horoscope.NavigationBarHeight
import app.horoscope.SpacingDecoration
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import com.belmerix.apps.cpa.model.CpaOffer
import com.belmerix.apps.cpa.model.CpaOffersCategory
import com.belmerix.apps.cpa.model.CpaOffersResponse
import com.belmerix.launcher3.cpa.AppCpaClickHandler
import com.belmerix.spoco.lib.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class TabbedMarketFragment : Hilt_TabbedMarketFragment() {

    @Inject
    lateinit var cpaClickHandler: AppCpaClickHandler

    private var category: CpaOffersCategory? = null
    private var scrollListener: InfiniteScrollListener? = null
    private var progressBar: ProgressBar? = null
    /**
     * Index of the last result received; loadOffers pre-increments it, so the first request passes
     * 1 and a page ending at 20 asks for 21 next.
     */
    private var endResult: Int = 0
    /**
     * Null on the first request, then carries the server's resultId into every following page
     * request.
     */
    private var resultId: String? = null
    private var hasMoreResults: Boolean = false

    private val viewModel by activityViewModels<TabbedMarketViewModel>()

    /**
     * Lazy, so requireActivity and screenName are read only on first use, after attachment and
     * after onCreate has set the category.
     */
    private val adapter by lazy {
        CpaOffersAdapter(
            requireActivity(),
            screenName,
            object : CpaOffersAdapter.ClickListener {
                override fun onItemClick(view: View, cpa: CpaOffer, position: Int) {
                    cpaClickHandler.handleClick(cpa, position, "market")
                }
            },
            object : CpaOffersAdapter.MenuListener {
                override fun onOverflowClick(view: View, cpa: CpaOffer, position: Int) {
                    PopupMenu(requireActivity(), view).apply {
                        menu.add(0, 1, 1, R.string.open_offer).setOnMenuItemClickListener { item ->
                            cpaClickHandler.handleClick(cpa, position, "market_overflow")
                            true
                        }
                        show()
                    }
                }
            }
        )
    }

    /**
     * The lambdas defer the activity, content adapter, title and screen name until the ads
     * adapter's value is first built in onCreateView.
     */
    private val adsAdapter: MaxRecyclerAdapterLazy = MaxRecyclerAdapterLazy(
        { requireActivity() },
        { adapter },
        { getString(R.string.native_apps_games) },
        { screenName },
        MaxNativeAdViewBindings.Medium().build(),
        AdPlacerConfigurer
    )

    // First native ad at position 2, then one every 10 items.
    private object AdPlacerConfigurer : (MaxAdPlacerSettings) -> Unit {
        override fun invoke(maxAdPlacerSettings: MaxAdPlacerSettings) {
            maxAdPlacerSettings.apply {
                addFixedPosition(2)
                setRepeatingInterval(10)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a "category" argument, a category with id 0 and the localized default name is
        // used, so category is non-null after onCreate.
        category = arguments?.getParcelable<CpaOffersCategory>("category") ?: CpaOffersCategory(
            0,
            getString(R.string.default_category),
            0,
            "",
            0
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_tabbed_market, container, false)
        // Shown until the first page request gives any result, success or not.
        progressBar = rootView.findViewById<ProgressBar>(R.id.progress_bar)!!.apply { isVisible = true }
        rootView.findViewById<RecyclerView>(R.id.recycler_view)!!.apply {
            val margin = Dimens.dpToPx(8)
            // The bottom padding adds the navigation bar height on top of the 8dp margin.
            setPadding(margin, margin, margin, margin + NavigationBarHeight.get(resources))
            addItemDecoration(SpacingDecoration(margin))
            // Loads the next page on scroll while more results are available.
            scrollListener = InfiniteScrollListener(this) {
                // True only when a new page request was actually started.
                if (hasMoreResults) {
                    loadOffers()
                    true
                } else {
                    false
                }
            }.also {
                addOnScrollListener(it)
            }

            adsAdapter.value.apply {
                loadAds()
                adapter = this
            }
        }

        return rootView
    }

    override fun onDestroy() {
        // Checking isInitialized avoids building the ads adapter only to destroy it when no view
        // was ever created.
        if (adsAdapter.isInitialized()) {
            adsAdapter.value.destroy()
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadOffers()
    }

    private fun loadOffers() {
        val category = this.category ?: return
        // Each call gets a new LiveData, and its observer is removed after the first result either
        // way, so each page is handled once.
        val liveData = viewModel.getAppCpaSubCategory(category.id, ++endResult, resultId)

        liveData.observe(viewLifecycleOwner) { result ->
            progressBar?.isVisible = false
            // A result counts only if the call succeeded and the offer list is non-empty; an empty
            // successful page goes down the logging branch instead.
            val response = result.getOrNull()
                ?.takeIf { response -> response.isSuccessful && response.body()?.cpaOffers.isNullOrEmpty().not() }
                ?.body()

            if (response != null) {
                deliverResponse(response)
                liveData.removeObservers(viewLifecycleOwner)
            } else {
                result.getOrNull()?.let { AppLogger.error("loadPage: error. ${it.errorBody()?.string()}") }
                liveData.removeObservers(viewLifecycleOwner)
            }
        }
    }

    private fun deliverResponse(response: CpaOffersResponse) {
        scrollListener?.onLoadComplete()
        endResult = response.endResult
        resultId = response.resultId
        // With totalResults 45 and endResult 20, more pages load; at endResult 45 scrolling stops
        // requesting.
        hasMoreResults = response.totalResults > response.endResult

        // The first page replaces the list and later pages append to it.
        if (adapter.itemCount == 0) {
            adapter.setItems(response.cpaOffers)
        } else {
            adapter.addItems(response.cpaOffers)
        }
    }

    /**
     * A category named "Games" gives "market_Games"; with no category it is "market_unknown".
     */
    private val screenName: String
        get() = "market_" + (category?.name ?: "unknown")

    companion object {
        // No arguments are set here, so onCreate falls back to the default category.
        fun newInstance(): TabbedMarketFragment {
            return TabbedMarketFragment()
        }
    }
}
