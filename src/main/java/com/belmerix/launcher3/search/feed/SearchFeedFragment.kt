/*
 * Shows a swipe-to-refresh, endlessly paged list of articles from SearchFeedViewModel, with native
 * ads mixed in and optional message cards above it, such as the personalized-ads opt-in. onCreate
 * may show the opt-in dialog and builds the card list. onCreateView wires up the views.
 * onViewCreated starts observing articles, asks for the first page and builds the ad wrapper. Each
 * emission of articles goes to searchFeedAdapter and adds, at most once, an endless scroll
 * listener that requests further pages until the view model declines. swapNativeWrapper rebuilds
 * the ad wrapper whenever the card count or the personalized-ads preference changes, because both
 * the first ad position and the ad unit id depend on them.
 */
package com.belmerix.launcher3.search.feed

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter
import com.bumptech.glide.Glide
import com.home.horoscope.R
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import com.belmerix.launcher3.config.LauncherServerValues
import com.belmerix.launcher3.feature.LauncherFeatureActivity

import app.horoscope.Analytics
import app.horoscope.AppLogger
import app.horoscope.InfiniteScrollListener
import app.MessageActionListener
import app.MessageItem
import app.MessagesAdapter
import app.OvershootItemAnimator
import app.horoscope.OnSponsoredItemClickListener
import app.horoscope.SponsoredContentList
import app.SearchFeedAdapter
import app.SearchFeedViewModel
import app.horoscope.SpacingDecoration
import app.ThemeColors
import app.horoscope.Dimens.dpToPx
import app.getPreferences

/**
 * Host activity must implement OnSponsoredItemClickListener and be a LauncherFeatureActivity,
 * because screenName casts it.
 */
@Keep
class SearchFeedFragment : Fragment(),
    MessageActionListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The fragment itself handles accept and dismiss actions on the cards. Its items are set in
     * onCreate and later replaced or trimmed.
     */
    private val messagesAdapter = MessagesAdapter(this)
    /**
     * Scoped to this fragment's own ViewModelStore: FragmentOwnerProvider returns this fragment,
     * and ViewModelStoreProvider reads its store.
     */
    private val viewModel: SearchFeedViewModel by createViewModelLazy(
        SearchFeedViewModel::class,
        ViewModelStoreProvider(FragmentOwnerProvider(this))
    )

    /**
     * Set to the host activity in onAttach. searchFeedAdapter captures it when first built.
     */
    private var articleClickListener: OnSponsoredItemClickListener? = null
    private var articlesRecycler: RecyclerView? = null
    /**
     * Non-null only while registered on the recycler, which keeps addEndlessScrollListener from
     * adding a second one.
     */
    private var endlessScrollListener: InfiniteScrollListener? = null
    /**
     * Read once in onViewCreated and passed to every page request.
     */
    private var nightMode: Boolean = false
    private var progressBar: ProgressBar? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    /**
     * Stays null when the host does not implement the interface, and the forwarding then does
     * nothing.
     */
    private var scrollOffsetListener: SponsoredContentList.ScrollListener? = null
    /**
     * Highest completely visible adapter position seen so far. The count includes cards and ads.
     * It stays 0 if the user never scrolled past the top.
     */
    private var maxScrollPosition: Int = 0
    /**
     * The current ad-wrapping adapter. It is destroyed before each replacement and in
     * onDestroyView.
     */
    private var adapterWrapper: MaxRecyclerAdapter? = null
    private var shuffleArticles: Boolean = false

    /**
     * Built on first access, so that access must come after onAttach: it needs a context and
     * captures articleClickListener.
     */
    private val searchFeedAdapter: SearchFeedAdapter by lazy {
        SearchFeedAdapter(Glide.with(requireContext()), articleClickListener)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        AppLogger.log("onAttach: ")

        // Fails fast at attach rather than later on the first article click; the scroll listener
        // below is optional.
        if (context !is OnSponsoredItemClickListener) {
            throw IllegalArgumentException("Activity must implement OnSponsoredItemClickListener")
        }

        // The article adapter receives this listener when it is first built.
        articleClickListener = context

        // A host that implements this gets the recycler's scroll-state changes, forwarded in
        // onCreateView.
        if (context is SponsoredContentList.ScrollListener) {
            scrollOffsetListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLogger.log("onCreate: ")

        // Shown only once, because the prompt is marked as viewed right after it is shown.
        // Accepting it clears the card list built below.
        promptDialogPersonalizedAds()

        val messages = ArrayList<MessageItem>()

        // The opt-in card appears only when the server allows personalized ads and the user has
        // not already enabled them.
        if (getShouldRequestPersonalizedAds()) {
            messages.add(
                MessageItem(
                    "Enable more relevant ads?",
                    KEY_PERSONALIZED_SEARCH_AD_ENABLED
                )
            )
        }

        messagesAdapter.items = messages
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLogger.log("onCreateView: ")

        val view = inflater.inflate(R.layout.fragment_search_feed, container, false)

        progressBar = view.findViewById(R.id.progress_bar)
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.apply {
            setProgressBackgroundColorSchemeColor(ThemeColors.getBackgroundColor(requireActivity()))
            setColorSchemeColors(ThemeColors.getAccentColor(requireActivity()))
            // The list is cleared before reloading. The spinner stops when the next emission
            // arrives in onViewCreated.
            setOnRefreshListener {
                searchFeedAdapter.submitList(emptyList())
                viewModel.reload(screenName)
            }
        }
        articlesRecycler = view.findViewById<RecyclerView>(R.id.articles_recycler_view)!!.apply {
            itemAnimator = OvershootItemAnimator(OvershootInterpolator(1f))
            addItemDecoration(SpacingDecoration(dpToPx(8)))
            // This code assigns no layout manager, so the layout must supply a LinearLayoutManager
            // for this cast to succeed.
            addOnScrollListener(MaxScrollTracker(layoutManager as LinearLayoutManager))
            // Only state changes are forwarded. Scroll deltas are not passed on to the host.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    scrollOffsetListener?.onScrollStateChanged(
                        recyclerView,
                        newState
                    )
                }
            })
            messagesAdapter.attachTo(this)
        }
        return view
    }

    override fun onDestroy() {
        // Nothing is logged when the user never scrolled past position 0. If positions 0 to 5 were
        // fully shown, "position" is "5".
        if (maxScrollPosition > 0) {
            Analytics.logEvent(
                requireActivity(),
                "view_scrolled",
                mapOf<String, String>(
                    "screen" to screenName,
                    "position" to maxScrollPosition.toString()
                )
            )
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The ad wrapper and the endless listener are tied to the view, so they are released
        // here, not in onDestroy; the next view adds its own listener.
        adapterWrapper?.destroy()
        removeEndlessScrollListener()
        super.onDestroyView()
    }

    override fun onMessageAccepted(view: View?, item: MessageItem, animRes: Int) {

        Analytics.logEvent(
            requireActivity(),
            "message_accepted",
            mapOf(
                "key" to item.key,
                "screen" to screenName
            )
        )

        // While the fragment is resumed, this write also triggers onSharedPreferenceChanged, which
        // rebuilds the ad wrapper.
        getPreferences(requireActivity()).setBoolean(item.key, true)
        // Slides the card off to the right by the screen width, then removes it and rebuilds the
        // wrapper so the first ad position follows the new card count. start() returns Unit, so
        // the run branch only runs when view is null, and it does the same work at once.
        view?.animate()
            ?.translationX(resources.displayMetrics.widthPixels.toFloat())
            ?.setDuration(
                resources.getInteger(android.R.integer.config_mediumAnimTime)
                    .toLong()
            )
            ?.withEndAction {
                messagesAdapter.items.remove(item)
                swapNativeWrapper()
            }?.let { it.start() }
            ?: run {
                messagesAdapter.items.remove(item)
                swapNativeWrapper()
            }
    }

    /**
     * Only logs the event. The card stays in the list and no preference is written here.
     */
    override fun onMessageDismissed(view: View?, item: MessageItem, animRes: Int) {

        Analytics.logEvent(
            requireActivity(),
            "message_dismissed",
            mapOf(
                "key" to item.key,
                "screen" to screenName
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered only while resumed, so preference changes made while paused
        // do not rebuild the wrapper.
        getPreferences(requireActivity()).registerListener(this)
    }

    override fun onPause() {
        getPreferences(requireActivity()).unregisterListener(this)
        super.onPause()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Putting the constant first keeps a null key from matching.
        if (KEY_PERSONALIZED_SEARCH_AD_ENABLED == key) {
            swapNativeWrapper()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so the observer goes away with the view and comes back with
        // the next one.
        viewModel.getArticlesLiveData().observe(viewLifecycleOwner) { articles ->
            if (!isAdded || isRemoving) {
                return@observe
            }

            // Every emission, even an empty one, ends the refresh spinner, the progress bar and
            // the pending page load.
            refreshLayout?.isRefreshing = false
            progressBar?.visibility = View.GONE
            endlessScrollListener?.onLoadComplete()

            // A null or empty emission leaves the shown list as it is and adds no endless
            // listener.
            if (!articles.isNullOrEmpty()) {
                searchFeedAdapter.submitList(articles)
                addEndlessScrollListener()
            }
        }

        // Masks the night bits out of uiMode. Only UI_MODE_NIGHT_YES counts as night.
        nightMode =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        viewModel.loadNextPage(requireContext(), screenName, nightMode)
        // Runs after the recycler exists, because it sets the recycler's adapter.
        swapNativeWrapper()
    }

    /**
     * The choice follows the preference at the time of each call, so the wrapper is rebuilt when
     * the preference changes.
     */
    private fun getAdUnitId(): String {
        return getString(
            if (getPersonalizedAdsEnabled()) R.string.native_search_personalized
            else R.string.native_search
        )
    }

    private fun getPersonalizedAdsEnabled(): Boolean {
        return getPreferences(requireActivity()).getBoolean(
            KEY_PERSONALIZED_SEARCH_AD_ENABLED,
            false
        )
    }

    private fun getPersonalizedPromptViewed(): Boolean {
        return getPreferences(requireActivity()).getBoolean(
            KEY_SEARCH_ACTIVITY_FIRST_OPEN_VIEWED,
            false
        )
    }

    /**
     * Throws if the host is not a LauncherFeatureActivity.
     */
    private val screenName: String
        get() {
            val activity = requireActivity() as LauncherFeatureActivity
            return activity.screenName
        }

    private fun getShouldRequestPersonalizedAds(): Boolean {
        return LauncherServerValues.isSearchPersonalizedAdsAllowed(requireActivity()) &&
                !getPersonalizedAdsEnabled()
    }

    /**
     * All four conditions must hold: not enabled, never prompted, and both server flags allow it.
     */
    private fun getShouldPromptPersonalizedAdsDialog(): Boolean {
        return (!getPersonalizedAdsEnabled()) &&
                (!getPersonalizedPromptViewed()) &&
                LauncherServerValues.isSearchPersonalizedAdsAllowed(requireActivity()) &&
                LauncherServerValues.isSearchPersonalizedAdsPromptAllowed(requireActivity())
    }

    private fun addEndlessScrollListener() {
        if (endlessScrollListener != null) {
            return
        }

        // No-op if the view is already gone.
        val recyclerView = articlesRecycler ?: return

        InfiniteScrollListener(recyclerView,
            onLoadMore = {
                val requested = viewModel.loadNextPage(requireContext(), screenName, nightMode)

                if (requested) {
                    AppLogger.log("addEndlessScrollListener: load more")
                } else {
                    AppLogger.log("addEndlessScrollListener: end of list")
                    removeEndlessScrollListener()
                    shuffleArticles = true
                }

                requested
            })
            .run {
                AppLogger.log("addEndlessScrollListener: listener added")
                // Stored before registering, so later calls return early.
                endlessScrollListener = this
                recyclerView.addOnScrollListener(this)
            }
    }

    private fun removeEndlessScrollListener() {
        // The call in also is not null-safe, so it runs even when there was no listener. The field
        // is therefore always cleared.
        endlessScrollListener
            ?.let { listener ->
                articlesRecycler?.removeOnScrollListener(listener)
                        AppLogger.log("removeEndlessScrollListener: listener removed")
            }
            .also {
                endlessScrollListener = null
            }
    }

    /**
     * Passes the activity, article adapter, ad unit id and screen name as lambdas, plus the ad
     * layout binding and placer settings for the given first position, and returns the wrapper's
     * value.
     */
    private fun createAdapterWrapper(position: Int) =
        MaxRecyclerAdapterLazy(
            {
                requireActivity()
            },
            {
                searchFeedAdapter
            },
            {
                getAdUnitId()
            },
            {
                screenName
            },
            MaxNativeAdViewBindings.Custom(R.layout.native_ad_search_feed)
                .build(),
            AdPlacerSettingsConfigurator(position = position)
        ).value

    private fun swapNativeWrapper() {
        adapterWrapper?.destroy()
        // The first ad follows the message cards, or sits at position 2 when there are none.
        val adapterWrapper = createAdapterWrapper(
            when {
                // With no cards the first ad goes at position 2. With 1 card it goes at 1 + 1 = 2,
                // and with 3 cards at 4.
                messagesAdapter.itemCount <= 0 -> 2
                else -> messagesAdapter.itemCount + 1
            }
        )
        // With no cards the wrapper is the whole adapter. Otherwise ConcatAdapter places the cards
        // above it.
        articlesRecycler?.adapter = when {
            messagesAdapter.itemCount <= 0 -> adapterWrapper
            else -> ConcatAdapter(messagesAdapter, adapterWrapper)
        }
        // Ads are requested only after the wrapper is installed. Storing it next lets the
        // following swap or onDestroyView destroy it.
        adapterWrapper.loadAds()
        this.adapterWrapper = adapterWrapper
    }

    private fun promptDialogPersonalizedAds() {
        if (!getShouldPromptPersonalizedAdsDialog()) {
            return
        }

        AlertDialog.Builder(requireActivity(), R.style.FeatureTheme_Dialog_Alert_Personalized)
            .setTitle(getString(R.string.dialog_title_search_personalized))
            .setMessage(R.string.dialog_message_search_personalized)
            .setPositiveButton(
                R.string.dialog_message_yes
            ) { dialog, _ ->
                Analytics.logEvent(
                    requireActivity(), "message_accepted",
                    mapOf(
                        "key" to KEY_PERSONALIZED_SEARCH_AD_ENABLED,
                        "screen" to screenName,
                        "type" to KEY_PERSONALIZED_SEARCH_PROMPT_TYPE
                    )
                )
                getPreferences(requireActivity()).setBoolean(
                    KEY_PERSONALIZED_SEARCH_AD_ENABLED,
                    true
                )
                dialog.dismiss()
                // Removes the opt-in card now that the preference is set.
                messagesAdapter.items = ArrayList()
            }.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }.setOnDismissListener {

            }.create().apply {
                show()
                // Runs after show(), when the dialog's message view exists, so links in the
                // message can be tapped. Any failure is ignored.
                runCatching {
                    findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
                }

            }

        // Written as soon as the dialog is shown, so it counts as viewed whether it is accepted or
        // cancelled.
        getPreferences(requireActivity())
            .setBoolean(KEY_SEARCH_ACTIVITY_FIRST_OPEN_VIEWED, true)
    }

    /**
     * An inner class so it can update the fragment's maxScrollPosition. Taking the max means a
     * NO_POSITION result of -1 never lowers the stored value.
     */
    inner class MaxScrollTracker(private val layoutManager: LinearLayoutManager) :
        RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            maxScrollPosition =
                Math.max(maxScrollPosition, layoutManager.findLastCompletelyVisibleItemPosition())
        }
    }

    companion object {

        /**
         * Preference keys. The last one is the "type" value logged when the dialog is accepted.
         */
        const val KEY_SEARCH_ACTIVITY_FIRST_OPEN_VIEWED = "search_first_open_viewed"
        const val KEY_PERSONALIZED_SEARCH_AD_ENABLED = "personalized_search_ads_enabled"
        const val KEY_PERSONALIZED_SEARCH_PROMPT_TYPE = "dialog"

    }
}
