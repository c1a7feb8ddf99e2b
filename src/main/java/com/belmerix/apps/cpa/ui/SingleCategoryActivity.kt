/*
 * Shows the offers of one category as an endlessly scrolling list with native ad slots mixed in.
 * The category comes from saved state or the launch intent. onCreate sets up the toolbar, the list
 * and its scroll listener, then calls loadOffers for the first page. Later pages are requested
 * from the scroll listener through loadMoreIfNeeded, which relies on page and requestId as
 * loadOffers left them after the previous response. If the first load fails or returns no offers,
 * the screen shows a toast and closes.
 */
package com.belmerix.apps.cpa.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.AppLogger
import app.horoscope.CpaOffersAdapter
import app.horoscope.InfiniteScrollListener
import common.LocaleHelper
import app.horoscope.SpacingDecoration
import common.ToastUtils
import app.horoscope.dp
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import com.belmerix.apps.cpa.model.CpaOffer
import com.belmerix.apps.cpa.model.CpaOffersCategory
import com.belmerix.apps.cpa.model.CpaOffersResponse
import com.belmerix.launcher3.cpa.AppCpaClickHandler
import com.belmerix.spoco.lib.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import retrofit2.Response

@AndroidEntryPoint(CpaBaseActivity::class)
class SingleCategoryActivity : Hilt_SingleCategoryActivity(),
    CpaOffersAdapter.ClickListener, CpaOffersAdapter.MenuListener {
    private val viewModel: TabbedMarketViewModel by viewModels()
    @Inject
    lateinit var clickHandler: AppCpaClickHandler
    /**
     * Null when the activity was started without a category; loadOffers then returns at once and
     * nothing is ever loaded.
     */
    private var category: CpaOffersCategory? = null
    private var scrollListener: InfiniteScrollListener? = null
    /**
     * Start position of the next page to request; it is 0 both before the first load and after the
     * last page has arrived.
     */
    private var page = 0
    // id of the previous result set, sent along when requesting the next page
    private var requestId: String? = ""
    /**
     * Lazy because screenName reads category, which is only set in onCreate; the first access is
     * when the list takes maxAdapter.value in onCreate, after category is assigned.
     */
    private val adapter by lazy { CpaOffersAdapter(this, screenName, this, this) }
    /**
     * Wraps the offers adapter with native ad slots; the lambdas defer context, adapter, title and
     * screen name until the wrapper's value is first built.
     */
    private val maxAdapter = MaxRecyclerAdapterLazy(
        { this },
        { adapter },
        { getString(R.string.native_apps_games) },
        { screenName },
        MaxNativeAdViewBindings.Medium().build(),
        {
            addFixedPosition(2)
            setRepeatingInterval(10)
        }
    )

    /**
     * Screen name passed to both adapters; for example, category "Puzzle" gives "market_Puzzle".
     */
    override fun getScreenName(): String = "market_" + (category?.name ?: "unknown")

    override fun attachBaseContext(newBase: Context) =
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over the intent, so a recreated activity keeps the category
        // stored by onSaveInstanceState.
        category = savedInstanceState?.getParcelable(EXTRA_CATEGORY)
            ?: intent.getParcelableExtra(EXTRA_CATEGORY)

        setContentView(R.layout.activity_single_category)

        val toolbar: Toolbar = findViewById(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.toolbar_title)!!.text = category?.name

        findViewById<RecyclerView>(R.id.recycler_view)!!.apply {
            addItemDecoration(SpacingDecoration(8.dp))
            // Calls loadMoreIfNeeded while the user scrolls; loadOffers reports each successful
            // page back to this listener through onLoadComplete.
            InfiniteScrollListener(this) {
                loadMoreIfNeeded()
            }.let {
                scrollListener = it
                addOnScrollListener(it)
            }
            adapter = maxAdapter.value
        }

        loadOffers()
    }

    override fun onDestroy() {
        // Checks initialization so that destroying the activity does not build the ad adapter just
        // to tear it down.
        if (maxAdapter.isInitialized()) {
            maxAdapter.value.destroy()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(EXTRA_CATEGORY, category)
    }

    override fun onItemClick(v: View, cpa: CpaOffer, position: Int) {
        // Every click is passed on with the fixed source label "market", whatever category is
        // shown.
        clickHandler.handleClick(cpa, position, "market")
    }

    private fun loadOffers() {
        val cat = category ?: return
        val liveData = viewModel.getAppCpaSubCategory(cat.id, page, requestId)
        // Handles only the first result; every branch removes the observer, so a later emission
        // cannot append the same page twice.
        liveData.observe(this, { resourceResult: Result<Response<CpaOffersResponse>> ->
            val response = resourceResult.getOrNull()
            if (response != null) {
                if (response.isSuccessful) {
                    val offersResponse = response.body()
                    if (offersResponse != null && offersResponse.cpaOffers?.isNotEmpty() == true) {
                        scrollListener?.onLoadComplete()
                        // The first page fills the empty list and later pages are appended.
                        if (adapter.itemCount == 0) {
                            adapter.setItems(offersResponse.cpaOffers)
                        } else {
                            adapter.addItems(offersResponse.cpaOffers)
                        }
                        // Example: endResult 19 of totalResults 50 sets page to 20 and keeps
                        // resultId for the next call. Once endResult reaches the total, page 0 and
                        // a null requestId stop further loads.
                        if (offersResponse.totalResults > offersResponse.endResult) {
                            page = offersResponse.endResult + 1
                            requestId = offersResponse.resultId
                        } else {
                            page = 0
                            requestId = null
                        }
                        liveData.removeObservers(this)
                        return@observe
                    }
                }
                // A successful response with an empty offers list also ends up here, so it is
                // treated like a failure.
                AppLogger.e("loadCategory: error. ${response.errorBody()?.string()}")
            } else {
                AppLogger.e(resourceResult.exceptionOrNull(), "loadCategory: error.")
            }
            // Errors after some offers are shown leave the list as it is; only an empty screen is
            // closed.
            if (adapter.itemCount == 0) {
                ToastUtils.show(this, R.string.market_load_error)
                finish()
            }
            liveData.removeObservers(this)
        })
    }

    private fun loadMoreIfNeeded(): Boolean {
        // Both a page past 1 and a non-empty requestId are needed, so the initial values never
        // trigger a load before the first response arrives.
        if (page > 1 && !TextUtils.isEmpty(requestId)) {
            loadOffers()
            return true
        }
        return false
    }

    companion object {
        /**
         * A null category is accepted and leads to an empty screen that loads nothing.
         */
        fun start(context: Context, category: CpaOffersCategory?) {
            context.startActivity(
                Intent(context, SingleCategoryActivity::class.java)
                    .putExtra(EXTRA_CATEGORY, category)
            )
        }

        const val EXTRA_CATEGORY = "category"
    }
}
