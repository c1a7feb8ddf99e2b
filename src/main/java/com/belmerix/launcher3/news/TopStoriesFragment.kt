/*
 * Shows one topic's top-stories feed as a list with native ads placed among the rows, and opens a
 * tapped entry in an article screen. onCreate reads the topic from saved state or arguments.
 * onViewCreated then wraps the list adapter in an ads adapter, starts ad loading and observes the
 * shared view model's feed, which either fills the list or shows the empty view. onDestroyView
 * destroys the ads adapter and swaps in a new one for the next view, while the inner list adapter
 * and its items outlive the view. Taps come back through the click listener, which copies the
 * entry into an article for the detail screen.
 */
package com.belmerix.launcher3.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.AppLogger
import app.horoscope.Dimens
import app.horoscope.ItemClickListener
import app.horoscope.SpacingDecoration
import horoscope.TopStoriesAdapter
import horoscope.entryBody
import horoscope.entryImage
import horoscope.entryLink
import horoscope.entrySource
import horoscope.entryTitle
import com.home.horoscope.R
import com.rometools.rome.feed.synd.SyndEntry
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import com.belmerix.ads.util.NativeAdUtils
import com.belmerix.launcher3.news.model.TopStoriesArticle
import com.belmerix.launcher3.util.TrackingActivity

class TopStoriesFragment : Fragment(), ItemClickListener<SyndEntry> {

    /**
     * Stays null when neither saved state nor arguments hold a topic; then no feed is observed and
     * the progress bar keeps showing.
     */
    private var topic: String? = null

    /**
     * Scoped to the activity, so all fragments in the same activity share one view model.
     */
    private val viewModel: TopStoriesViewModel by activityViewModels()

    /**
     * Created on first access, which is the ads adapter lambda or setItems, and kept across view
     * rebuilds.
     */
    private val adapter: TopStoriesAdapter by lazy { TopStoriesAdapter(requireActivity(), this) }

    /**
     * Every argument is a lambda, so the activity, adapter and strings are read only on first use,
     * never while the fragment is being constructed. Each view gets its own, see onDestroyView.
     */
    private var adapterLazy: MaxRecyclerAdapterLazy = newAdapterLazy()

    /**
     * The placement lambda builds a key such as "top_stories_world" for topic "world", read after
     * onCreate has set the topic.
     */
    private fun newAdapterLazy() = MaxRecyclerAdapterLazy(
        { requireActivity() },
        { adapter },
        { getString(R.string.native_top_stories) },
        { "top_stories_$topic" },
        MaxNativeAdViewBindings.Medium().build(),
        {
            // The first ad goes at row 1, right after the first article; further ads repeat at
            // twice the spacing computed for the large article layout.
            addFixedPosition(1)
            setRepeatingInterval(NativeAdUtils.getAdSpacing(requireActivity(), R.layout.fragment_top_stories_item_article_large) * 2)
        }
    )

    override fun onItemClick(view: View, item: SyndEntry, position: Int) {
        // The cast requires the host activity to be a TrackingActivity; any other host
        // throws ClassCastException.
        val activity = requireActivity() as TrackingActivity
        // Each field is taken from the feed entry by a helper; the image helper also needs the
        // activity.
        val article = TopStoriesArticle("internal")
        article.setLink(entryLink(item))
        article.setSource(entrySource(item))
        article.setTitle(entryTitle(item))
        article.setBody(entryBody(item))
        article.setImage(entryImage(item, requireActivity()))
        TopStoryActivity.start(activity, article)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is checked first, with the arguments from newInstance as the fallback.
        topic = savedInstanceState?.getString("topic") ?: arguments?.getString("topic")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this check, reading value would build an ads adapter only to destroy it.
        if (adapterLazy.isInitialized()) {
            adapterLazy.value.destroy()
            // A view built again (back from the back stack) wraps the list in a new ads adapter.
            adapterLazy = newAdapterLazy()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate when the fragment is recreated.
        outState.putString("topic", topic)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null assertion throws if the layout has no recycler_view.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!.apply {
            addItemDecoration(SpacingDecoration(Dimens.dpToPx(16f)))
        }
        // Set up ads adapter
        val adsAdapter = adapterLazy.value
        // Ads are requested before the feed arrives; articles appear later through setItems on the
        // inner adapter.
        adsAdapter.loadAds()
        recyclerView.adapter = adsAdapter

        // Each new view calls getTopStories again, which starts a fresh request;
        // viewLifecycleOwner stops delivery once the view is destroyed.
        topic?.let { topic ->
            viewModel.getTopStories(topic).observe(viewLifecycleOwner) { feedResult ->
                feedResult.onSuccess { feed ->
                    view.findViewById<View>(R.id.progress_bar)?.isGone = true
                    // The view model turns a null fetch into a failure, so this only guards the
                    // nullable type.
                    feed?.let {
                        adapter.setItems(it.entries)
                    }
                }
                feedResult.onFailure {
                    view.findViewById<View>(R.id.progress_bar)?.isGone = true
                    val message = it.message ?: "unknown error"
                    AppLogger.log("onViewCreated: error. $message")
                    // The empty view is shown only on failure; a successful feed with no entries
                    // leaves it hidden.
                    view.findViewById<View>(R.id.empty)?.isVisible = true
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_top_stories, container, false)
    }

    companion object {
        /**
         * The topic goes into the arguments so it survives recreation; onCreate reads it back from
         * there.
         */
        fun newInstance(topic: String): TopStoriesFragment {
            return TopStoriesFragment().apply {
                arguments = Bundle().apply {
                    putString("topic", topic)
                }
            }
        }
    }
}
