/*
 * Shows a scrolling list of offer categories through an adapter that mixes native ads into the
 * category list, and fills each category with offers on demand. The category list comes from the
 * arguments written by newInstance and is read in onCreate, so the lazy adapters must not be
 * touched before then. bindCategory reuses one offers adapter per category and a cache of loaded
 * responses, so only the first bind of a category needs a network request. onCreateView builds the
 * ad adapter and starts loading ads, and onDestroy releases it only if it was ever built.
 */
package com.belmerix.apps.cpa.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import com.belmerix.apps.cpa.model.CpaOffer
import com.belmerix.apps.cpa.model.CpaOffersCategory
import com.belmerix.apps.cpa.model.CpaOffersResponse
import com.belmerix.launcher3.cpa.AppCpaClickHandler
import com.belmerix.launcher3.util.TrackingActivity
import com.belmerix.spoco.lib.R
import app.horoscope.AppLogger
import common.CategoryListAdapter
import common.CategoryOffersAdapter
import app.horoscope.NavigationBarHeight
import app.horoscope.SpacingDecoration
import app.horoscope.dp
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class TabbedMarketMainFragment : Hilt_TabbedMarketMainFragment(), CategoryListAdapter.Listener {

    /**
     * Scoped to the host activity, so other fragments in that activity share this view model
     * instance.
     */
    private val viewModel: TabbedMarketViewModel by activityViewModels()

    /**
     * Holds only successful responses with a non-empty offer list, which lets later binds fill the
     * adapter at once.
     */
    private val offersResponses = HashMap<CpaOffersCategory, CpaOffersResponse>()
    /**
     * One adapter per category, kept so repeated binds of a category return the same instance.
     */
    private val categoryAdapters = HashMap<CpaOffersCategory, CategoryOffersAdapter>()

    /**
     * Lazy because requireContext and categories are valid only after onAttach and onCreate have
     * run.
     */
    private val categoryAdapterLazy = lazy { CategoryListAdapter(requireContext(), this, categories) }
    @Inject
    lateinit var clickHandler: AppCpaClickHandler

    /**
     * Most arguments are lambdas, so the activity, category adapter, title and screen name are
     * read only when the ad adapter calls them. AdPlacerConfigurer places the first ad at position
     * 1 and then one every 6 positions.
     */
    private val adapterLazy: MaxRecyclerAdapterLazy = MaxRecyclerAdapterLazy(
        { requireActivity() },
        { requireCategoryAdapter() },
        { getString(R.string.native_apps_games) },
        { getScreenName() },
        MaxNativeAdViewBindings.Medium().build(),
        AdPlacerConfigurer
    )

    private fun getCategoryAdapter(category: CpaOffersCategory) = categoryAdapters.getOrPut(category) {
        // The !! throws if the category has no name.
        CategoryOffersAdapter(requireActivity(), category.name!!, this)
    }

    /**
     * Returns the adapter at once; when nothing is cached it is filled later by the observer, and
     * every bind made before a result is cached starts its own request.
     */
    override fun bindCategory(category: CpaOffersCategory): CategoryOffersAdapter {
        val adapter = getCategoryAdapter(category)

        val response = offersResponses[category]
        if (response != null) {
            adapter.setItems(response.cpaOffers)
        } else {
            // Asks for the first page: offset 0 and no resultId.
            val liveData = viewModel.getAppCpaSubCategory(categoryId = category.id, offset = 0, resultId = null)
            val owner = viewLifecycleOwner
            // Tied to the view lifecycle, so the observer is dropped once the view is destroyed.
            liveData.observe(owner) { result ->
                var isApplied = false
                val success = result.getOrNull()
                if (success != null) {
                    if (success.isSuccessful()) {
                        val cpaOffersResponse = success.body()
                        // A null body or an empty offer list is treated like a failure: nothing is
                        // cached and the adapter is left unchanged.
                        if (cpaOffersResponse?.cpaOffers != null && cpaOffersResponse.cpaOffers!!.isNotEmpty()) {
                            offersResponses[category] = cpaOffersResponse
                            adapter.setItems(cpaOffersResponse.cpaOffers)
                            liveData.removeObservers(owner)
                            isApplied = true
                        }
                    }
                }
                // A thrown exception gives a null success and is not logged, while an unsuccessful
                // HTTP response logs its error body.
                if (!isApplied) {
                    if (success != null) {
                        AppLogger.error("loadCategoryOffers: error. ${success.errorBody()?.string()}")
                    }
                    liveData.removeObservers(owner)
                }
            }
        }
        return adapter
    }

    private var hostActivity: TrackingActivity? = null
    private var categories: List<CpaOffersCategory>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a TrackingActivity.
        hostActivity = context as TrackingActivity?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when there are no arguments or the key is missing.
        categories = arguments?.getParcelableArrayList("categories")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_tabbed_market_main, container, false)
        val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)!!


        // The bottom inset adds the navigation bar height so the last item can scroll clear of the
        // bar, for example 8dp plus a 48dp bar gives 56dp.
        recyclerView.updatePadding(left = 8.dp, top = 8.dp, right = 8.dp, bottom = 8.dp + NavigationBarHeight.get(recyclerView.resources))
        recyclerView.addItemDecoration(SpacingDecoration(8.dp))
        adapterLazy.value.apply {
            loadAds()
            recyclerView.adapter = this
        }
        return root
    }

    override fun onDestroy() {
        // Checked so that a fragment whose view was never created does not build an adapter just
        // to destroy it.
        if (adapterLazy.isInitialized())
            adapterLazy.value.destroy()

        super.onDestroy()
    }

    private fun getScreenName(): String =
        if (hostActivity != null) hostActivity!!.screenName else ""

    private fun requireCategoryAdapter() = categoryAdapterLazy.value

    override fun onOfferClick(view: View, item: CpaOffer, position: Int) {
        clickHandler.handleClick(item, position, "market")
    }

    override fun onCategoryClick(view: View, category: CpaOffersCategory) {
        SingleCategoryActivity.start(requireActivity(), category)
    }

    companion object {
        fun newInstance(categories: List<CpaOffersCategory>?): TabbedMarketMainFragment {
            val fragment = TabbedMarketMainFragment()
            val args = Bundle()
            // A null list is stored as an empty list, so onCreate always finds the key for
            // fragments made here.
            args.putParcelableArrayList("categories", ArrayList(categories ?: emptyList()))
            fragment.arguments = args
            return fragment
        }
    }
}
