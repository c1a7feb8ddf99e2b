/*
 * Lets the user pick two zodiac signs from a grid and shows a compatibility report for the pair.
 * The first tap fixes the user's sign. The second tap, or a rewarded ad's reward, fixes the
 * partner's sign, reads the percent and overall text from a bundled JSON asset and starts a
 * view-model fetch for the romantic and friendship texts. The report list is built when those
 * texts arrive or the fetch errors, and it becomes visible when the heart animation ends. The
 * flags userSelected, partnerSelected and reportLoaded gate each step, and resetView or back
 * clears them for a new pair.
 */
package com.belmerix.launcher3.compatibility

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.android.launcher3.Utilities
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter
import com.google.common.collect.Lists
import com.home.horoscope.R
import com.belmerix.launcher3.api.horoscope.model.CompatibilityRequest
import com.belmerix.launcher3.api.horoscope.model.CompatibilityResponse
import com.belmerix.launcher3.view.HoroscopeBottomNavigationView
import app.horoscope.Analytics
import app.horoscope.AppLogger
import app.horoscope.ArticlesAdapter
import app.horoscope.ArticlesHelper
import app.horoscope.CompatibilityViewModel
import app.horoscope.Dimens
import app.horoscope.Haptics
import app.horoscope.ItemClickListener
import app.horoscope.ListItem
import app.horoscope.NativeAdHelper
import app.horoscope.ReportAdapter
import app.horoscope.RewardedAdActivity
import app.horoscope.SpacingDecoration
import app.horoscope.Status
import app.horoscope.status
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.HashMap
import java.util.Locale

class CompatibilityActivity : RewardedAdActivity(), ReportAdapter.Listener {

    private lateinit var titleBar: TextView
    private lateinit var userSignView: ImageView
    private lateinit var userSignLabel: TextView
    private lateinit var partnerSignView: ImageView
    private lateinit var partnerSignLabel: TextView
    private lateinit var heartAnimation: LottieAnimationView
    private lateinit var zodiacList: RecyclerView
    private lateinit var reportView: RecyclerView
    private lateinit var reportViewWrapper: CardView
    private lateinit var adContainer: View
    /**
     * tempView and tempItem hold the most recently tapped grid item and its sign name.
     * showCompatibilityResult reads them, so a tap must have set them first.
     */
    private lateinit var tempView: View
    private lateinit var tempItem: String

    private lateinit var userZodiac: String
    private lateinit var partnerZodiac: String
    /**
     * userSelected is set by the first tap and partnerSelected by showCompatibilityResult.
     * reportLoaded is set only by the observer once fetched texts are stored. resetView clears all
     * three.
     */
    private var userSelected = false
    private var partnerSelected = false
    private var reportLoaded = false
    /**
     * Match percent read from the bundled JSON, shown as the report's first item.
     */
    private var percent = 0
    /**
     * overallReportText comes from the asset. The romantic and friendship texts start as
     * string-resource defaults and are replaced by fetched ones.
     */
    private lateinit var overallReportText: String
    private lateinit var romanticReportText: String
    private lateinit var friendshipReportText: String
    private lateinit var articlesHelper: ArticlesHelper

    private val reportAdapter by lazy {
        ReportAdapter(this, screenName, this)
    }
    /**
     * Kept as a separate Lazy so onDestroy can ask whether it was ever created. Settings: a fixed
     * ad slot at position 3, a repeating interval of 9, up to 3 preloaded ads and at most 8 ads.
     */
    private val nativeAdapterDelegate: Lazy<MaxRecyclerAdapter> = lazy {
        NativeAdHelper.createAdapter(
            this,
            reportAdapter,
            getString(R.string.native_compatibility_list),
            screenName,
            false
        ) { settings ->
            settings.addFixedPosition(3)
            settings.setRepeatingInterval(9)
            settings.setMaxPreloadedAdCount(3)
            settings.setMaxAdCount(8)
        }
    }
    private val nativeAdapter by nativeAdapterDelegate

    private val viewModel: CompatibilityViewModel by viewModels()
    /**
     * Holds the last non-null data from the observer, so it survives later emissions that carry no
     * data. resetView clears it.
     */
    private var databaseResponse: CompatibilityResponse? = null
    private lateinit var status: Status

    /**
     * Rebuilds the whole report as eight items: the percent, then Overall, Romantic and Friendship
     * header/text pairs in that order, then a footer. A new ArticlesHelper is then made on the
     * same adapter and attached to reportView, with slots at 3 and 6, and its reload is started.
     */
    private fun populateReport() {
        val items = ArrayList<ArticlesAdapter.Item>().apply {
            add(ReportAdapter.PercentItem(percent))
            add(ReportAdapter.HeaderItem("Overall", false, false))
            add(ReportAdapter.TextItem(overallReportText))
            add(ReportAdapter.HeaderItem("Romantic", false, false))
            add(ReportAdapter.TextItem(romanticReportText))
            add(ReportAdapter.HeaderItem("Friendship", false, false))
            add(ReportAdapter.TextItem(friendshipReportText))
            add(ReportAdapter.FooterItem())
        }

        reportAdapter.setItems(items)

        articlesHelper = ArticlesHelper(this, reportAdapter, screenName)
        val positions = Lists.newArrayList(3, 6)
        articlesHelper.adPositions = positions
        articlesHelper.featured = true
        ArticlesHelper.attachScrollListener(articlesHelper, reportView)
        articlesHelper.reload(15, null, null)
    }

    /**
     * Runs on the second sign tap or after a reward. partnerZodiac must be set before
     * loadOverallReport, which builds the fetch request from the fields. partnerSelected must also
     * be set first, or the observer drops the result. Hiding the grid keeps further taps from
     * reaching it.
     */
    private fun showCompatibilityResult() {
        Haptics.vibrate(this, 24)

        animateSignToTemp(partnerSignView, tempView, tempItem)
        partnerSignLabel.text = tempItem.uppercase(Locale.getDefault())
        partnerZodiac = tempItem
        partnerSelected = true
        zodiacList.visibility = View.INVISIBLE

        val report = loadOverallReport(userZodiac, partnerZodiac)
        // A missing asset, pair or key makes loadOverallReport return null, and this throws rather
        // than show a report with no percent.
        if (report.isNullOrEmpty()) {
            throw IllegalArgumentException("Could not get Overall report")
        }

        // The list holds the percent at index 0 and the text at index 1.
        percent = report[0] as Int
        overallReportText = report[1].toString()
        // Built here only when the texts are already known; else the observer builds it once they
        // arrive (or the fetch fails).
        if (reportLoaded) populateReport()
        playHeartAnimation()
    }

    /**
     * Starts the remote fetch, then reads the whole asset and looks up
     * object[userSign][partnerSign] with both names lowercased. For example, "Aries" and "Leo"
     * give jsonObject["aries"]["leo"], whose "percent" and "report" become [percent, text]. Any
     * exception, including a null sign or an absent key, is logged and yields null.
     */
    private fun loadOverallReport(userSign: String?, partnerSign: String?): ArrayList<Any?>? {
        // Built from the userZodiac and partnerZodiac fields, not the parameters. The observer
        // reads both texts from the romantic part of this request's answer.
        viewModel.fetchCompatibility(CompatibilityRequest(userZodiac, partnerZodiac, "ROMANTIC"))

        val report = ArrayList<Any?>()
        try {
            BufferedReader(InputStreamReader(assets.open("overall_compatibility.json"))).use { reader ->
                val sb = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line)
                }

                val jsonObject = JSONObject(sb.toString())
                val userSignReports = jsonObject.getJSONObject(userSign!!.lowercase(Locale.getDefault()))
                val pairReport = userSignReports.getJSONObject(partnerSign!!.lowercase(Locale.getDefault()))
                val percent = pairReport.getInt("percent")
                val reportText = pairReport.getString("report")

                report.add(percent)
                report.add(reportText)
            }
        } catch (e: Exception) {
            AppLogger.error("error parsing compatibility report, %s", e.message)
            return null
        }

        return report
    }

    /**
     * Returns the screen to two empty slots: grid visible, report hidden, signs cleared, flags
     * false and texts back to their defaults. playHeartAnimation adds one listener per pair, so
     * without removeAllAnimatorListeners the next animation end would run every earlier listener
     * too.
     */
    fun resetView() {
        titleBar.visibility = View.VISIBLE
        adContainer.visibility = View.VISIBLE
        reportViewWrapper.visibility = View.INVISIBLE
        heartAnimation.visibility = View.INVISIBLE
        heartAnimation.removeAllAnimatorListeners()
        userSignView.setImageResource(0)
        userSignView.visibility = View.INVISIBLE
        userSignLabel.text = null
        partnerSignView.setImageResource(0)
        partnerSignView.visibility = View.INVISIBLE
        partnerSignLabel.text = null
        reportAdapter.setItems(emptyList())
        zodiacList.visibility = View.VISIBLE
        TransitionManager.beginDelayedTransition(reportViewWrapper)
        userSelected = false
        // With partnerSelected false, the observer drops results that arrive after the reset.
        partnerSelected = false
        reportLoaded = false
        // Else the last pair's texts would fill the next pair's report.
        databaseResponse = null
        romanticReportText = resources.getString(R.string.default_romantic_report)
        friendshipReportText = resources.getString(R.string.default_friendship_report)

        Analytics.logEvent(this, "compat_reset")
    }

    /**
     * The listener reveals the report and hides the title and ad frame only when the animation
     * ends, then logs both signs as an event. Back does nothing while it plays, because
     * onBackPressed checks isAnimating.
     */
    private fun playHeartAnimation() {
        heartAnimation.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                titleBar.visibility = View.GONE
                adContainer.visibility = View.GONE
                reportViewWrapper.visibility = View.VISIBLE
                heartAnimation.visibility = View.INVISIBLE
                TransitionManager.beginDelayedTransition(reportViewWrapper)

                val params = HashMap<String, String>()
                params["attr_sign_one"] = userZodiac
                params["attr_sign_two"] = partnerZodiac
                onEvent("compat_text_generated", params)
            }
        })
        heartAnimation.visibility = View.VISIBLE
        heartAnimation.playAnimation()
    }

    // Places the sign over the tapped item, then lets it spring back to its own position.
    private fun animateSignToTemp(signView: ImageView?, temp: View?, sign: String?) {
        val location = IntArray(2)
        signView!!.getLocationOnScreen(location)

        val pivotX = temp!!.width / 2
        val pivotY = temp.height / 2

        val destination = IntArray(2)
        temp.getLocationOnScreen(destination)

        // Finds the drawable named compat_<sign> by name. Unlike the grid, no fallback icon is
        // used here.
        val signId = Utilities.getDrawableForName(
            resources,
            "compat_${sign!!.lowercase(Locale.getDefault())}",
            packageName
        )
        signView.setImageResource(signId)
        // Example: the sign is at screen (100, 50) and is 80x80, and the tapped item is at (300,
        // 400) and is 120x120. translationX = 300 − 100 + 60 − 40 = 220 and translationY = 400 −
        // 50 + 60 − 40 = 430, so the sign's centre sits on the item's centre before the animator
        // takes both back to 0.
        signView.translationX = destination[0] - location[0] + pivotX - signView.width / 2f
        signView.translationY = destination[1] - location[1] + pivotY - signView.height / 2f
        signView.visibility = View.VISIBLE

        val animator = ObjectAnimator.ofPropertyValuesHolder(
            signView,
            PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f),
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f)
        )

        animator.duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
        // OvershootInterpolator carries the sign slightly past its rest position before it settles
        // back.
        animator.interpolator = OvershootInterpolator()
        animator.start()
    }

    /**
     * Steps back one stage. With both signs chosen it resets the whole view, but not while the
     * heart plays. With only the user sign chosen it clears just that sign. With none chosen it
     * leaves the activity.
     */
    override fun onBackPressed() {
        if (userSelected && partnerSelected) {
            if (!heartAnimation.isAnimating) {
                resetView()
            }
        } else if (userSelected) {
            userSignView.setImageResource(0)
            userSignLabel.text = null
            userSelected = false
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Analytics.logEvent(this, "compat_opened")
        val zodiacs = resources.getStringArray(R.array.zodiacs)
        // Grid tap handler: the first tap sets the user sign and the second shows the result.
        // Later taps do nothing, because both flags are set and the grid is hidden. tempItem and
        // tempView are stored on every tap, even an ignored one.
        val zodiacAdapter = ZodiacAdapter(this, zodiacs) { v, item, _ ->
            tempItem = item!!
            tempView = v
            if (!userSelected) {
                Haptics.vibrate(this, 24)

                animateSignToTemp(userSignView, tempView, tempItem)
                userSignLabel.text = tempItem.uppercase(Locale.getDefault())
                userZodiac = tempItem
                userSelected = true
            } else if (!partnerSelected) {
                Haptics.vibrate(this, 24)
                showCompatibilityResult()
            }
        }
        // Registered before setContentView. It touches views only through populateReport, and the
        // partnerSelected check keeps it from doing so before the views are found and a pair is
        // chosen.
        viewModel.getCompatibilities().observe(this) { resource ->
            AppLogger.debug("getCompatibilities onChanged: resource = [$resource]")
            status = resource.status
            when (status) {
                Status.LOADING, Status.ERROR ->
                    AppLogger.debug("getCompatibilityPredictions: Error could not get prediction")
                Status.SUCCESS ->
                    AppLogger.debug("getCompatibilityPredictions: Successfully got prediction")
                else -> {}
            }
            // A late result of a pair already reset must not fill the next pair's texts.
            if (!partnerSelected) return@observe
            resource.data?.let { databaseResponse = it }
            if (!reportLoaded) {
                // Both texts come from the romantic report's list: index 0 is the romantic text
                // and index 1 the friendship text. Setting reportLoaded stops a later emission
                // from rebuilding the report.
                if (databaseResponse?.dbReportRomantic?.getReports() != null) {
                    romanticReportText = databaseResponse?.dbReportRomantic?.getReports()!![0]
                    friendshipReportText = databaseResponse?.dbReportRomantic?.getReports()!![1]
                    reportLoaded = true
                    populateReport()
                } else if (status == Status.ERROR) {
                    // No texts to be had: the report keeps the defaults.
                    populateReport()
                }
            }
        }
        setContentView(R.layout.activity_compatibility)

        val userSignLayout = findViewById<View>(R.id.user_sign_layout)!!
        // Tapping the user slot clears that sign only while the grid is still visible, that is,
        // before the partner is chosen.
        userSignLayout.setOnClickListener {
            if (userSelected && zodiacList.visibility != View.INVISIBLE) {
                Haptics.vibrate(this, 24)
                userSignView.setImageResource(0)
                userSignLabel.text = null
                userSelected = false
            }
        }
        val partnerSignLayout = findViewById<View>(R.id.partner_sign_layout)!!
        // Once the report is visible, tapping the partner slot acts like back, which resets the
        // pair.
        partnerSignLayout.setOnClickListener {
            if (partnerSelected && reportView.visibility == View.VISIBLE) {
                Haptics.vibrate(this, 24)
                onBackPressed()
            }
        }

        // Defaults are set before any fetch, so an errored fetch still leaves texts to show.
        romanticReportText = resources.getString(R.string.default_romantic_report)
        friendshipReportText = resources.getString(R.string.default_friendship_report)
        titleBar = findViewById(R.id.zodiacs_subtitle)!!
        userSignView = findViewById(R.id.user_sign)!!
        userSignLabel = findViewById(R.id.user_sign_label)!!
        partnerSignView = findViewById(R.id.partner_sign)!!
        partnerSignLabel = findViewById(R.id.partner_sign_label)!!
        heartAnimation = findViewById(R.id.heart_animation)!!
        zodiacList = findViewById(R.id.zodiacs_list)!!
        with(zodiacList) {
            addItemDecoration(SpacingDecoration(Dimens.dpToPx(8), Dimens.dpToPx(8), false))
            adapter = zodiacAdapter
        }

        reportView = findViewById(R.id.report_view)!!
        reportView.setItemViewCacheSize(25)
        reportView.addItemDecoration(SpacingDecoration(Dimens.dpToPx(8)))
        // The list shows the ad-wrapping adapter, which takes its items from reportAdapter.
        reportView.adapter = nativeAdapter
        reportViewWrapper = findViewById(R.id.report_view_wrapper)!!
        adContainer = findViewById(R.id.ad_frame)!!
        val navView = findViewById<HoroscopeBottomNavigationView>(R.id.bottom_navigation)!!
        navView.setSelectedItemId(R.id.nav_item_compatibility)
        navView.screenName = screenName
        navView.onNavigate = { finish() }
    }

    /**
     * The isInitialized check avoids creating the ad adapter only to destroy it.
     */
    override fun onDestroy() {
        if (nativeAdapterDelegate.isInitialized()) {
            nativeAdapter.destroy()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button goes through the same staged back handling.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getScreenName(): String {
        return "compatibility"
    }

    /**
     * A reward leads to the same result as a second tap, using tempItem and tempView from the last
     * tap.
     */
    override fun onRewardEarned() {
        showCompatibilityResult()
    }

    override fun onResetClicked() {
        resetView()
    }

    override val adUnitId: String
        get() = getString(R.string.rewarded_video_compatibility)

    override fun onItemClicked(item: ListItem?, position: Int) {
        // No-op
    }

    /**
     * Shows the sign names in the grid with a single view type, 0. A null array gives zero items.
     */
    class ZodiacAdapter(
        context: Context?,
        private val zodiacs: Array<out String>?,
        private val listener: ItemClickListener<String>?
    ) : RecyclerView.Adapter<ZodiacAdapter.ZodiacViewHolder>() {
        private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

        abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        class ZodiacViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val icon: ImageView = itemView.findViewById(android.R.id.icon)!!
            val title: TextView = itemView.findViewById(android.R.id.title)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZodiacViewHolder {
            return when (viewType) {
                0 -> ZodiacViewHolder(
                    mLayoutInflater.inflate(
                        R.layout.compatibility_item,
                        parent,
                        false
                    )
                )
                else -> throw IllegalArgumentException("unrecognized view type, $viewType")
            }
        }

        override fun onBindViewHolder(holder: ZodiacViewHolder, position: Int) {
            when (getItemViewType(position)) {
                0 -> {
                    val sign = zodiacs!![position]
                    val context = holder.itemView.context
                    val signId = Utilities.getDrawableForName(
                        holder.itemView.resources,
                        "compat_${sign.lowercase(Locale.getDefault())}",
                        context.packageName
                    )
                    // A drawable id of 0 or less counts as no match, and the constellations icon
                    // is used instead.
                    holder.icon.setImageResource(
                        if (signId > 0) signId else R.drawable.ic_constellations
                    )
                    holder.title.text = sign.uppercase(Locale.getDefault())
                    // The position passed is bindingAdapterPosition at click time, which the
                    // activity's handler ignores.
                    holder.itemView.setOnClickListener { view ->
                        listener?.onItemClick(view, sign, holder.bindingAdapterPosition)
                    }
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun getItemCount(): Int {
            return zodiacs?.size ?: 0
        }
    }
}
