/*
 * Shows one article, fetched by numeric id or by slug, with optional native ads placed in both the
 * article body and a related-articles list below it. ArticleIntentBuilder packs the launch extras,
 * and ArticleConfig carries the screen name, event names and up to two ad units through a Parcel.
 * onCreate reads those values back from saved state or the intent, rejects a missing identifier,
 * and joins the article and related adapters (each possibly wrapped by an ad adapter) into one
 * ConcatAdapter. It then asks the view model to load. The articleData observer fills the article
 * adapter from the first result only, and onSaveInstanceState writes the same keys onCreate reads,
 * so the two lists of keys must stay in step.
 */
package com.belmerix.spoco.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.AppLogger
import app.horoscope.Analytics
import app.horoscope.ArticleAdReportingListener
import app.horoscope.ArticleAdapter
import app.horoscope.ArticleItemMapper
import app.horoscope.ArticlesAdapter
import app.horoscope.ArticlesHelper
import app.horoscope.Dimens
import app.horoscope.FontWrapper
import app.horoscope.InsetItemDecoration
import app.horoscope.MobileWebArticleBinding
import app.horoscope.MobileWebArticleViewModel
import app.horoscope.PushPrompt
import app.horoscope.SpacingDecoration
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import com.belmerix.spoco.lib.R
import com.belmerix.spoco.model.MobileWebContentResponse
import common.ToastUtils

class MobileWebArticleActivity : AppCompatActivity() {

    /**
     * The only public constructor passes a null slug, so intents built through this class always
     * identify the article by its numeric id.
     */
    class ArticleIntentBuilder {

        private val context: Context
        private val startFrom: String
        private val articleId: Int?
        private val articleSlug: String?

        private var adsConfig: ArticleConfig? = null
        private var fromPush: Boolean = false

        constructor(context: Context, startFrom: String, articleId: Int) : this(context, startFrom, articleId, null)

        private constructor(context: Context, startFrom: String, articleId: Int?, articleSlug: String?) {
            this.context = context
            this.startFrom = startFrom
            this.articleId = articleId
            this.articleSlug = articleSlug
        }

        fun setAdsConfig(adsConfig: ArticleConfig?): ArticleIntentBuilder {
            this.adsConfig = adsConfig
            return this
        }

        fun setFromPushNotification(fromPush: Boolean): ArticleIntentBuilder {
            this.fromPush = fromPush
            return this
        }

        /**
         * These extra keys are the ones onCreate reads back, so renaming one here without renaming
         * it there leaves the activity with its default value for that field.
         */
        fun build(): Intent {
            return Intent(context, MobileWebArticleActivity::class.java)
                    .putExtra("start_from", startFrom)
                    .putExtra("article_id", articleId)
                    .putExtra("article_slug", articleSlug)
                    .putExtra("ads_config", adsConfig)
                    .putExtra("EXTRAS_FROM_PUSH_NOTIFICATION", fromPush)
        }

        /**
         * startActivities stacks the array with the last intent on top, so with withArticles true
         * the articles list sits beneath the article and Back lands on the list.
         */
        fun start(withArticles: Boolean) {
            context.startActivities(if (withArticles) {
                arrayOf(MobileWebArticlesActivity.createIntent(context), build())
            } else {
                arrayOf(build())
            })
        }
    }

    /**
     * Built only through ArticleConfigBuilder, because the constructor is private. Any field left
     * unset stays null and survives the Parcel round trip as null.
     */
    class ArticleConfig : Parcelable {
        /**
         * banner is written as the int 1 or 0, and any nonzero value reads back as true.
         */
        class AdUnitConfig(val adUnit: String, val banner: Boolean) : Parcelable {

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(adUnit)
                out.writeInt(if (banner) 1 else 0)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField val CREATOR = object : Parcelable.Creator<AdUnitConfig> {
                    override fun createFromParcel(parcel: Parcel): AdUnitConfig {
                        // Reads must follow the write order: the string first, then the int. The
                        // non-null assertion holds because writeToParcel always writes a non-null
                        // adUnit.
                        return AdUnitConfig(parcel.readString()!!, parcel.readInt() != 0)
                    }

                    override fun newArray(size: Int): Array<AdUnitConfig?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }


        val screenName: String?
        val loadedEvent: String?
        private val failedEvent: String?
        val clickedEvent: String?
        val impressionEvent: String?

        val primaryAdUnit: AdUnitConfig?
        val secondaryAdUnit: AdUnitConfig?

        private constructor(screenName: String?, loadedEvent: String?, failedEvent: String?, clickedEvent: String?, impressionEvent: String?, primaryAdUnit: AdUnitConfig?, secondaryAdUnit: AdUnitConfig?) {
            this.screenName = screenName
            this.loadedEvent = loadedEvent
            this.failedEvent = failedEvent
            this.clickedEvent = clickedEvent
            this.impressionEvent = impressionEvent

            this.primaryAdUnit = primaryAdUnit
            this.secondaryAdUnit = secondaryAdUnit
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * createFromParcel reads the same five strings in the same order, then the two flag and
         * unit pairs, so any field added here must be added there at the same place.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(screenName)
            out.writeString(loadedEvent)
            out.writeString(failedEvent)
            out.writeString(clickedEvent)
            out.writeString(impressionEvent)
            // A leading flag marks whether each optional ad unit follows
            if (primaryAdUnit == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                primaryAdUnit.writeToParcel(out, flags)
            }
            if (secondaryAdUnit == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                secondaryAdUnit.writeToParcel(out, flags)
            }
        }

        companion object {
            fun builder(screenName: String): ArticleConfigBuilder {
                return ArticleConfigBuilder(screenName)
            }

            @JvmField val CREATOR = object : Parcelable.Creator<ArticleConfig> {
                override fun createFromParcel(parcel: Parcel): ArticleConfig {
                    // A zero flag consumes only one int and yields null, so a config with no
                    // primary unit still reads the secondary unit from the right offset.
                    return ArticleConfig(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            if (parcel.readInt() != 0) AdUnitConfig.CREATOR.createFromParcel(parcel) else null,
                            if (parcel.readInt() != 0) AdUnitConfig.CREATOR.createFromParcel(parcel) else null
                    )
                }

                override fun newArray(size: Int): Array<ArticleConfig?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * screenName is required up front. Calling setPrimaryAdUnit or setSecondaryAdUnit again
         * replaces the earlier unit rather than adding one.
         */
        class ArticleConfigBuilder(private val screenName: String) {

            private var loadedEvent: String? = null
            private var failedEvent: String? = null
            private var clickedEvent: String? = null
            private var impressionEvent: String? = null

            private var primaryAdUnit: AdUnitConfig? = null
            private var secondaryAdUnit: AdUnitConfig? = null

            fun setMetadata(loadedEvent: String?, failedEvent: String?, clickedEvent: String?, impressionEvent: String?): ArticleConfigBuilder {
                this.loadedEvent = loadedEvent
                this.failedEvent = failedEvent
                this.clickedEvent = clickedEvent
                this.impressionEvent = impressionEvent
                return this
            }

            fun setPrimaryAdUnit(adUnit: String, banner: Boolean): ArticleConfigBuilder {
                primaryAdUnit = AdUnitConfig(adUnit, banner)
                return this
            }

            fun setSecondaryAdUnit(adUnit: String, banner: Boolean): ArticleConfigBuilder {
                secondaryAdUnit = AdUnitConfig(adUnit, banner)
                return this
            }

            fun build(): ArticleConfig {
                return ArticleConfig(screenName, loadedEvent, failedEvent, clickedEvent, impressionEvent, primaryAdUnit, secondaryAdUnit)
            }
        }
    }

    private val viewModel by viewModels<MobileWebArticleViewModel>()
    /**
     * The prompt is consulted only from onBackPressed, and only when the article was opened from a
     * push.
     */
    private val pushPrompt = PushPrompt(this, "mw_article_push_sad_prompt")

    private var binding: MobileWebArticleBinding? = null

    private var articleAdapter: ArticleAdapter? = null

    private var relatedAdapter: ArticlesAdapter? = null
    private var adAdapter: MaxRecyclerAdapter? = null
    private var secondAdAdapter: MaxRecyclerAdapter? = null

    private var articleId = 0
    private var articleSlug: String? = null
    private var startFrom: String? = null
    private var adsConfig: ArticleConfig? = null
    private var fromPushNotification = false

    /**
     * Header and Credit go at the front only when a url exists, so credits without a url are
     * dropped. Two footers are always appended. For example, three items with both url and credits
     * give Header, Credit, the three items, Footer, Footer: seven entries.
     */
    private fun buildItems(src: List<ArticleAdapter.Item>, url: String?, credits: String?) = src.toMutableList()
            .apply {
                url?.let {
                    add(0, ArticleAdapter.Header(it))
                    credits?.let { credits -> add(1, ArticleAdapter.Credit(credits)) }
                }
                add(ArticleAdapter.Footer())
                add(ArticleAdapter.Footer())
            }.toList()


    /**
     * Picks the native ad layout for an ad unit: the banner layout when its banner flag is set,
     * the medium layout otherwise.
     */
    private fun createBinder(banner: Boolean): MaxNativeAdViewBinder {
        return if (banner) {
            MaxNativeAdViewBindings.Banner().build()
        } else {
            MaxNativeAdViewBindings.Medium().build()
        }
    }

    /**
     * The config's screenName wins when present. Otherwise it falls back to "mw_article" plus an
     * underscore and startFrom, so a startFrom of "push" gives "mw_article_push". A null or empty
     * startFrom gives just "mw_article".
     */
    private val screenName
        get() = adsConfig?.screenName ?: StringBuilder("mw_article").also {
            if (startFrom.isNullOrEmpty().not()) {
                it.append("_$startFrom")
            }
        }.toString()

    /**
     * Back passes straight through unless the article came from a push and showIfNeeded reports
     * that it showed the prompt.
     */
    override fun onBackPressed() {
        // When opened from a push, the prompt may consume the back press
        if (fromPushNotification.not() || pushPrompt.showIfNeeded().not()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over the intent, and the intent wins over the field default. getInt and
        // getBoolean never return null, so once a Bundle exists its values are used even when a
        // key is absent, falling back to 0 and false.
        articleId = savedInstanceState?.getInt("article_id", articleId) ?: intent?.getIntExtra("article_id", articleId) ?: articleId
        articleSlug = savedInstanceState?.getString("article_slug", articleSlug) ?: intent?.getStringExtra("article_slug")
        startFrom = savedInstanceState?.getString("start_from", startFrom) ?: intent?.getStringExtra("start_from") ?: startFrom
        adsConfig = savedInstanceState?.getParcelable<ArticleConfig>("ads_config") ?: intent?.getParcelableExtra<ArticleConfig>("ads_config") ?: adsConfig
        fromPushNotification = savedInstanceState?.getBoolean("EXTRAS_FROM_PUSH_NOTIFICATION") ?: intent?.getBooleanExtra("EXTRAS_FROM_PUSH_NOTIFICATION", false) ?: fromPushNotification

        // An article needs either a nonzero id or a non-empty slug. Without one, the error is
        // logged and reported, a toast is shown and the activity finishes before any adapter or
        // view is built.
        if (articleId == 0 && articleSlug.isNullOrEmpty()) {
            AppLogger.log("onCreate: invalid article identifier")
            Analytics.logException(this, "caught_exception", IllegalArgumentException("invalid article identifier, $articleId:$articleSlug"))
            ToastUtils.show(this, R.string.article_load_error)
            finish()
            return
        }

        Analytics.logEvent(this, "screen_view", mapOf(
                "screen_class" to MobileWebArticleActivity::class.java.simpleName,
                "screen_name" to screenName))
        Analytics.logEvent(this, "mw_article_opened", mapOf(
                "id" to (articleSlug ?: articleId.toString()),
                "start_from" to (startFrom ?: "")))

        // adAdapter stays null unless the config has a primary unit with a non-empty adUnit. In
        // that case the article adapter is wrapped with a fixed ad slot at position 2 and a
        // repeating interval of 8.
        articleAdapter = ArticleAdapter(this).also { adapter ->
            adsConfig?.let {
                if (it.primaryAdUnit?.adUnit.isNullOrEmpty().not()) {
                    adAdapter = MaxRecyclerAdapterLazy({ this@MobileWebArticleActivity }, { adapter },
                            { it.primaryAdUnit!!.adUnit }, { it.screenName },
                            createBinder(it.primaryAdUnit!!.banner), {
                        ArticleAdReportingListener(this@MobileWebArticleActivity, it, it.primaryAdUnit!!.adUnit, articleSlug
                                ?: articleId.toString())
                    }, {
                        addFixedPosition(2)
                        setRepeatingInterval(8)
                    }).value
                }
            }
        }

        // Same pattern for the related section: the secondary unit, when non-empty, wraps the
        // related adapter with a fixed slot at position 6 and an interval of 8.
        relatedAdapter = ArticlesAdapter(this, adsConfig?.screenName ?: screenName).also { adapter ->
            adsConfig?.let {
                if (it.secondaryAdUnit?.adUnit.isNullOrEmpty().not()) {
                    secondAdAdapter = MaxRecyclerAdapterLazy({ this@MobileWebArticleActivity }, { adapter },
                            { it.secondaryAdUnit!!.adUnit }, { it.screenName },
                            createBinder(it.secondaryAdUnit!!.banner), {
                        ArticleAdReportingListener(this@MobileWebArticleActivity, it, it.secondaryAdUnit!!.adUnit, articleSlug
                                ?: articleId.toString())
                    }, {
                        addFixedPosition(6)
                        setRepeatingInterval(8)
                    }).value
                }
            }
        }

        // With view types not isolated, both sections share one view-type space, so their adapters
        // must not reuse a view-type id for different layouts.
        val config = ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build()
        // Each section uses its ad-wrapping adapter when one was created and the plain adapter
        // otherwise, so the article always comes before the related list.
        val adapter = ConcatAdapter(config, adAdapter ?: articleAdapter, secondAdAdapter ?: relatedAdapter)

        val binding = DataBindingUtil.setContentView<MobileWebArticleBinding>(this, R.layout.spoco_activity_mw_article)
                .apply {
                    lifecycleOwner = this@MobileWebArticleActivity
                    this.adapter = adapter
                }

        // Ads are requested only after the ConcatAdapter has been handed to the binding.
        adAdapter?.loadAds()
        secondAdAdapter?.loadAds()

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The helper feeds the related adapter and excludes the current article's id (as a string)
        // from blockedSources. It stays null only if relatedAdapter were null.
        val helper = relatedAdapter?.let { adapter ->
            ArticlesHelper(this, adapter, screenName).also {
                it.featured = true
                it.blockedSources = arrayOf(articleId.toString())
                ArticlesHelper.attachScrollListener(it, binding.recyclerView)
            }
        }
        binding.recyclerView.addItemDecoration(SpacingDecoration(Dimens.dpToPx(16)))
        // Insets of 0 and 8dp go only on ad rows. A position is shifted by the first section's
        // size to test it against the second placer, so with 12 items in the first section,
        // position 15 becomes 3 and is checked against the secondary placer.
        binding.recyclerView.addItemDecoration(object : InsetItemDecoration(0, Dimens.dpToPx(8)) {
            override fun applyInsets(position: Int): Boolean {
                // Positions past the first section belong to the related articles section
                val secondaryPosition = position - (adAdapter?.itemCount ?: articleAdapter?.itemCount ?: 0)
                return if (secondaryPosition > 0) {
                    secondAdAdapter?.adPlacer?.isAdPosition(secondaryPosition) == true
                } else {
                    adAdapter?.adPlacer?.isAdPosition(position) == true
                }
            }
        })
        // dy is summed with its sign, so scrolling back up subtracts. Once the total reaches one
        // screen height, the listener removes itself, so reload runs at most once.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var scrolled = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrolled += dy
                // Load more articles once a full screen height has been scrolled
                if (scrolled >= resources.displayMetrics.heightPixels) {
                    recyclerView.removeOnScrollListener(this)
                    helper?.reload(10, getString(R.string.more_articles))
                }
            }
        })
        this.binding = binding

        // The progress bar is hidden for every result, whether success or failure.
        viewModel.articleData.observe(this, object : Observer<Result<MobileWebContentResponse>> {
            override fun onChanged(result: Result<MobileWebContentResponse>) {
                this@MobileWebArticleActivity.binding?.progressBar?.hide()
                result.onFailure {
                    Analytics.recordException(this@MobileWebArticleActivity, throwable = RuntimeException("spoco error: article id = [${articleSlug ?: articleId}]", it))
                    ToastUtils.show(this@MobileWebArticleActivity, R.string.article_load_error)
                    finish()
                }

                // success is true only when the response maps to a non-null item list. A null
                // mapping leaves success false, which the check below turns into a toast and
                // finish.
                val success = result.getOrNull()?.let {
                    supportActionBar?.title = it.content.title
                    val loaded = ArticleItemMapper.toItems(it.content)?.toList()?.let { items ->
                        articleAdapter?.setItems(buildItems(items, it.content.featuredImage, it.content.featuredImageAttribution))
                        Analytics.logEvent(this@MobileWebArticleActivity, "mw_article_loaded", mapOf(
                                "id" to (articleSlug ?: articleId.toString()),
                                "start_from" to (startFrom ?: "")))
                        true
                    }
                    return@let loaded
                } ?: false

                // A failure has been shown and closed above.
                if (!success && result.isSuccess) {
                    ToastUtils.show(this@MobileWebArticleActivity, R.string.article_load_error)
                    finish()
                }
                // Removing the observers means only the first result fills the adapter and logs
                // the loaded event for this activity instance.
                viewModel.articleData.removeObservers(this@MobileWebArticleActivity)
            }
        })

        // A positive id is preferred. The slug is used only when the id is not positive.
        if (articleId > 0) {
            viewModel.loadArticleById(articleId)
        } else {
            viewModel.loadArticleBySlug(articleSlug!!)
        }
    }

    /**
     * The ad adapters are destroyed before super.onDestroy.
     */
    override fun onDestroy() {
        adAdapter?.destroy()
        secondAdAdapter?.destroy()
        super.onDestroy()
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so the push prompt applies there too.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * These keys and types must match the reads at the top of onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("article_id", articleId)
        outState.putString("article_slug", articleSlug)
        outState.putString("start_from", startFrom)
        outState.putParcelable("ads_config", adsConfig)
        outState.putBoolean("EXTRAS_FROM_PUSH_NOTIFICATION", fromPushNotification)
    }

    /**
     * FontWrapper wraps the context before the activity is attached to it.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(FontWrapper.wrap(newBase))
    }
}
