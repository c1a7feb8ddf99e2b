/*
 * Shows today's tarot cards and readings from DailyTarotViewModel. Two adapters are fed by
 * LiveData observers. The cards start covered by an overlay with a reveal button. Revealing hides
 * both and asks the view model to reveal. The reset menu item, visible only after a reveal, shows
 * them again and asks the view model to reset. Each change to revealed is followed by
 * invalidateOptionsMenu, so onPrepareOptionsMenu reruns and the reset item follows the flag.
 */
package com.belmerix.launcher3.tarot.daily

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.belmerix.ads.ui.LifecycleAwareNativeAdView
import com.belmerix.common_library.databinding.adapter.MultiTypeDataBoundAdapter
import com.belmerix.common_library.databinding.adapter.MultiTypeDataBoundAdapterActionCallback
import com.belmerix.launcher3.tarot.view.TarotHeaderView
import app.horoscope.AdHierarchyListener
import app.BaseActivity
import app.DailyTarotViewModel
import app.horoscope.Dimens
import app.ViewUtils
import com.home.horoscope.R

class DailyTarotActivity : BaseActivity(), MultiTypeDataBoundAdapterActionCallback {

    /**
     * Set in onCreate before any other use. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: DailyTarotViewModel

    /**
     * Drives the reset item's visibility. onCreate takes it from the view model, so it survives a
     * recreation as the revealed cards do.
     */
    private var revealed = false
    /**
     * Both adapters take this activity, which implements the adapters' action callback.
     */
    private val cardsAdapter = MultiTypeDataBoundAdapter(this)
    private val readingsAdapter = MultiTypeDataBoundAdapter(this)

    private fun resetReading() {
        // The new cards lie face down, so the overlay and its reveal button show again.
        findViewById<View>(R.id.overlay)?.visibility = View.VISIBLE
        findViewById<View>(R.id.reveal_group)?.visibility = View.VISIBLE
        // Re-expands the app bar so the face-down cards are back in view after the user scrolled
        // through the readings.
        findViewById<AppBarLayout>(R.id.app_bar)!!.setExpanded(true)
        mViewModel.reset(this)
        revealed = false
        // Reruns onPrepareOptionsMenu, which now hides the reset item.
        invalidateOptionsMenu()
    }

    private fun revealCards() {
        onEvent("todays_tarot_generated", null)
        ViewUtils.hideAll(findViewById(R.id.overlay), findViewById(R.id.reveal_group))
        mViewModel.reveal()
        revealed = true
        invalidateOptionsMenu()
    }

    /**
     * The observers are bound to this activity's lifecycle. After a recreation, the new adapters
     * receive the current lists as soon as they are observed.
     */
    private fun observeViewModel() {
        mViewModel.cards.observe(this, { cardsAdapter.setItems(it) })
        mViewModel.readings.observe(this, { readingsAdapter.setItems(it) })
    }

    /**
     * Makes the app bar two thirds of the screen height after subtracting 50 dp. For example, with
     * a 2000 px screen where 50 dp comes to 150 px, the result is (2000 − 150) × 2 / 3 = 1233 px.
     * Multiplying before the integer division keeps the fraction.
     */
    private fun sizeAppBar() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val navAndStatus = Dimens.dpToPx(50)
        val desiredHeight = (metrics.heightPixels - navAndStatus) * 2 / 3
        findViewById<AppBarLayout>(R.id.app_bar)!!.run {
            val params = layoutParams
            params.height = desiredHeight
            layoutParams = params
        }
    }

    /**
     * The adapter callback runs the same steps as revealCards, including the analytics event.
     */
    override fun applySelection() {
        onEvent("todays_tarot_generated", null)
        ViewUtils.hideAll(findViewById(R.id.overlay), findViewById(R.id.reveal_group))
        mViewModel.reveal()
        revealed = true
        invalidateOptionsMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider returns the same view model across recreation, so the cards and
        // revealed (readings are listed only once revealed) survive a rotation.
        mViewModel = ViewModelProvider(this).get(DailyTarotViewModel::class.java)
        // The flag is read before the views exist, and the overlay is hidden only after
        // setContentView, because findViewById returns null before then.
        revealed = !mViewModel.readings.value.isNullOrEmpty()
        mViewModel.observeState(this)
        setContentView(R.layout.activity_daily_tarot)
        if (revealed) ViewUtils.hideAll(findViewById(R.id.overlay), findViewById(R.id.reveal_group))

        findViewById<LifecycleAwareNativeAdView>(R.id.ad_view)?.setOnHierarchyChangeListener(
            AdHierarchyListener()
        )
        findViewById<TarotHeaderView>(R.id.tarot_header)?.run {
            setSubtitle(subtitleText)
        }
        findViewById<RecyclerView>(R.id.cards_recycler_view)?.apply {
            adapter = cardsAdapter
        }
        findViewById<RecyclerView>(R.id.readings_recycler_view)?.apply {
            adapter = readingsAdapter
        }

        observeViewModel()
        sizeAppBar()

        findViewById<View>(R.id.tarot_header)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<View>(R.id.btn_reveal)?.setOnClickListener {
            revealCards()
        }

        setupAds()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_daily_tarot, menu)
        // The reset item starts in the inflated menu, and onPrepareOptionsMenu then sets its
        // visibility from revealed.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // android.R.id.home is the action bar's up button, handled the same way as Back.
            item.itemId == android.R.id.home -> {
                onBackPressed()
                return true
            }
            item.itemId == R.id.item_reset -> {
                resetReading()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.item_reset)?.isVisible = revealed
        return super.onPrepareOptionsMenu(menu)
    }

    override fun getRewardedAdUnitId(): String = getString(R.string.rewarded_video_daily_tarot)
}
