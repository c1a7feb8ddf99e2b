/*
 * Shows a personal yearly prediction for a birth month and day, with a list of report text,
 * articles and native ads beneath it. onCreate wires the views and observes the view model, then
 * either fetches with the month and day saved in AppSettingsStore or forces a date picker until
 * one is chosen. The picker saves the choice and fetches. Each emitted Resource then drives the
 * progress bar, the filled report list, or an empty state with a relaunch button. Months are
 * stored 0-based under "dateMonth" and sent 1-based in the request, and "isDateChosen" marks that
 * a date has been saved.
 */
package com.belmerix.launcher3.yearlyprediction

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.AppLogger
import app.horoscope.AppSettingsStore
import app.horoscope.ArticlesAdapter
import app.horoscope.ArticlesHelper
import app.horoscope.Dimens
import app.horoscope.InfiniteScrollListener
import app.horoscope.NativeAdHelper
import app.horoscope.NetworkUtils
import app.horoscope.ReportAdapter
import app.horoscope.Resource
import app.horoscope.RewardedAdActivity
import app.horoscope.SpacingDecoration
import app.horoscope.SpinnerDatePickerDialog
import app.horoscope.Status
import app.horoscope.status
import app.horoscope.YearlyPredictionViewModel
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter
import com.home.horoscope.R
import com.belmerix.launcher3.api.horoscope.model.PersonalYearPredictionRequest
import com.belmerix.launcher3.api.horoscope.model.PersonalYearPredictionResponse
import com.belmerix.launcher3.view.HoroscopeBottomNavigationView
import java.text.DateFormatSymbols
import java.util.Calendar

class YearlyPredictionActivity : RewardedAdActivity() {
    /**
     * The request, response and status fields hold the latest fetch and its outcome; status is
     * read again by showErrorState to tell loading from failure.
     */
    private lateinit var predictionRequest: PersonalYearPredictionRequest
    private lateinit var predictionResponse: PersonalYearPredictionResponse
    private lateinit var settings: AppSettingsStore
    private lateinit var status: Status
    private lateinit var contents: View
    private lateinit var progressBar: View
    private lateinit var personalDateText: TextView
    private lateinit var articlesHelper: ArticlesHelper
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshButton: ImageView
    private lateinit var articleBinding: InfiniteScrollListener

    /**
     * Today's month (0-based) and day, filled in onCreate and used as fallbacks when no date is
     * stored.
     */
    private var month = 0
    private var dayOfMonth = 0

    /**
     * Uses the stored 0-based month as an index into the default locale's month names, so
     * dateMonth 2 and dateDay 14 give "March 14"; with nothing stored it yields "January 1".
     */
    private fun formatDateLabel(): String {
        val monthPredicted = settings.getInt("dateMonth", 0)
        val dayPredicted = settings.getInt("dateDay", 1)
        val monthStr = DateFormatSymbols().months[monthPredicted]
        return "$monthStr $dayPredicted"
    }

    /**
     * Only a saved date skips the picker. The stored month gets +1 because the request takes
     * months 1 to 12, so a stored 2 sends month 3.
     */
    private fun loadPrediction() {
        if (settings.getBoolean("isDateChosen", false)) {
            AppLogger.log("isDateChosen - true. Refreshing")
            val day = settings.getInt("dateDay", dayOfMonth)
            val mnth = settings.getInt("dateMonth", month) + 1
            predictionRequest = PersonalYearPredictionRequest(day, mnth)
            viewModel.fetchPrediction(predictionRequest)
        } else {
            showDatePicker()
        }
    }

    /**
     * LOADING only shows the progress bar, while ERROR and SUCCESS hide it and show the contents.
     * Data is checked apart from status, so any emission carrying data fills the list, and one
     * without data hides the contents again through showErrorState.
     */
    private fun onResourceChanged(resource: Resource<PersonalYearPredictionResponse>) {
        AppLogger.log("getYearlyPrediction  onChanged: resource = [" + resource + "]")
        status = resource.status
        when (status) {
            Status.LOADING -> progressBar.setVisibility(View.VISIBLE)
            Status.ERROR, Status.SUCCESS -> {
                progressBar.setVisibility(View.GONE)
                contents.setVisibility(View.VISIBLE)
            }
        }
        val data = resource.data
        if (data != null) {
            predictionResponse = data
            populateViews()
        } else {
            showErrorState()
        }
    }

    /**
     * Builds two headers (considered year, then personal year number) followed by one text item
     * per report; a null report list gives headers only. Setting the items replaces whatever an
     * earlier response left.
     */
    private fun populateViews() {
        AppLogger.log("populateViewsWithPrediction starting...")
        personalDateText.text = formatDateLabel()

        val items = ArrayList<ArticlesAdapter.Item>()

        refreshButton.setVisibility(View.GONE)
        findViewById<View>(R.id.empty)!!.setVisibility(View.GONE)


        //add reports
        val title = getString(R.string.personal_year_considered_d, predictionResponse.getConsideredYear())
        val subtitle = getString(R.string.personal_year_number_d, predictionResponse.getPersonalYearNumber())

        items.add(ReportAdapter.HeaderItem(title, true, true))
        items.add(ReportAdapter.HeaderItem(subtitle, true, false))

        val dbReport = predictionResponse.getDbReport()
        val listReports = dbReport.reports ?: emptyList()
        AppLogger.log("listReports.size() is:  %s", listReports.size)

        for (listReport in listReports) {
            items.add(ReportAdapter.TextItem(listReport))
        }
        reportAdapter.setItems(items)

        // The first result builds the helper and its scroll listener; later results reload it.
        if (!::articlesHelper.isInitialized) {
            articlesHelper = ArticlesHelper(this, reportAdapter, screenName)
            articlesHelper.featured = true
            articleBinding = ArticlesHelper.attachScrollListener(articlesHelper, recyclerView)
        }
        // Runs on every result, so each new prediction also reloads the helper's articles.
        articlesHelper.reload(15, null, null)
    }

    /**
     * Preselects the saved month and day, or today's when none is saved. The year is fixed at 1990
     * and its spinner hidden, because only month and day feed the request.
     */
    private fun showDatePicker() {
        val dateSetListener = DateSetListener()
        val mnth = settings.getInt("dateMonth", month)
        val day = settings.getInt("dateDay", dayOfMonth)
        //shows month and day picker
        val dialog = SpinnerDatePickerDialog(
            this, R.style.MySpinnerDatePickerStyle,
            dateSetListener,
            1990,
            mnth,
            day
        )
        dialog.setDialogTitle("Select Birth Month and Day")
        // The year spinner is looked up by the platform's "year" id. If it is not found, nothing
        // is hidden; if it is not a NumberPicker, the cast failure is logged and the dialog still
        // shows.
        try {
            val yearPicker = dialog.datePicker.
            findViewById<NumberPicker>(resources.getIdentifier("year", "id", "android"))
            yearPicker?.visibility = View.GONE
        } catch (e: ClassCastException) {
            AppLogger.log("Could not cast as NumberPicker")
        }

        dialog.setOnCancelListener { dialogInterface ->
            onDatePickerCancelled(dialogInterface)
        }

        // Back presses and outside taps cannot cancel the dialog; a cancel that still happens goes
        // to onDatePickerCancelled.
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Until a date has been saved, a cancel shows a toast and reopens the picker, so the screen
     * cannot go on without a date. Once a date is saved, cancelling keeps the current prediction.
     */
    private fun onDatePickerCancelled(di: DialogInterface) {
        if (!settings.getBoolean("isDateChosen", false)) {
            Toast.makeText(this, "Please select a date to continue.", Toast.LENGTH_SHORT).show()
            showDatePicker()
        }
    }

    /**
     * Called whenever a resource has no data. During LOADING it hides the contents, empty view and
     * refresh button so the progress bar stands alone. Otherwise the message reports server or
     * network trouble based on current connectivity.
     */
    private fun showErrorState() {
        contents.setVisibility(View.GONE)

        if (status != Status.LOADING) {
            val isInternetAvailable = NetworkUtils.isNetworkAvailable(this)

            val emptyText = findViewById<TextView>(R.id.empty_text)!!
            emptyText.setText(if (isInternetAvailable) R.string.server_unavailable else R.string.network_unavailable)

            findViewById<View>(R.id.empty)!!.setVisibility(View.VISIBLE)
            refreshButton.setVisibility(View.VISIBLE)
            refreshButton.setOnClickListener { relaunchActivity(it) }
        } else {
            findViewById<View>(R.id.empty)!!.setVisibility(View.GONE)
            refreshButton.setVisibility(View.GONE)
        }
    }

    //reopen activity to refresh view
    private fun relaunchActivity(view: View) {
        // Starting the same intent and finishing this instance makes a new activity run onCreate
        // again, which refetches with the saved date.
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onEvent("yearly_prediction_open", null)
        settings = AppSettingsStore.getInstance(this)
        setContentView(R.layout.activity_yearly_prediction)

        refreshButton = findViewById(R.id.refresh_button)!!
        progressBar = findViewById<View>(R.id.progress_bar)!!.apply { visibility = View.GONE }
        personalDateText = findViewById(R.id.personal_year_set_date)!!
        contents = findViewById(R.id.prediction_contents)!!
        // Assigning maxAdapter here creates adAdapter; report items are set on the reportAdapter
        // it wraps.
        recyclerView = findViewById<RecyclerView>(R.id.yearly_prediction_view_more_recyclerView)!!.apply {
            addItemDecoration(SpacingDecoration(Dimens.dpToPx(8)))
            setItemViewCacheSize(25)
            adapter = maxAdapter
        }

        // Observing starts before loadPrediction so the fetch's first emission reaches
        // onResourceChanged.
        viewModel.resourceLiveData().observe(this) { onResourceChanged(it) }

        // Captured before loadPrediction, which together with the picker reads these as fallbacks.
        val cal = Calendar.getInstance()
        month = cal[Calendar.MONTH]
        dayOfMonth = cal[Calendar.DAY_OF_MONTH]

        loadPrediction()

        // No item is selected, and any navigation just finishes this screen.
        findViewById<HoroscopeBottomNavigationView>(R.id.bottom_navigation)!!.also {
            it.selectedItemId = -1
            it.screenName = screenName
            it.onNavigate = { finish() }
            it.disableItemCheckable(it)
        }
    }

    /**
     * The ad adapter is destroyed only if its lazy value was created, so it is never built here
     * just to be destroyed.
     */
    override fun onDestroy() {
        if (adAdapter.isInitialized()) {
            maxAdapter.destroy()
        }
        super.onDestroy()
    }

    private inner class DateSetListener : DatePickerDialog.OnDateSetListener {
        override
        //update personal year number and new data and display on views
        fun onDateSet(datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            AppLogger.log("YearlyPrediction onDateSet start...")
            // The 0-based month is saved as given, so the label and the picker read it back
            // directly. Picking March 14 stores 2 and 14, then requests day 14, month 3.
            settings.putInt("dateDay", dayOfMonth)
            settings.putInt("dateMonth", monthOfYear)
            settings.putBoolean("isDateChosen", true)

            predictionRequest = PersonalYearPredictionRequest(dayOfMonth, monthOfYear + 1)
            viewModel.fetchPrediction(predictionRequest)
        }
    }

    private val viewModel: YearlyPredictionViewModel by viewModels()
    private val reportAdapter by lazy { ReportAdapter(
        this,
        screenName,
        null
    ) }

    /**
     * Kept as a Lazy so onDestroy can check isInitialized. The first ad goes at adapter position
     * 2, after the two headers, and then repeats every 9 items, with up to 3 preloaded and at most
     * 8 shown.
     */
    private val adAdapter: Lazy<MaxRecyclerAdapter> = lazy {
        NativeAdHelper.createAdapter(
            this,
            reportAdapter,
            getString(R.string.native_yearly_prediction),
            screenName,
            true
        ) {
            it.addFixedPosition(2)
            it.setRepeatingInterval(9)
            it.setMaxPreloadedAdCount(3)
            it.setMaxAdCount(8)
        }
    }
    private val maxAdapter by adAdapter

    override val adUnitId: String get() = getString(R.string.rewarded_video_yearly_prediction)

    /**
     * Each earned reward loads another rewarded ad.
     */
    override fun onRewardEarned() {
        loadRewardedAd()
    }

    /**
     * The same "yearly" name is passed to the report adapter, articles helper, ad adapter and
     * bottom navigation.
     */
    override fun getScreenName(): String {
        return "yearly"
    }

    /**
     * Reopens the picker with the saved date preselected; a new choice overwrites it and fetches
     * again.
     */
    fun onChangeDateClick(@Suppress("UNUSED_PARAMETER") view: View) {
        showDatePicker()
    }
}
