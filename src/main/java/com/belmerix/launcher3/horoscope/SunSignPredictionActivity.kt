/*
 * Shows the stored sign's predictions in a tabbed pager and lets the user change the sign,
 * refresh, and toggle two notification preferences. The sign is read from prefs, falling back to
 * the first entry of R.array.zodiacs, and is passed to SunSignViewModel via selectSign. The view
 * model's LiveData then drives the progress bar, the empty view and the header icon through
 * onResourceChanged. Sign changes made elsewhere reach the activity through a preference listener,
 * which is registered only between onStart and onStop. A button bar that opens the
 * default-launcher flow is shown only while this app is not the default launcher.
 */
package com.belmerix.launcher3.horoscope

import android.content.SharedPreferences
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.android.launcher3.Utilities
import com.google.android.material.tabs.TabLayout
import com.home.horoscope.R
import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse
import com.belmerix.launcher3.util.DefaultLauncherHelper
import com.belmerix.launcher3.util.DefaultLauncherProxy

import app.horoscope.AppLogger
import app.AppPrefs
import app.HoroscopeDay
import app.horoscope.NetworkUtils
import app.Resource
import app.horoscope.RewardedAdActivity
import app.SunSignState
import app.SunSignViewModel
import app.prefs

import java.util.Locale

class SunSignPredictionActivity : RewardedAdActivity(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Holds the sign names from R.array.zodiacs. Its first entry is the fallback sign throughout,
     * so the array must not be empty.
     */
    private lateinit var zodiacs: List<String>
    private var state: SunSignState? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var progressBar: View? = null
    private var signLabel: TextView? = null
    private var response: SunSignPredictionResponse? = null
    private var buttonBar: ViewGroup? = null
    private val prefs: AppPrefs = prefs()
    private val viewModel: SunSignViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When opened with extra_notification set to true, an enticement_clicked event is recorded
        // before the UI is built.
        if (intent.getBooleanExtra("extra_notification", false)) {
            onEvent("enticement_clicked", mapOf("key" to "action_horoscope_horoscope"))
        }
        val zodiacs = resources.getStringArray(R.array.zodiacs)
        // zodiacs must be assigned here, before updateSignLabel runs inside the action bar block
        // below, because it reads the lateinit list.
        this.zodiacs = listOf(*zodiacs)
        var sign: String? = prefs.getString("horoscope_sign", this.zodiacs[0])
        setContentView(R.layout.activity_sun_sign_prediction)
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayShowCustomEnabled(true)
            val params = ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
            actionBar.setCustomView(
                layoutInflater.inflate(R.layout.custom_view_sun_sign_prediction, null),
                params
            )
            // The custom layout's root must be a TextView, or this cast throws.
            signLabel = actionBar.customView as TextView
            signLabel?.setOnClickListener(this::onSignLabelClick)
            updateSignLabel()
        }
        refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)!!.also {
            it.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
            it.setOnRefreshListener(this::onRefreshRequested)
        }
        val pager = findViewById<ViewPager>(R.id.view_pager)!!
        pager.adapter = HoroscopePagerAdapter(supportFragmentManager, this)
        findViewById<TabLayout>(R.id.tabs)!!.let {
            it.setupWithViewPager(pager)
            // Selects the page whose index equals TODAY's ordinal in HoroscopeDay.
            pager.currentItem = HoroscopeDay.TODAY.ordinal
        }

        progressBar = findViewById<View>(R.id.progress_bar)!!.also { it.visibility = View.GONE }
        buttonBar = findViewById<ViewGroup>(R.id.button_bar)!!.also {
            it.setOnClickListener(this::onButtonBarClick)
        }

        // The observer is bound to this activity's lifecycle, and selectSign is called after it is
        // attached. A stored empty string is treated like a missing sign and replaced by the first
        // zodiac.
        viewModel.resourceLiveData().observe(this, this::onResourceChanged)
        if (sign.isNullOrEmpty()) {
            viewModel.selectSign(this.zodiacs[0])
        } else {
            viewModel.selectSign(sign)
        }
    }

    override val adUnitId: String?
        get() = null

    override fun onRewardEarned() {
    }

    private fun onSignLabelClick(view: View?) {
        showSignPicker()
    }

    private fun onResourceChanged(resource: Resource<SunSignPredictionResponse>) {
        AppLogger.d("onChanged: resource = [$resource]")
        // Any emission ends the swipe-refresh spinner, whether it reports loading, success or
        // error.
        refreshLayout?.isRefreshing = false
        state = resource.state
        // A null state or any other value leaves the progress bar as it is.
        when (state) {
            SunSignState.LOADING -> {
                progressBar?.visibility = View.VISIBLE
            }
            SunSignState.SUCCESS,
            SunSignState.ERROR -> {
                progressBar?.visibility = View.GONE
            }
            else -> {}
        }
        // data can be null, for example on an error with nothing cached. In that case the empty
        // view shows, and the icon is left unchanged because an empty sign is passed.
        response = resource.data
        updateEmptyView()
        showZodiacIcon(response?.sunSign ?: "")
    }

    private fun onRefreshRequested() {
        viewModel.refresh()
    }

    private fun showZodiacIcon(sign: String) {
        if (sign.isNotEmpty()) {
            // For example, "Leo" becomes "compat_leo". An id of 0 or less means no drawable was
            // found, so the generic constellation icon is used instead.
            val iconName = "compat_${sign.lowercase(Locale.getDefault())}"
            val id =
                Utilities.getDrawableForName(this.resources, iconName, this.packageName)
            findViewById<ImageView>(R.id.toolbar_header_main_icon)!!.setImageResource(
                if (id <= 0) R.drawable.ic_constellations else id
            )
        }
    }

    private fun updateEmptyView() {
        // The empty view is hidden while loading or whenever data exists. Otherwise its message is
        // chosen by connectivity: a working network means the server is blamed, and no network
        // shows the offline text.
        if (state == SunSignState.LOADING || response != null) {
            findViewById<View>(R.id.empty)!!.visibility = View.GONE
        } else {
            val networkAvailable = NetworkUtils.isNetworkAvailable(this@SunSignPredictionActivity)
            findViewById<TextView>(R.id.empty_text)!!.setText(
                if (networkAvailable) R.string.server_unavailable
                else R.string.network_unavailable
            )
            findViewById<View>(R.id.empty)!!.visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_sun_sign_prediction, menu)
        return true
    }

    override fun onResume() {
        super.onResume()
        // This is checked on every resume, because the user may have changed the default launcher
        // while the activity was in the background.
        buttonBar?.let {
            it.visibility =
                if (DefaultLauncherHelper.util.isDefaultLauncher(this)) View.GONE
                else View.VISIBLE
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Both notification preferences default to true, so the menu shows them checked until the
        // user turns them off.
        val checked =
            prefs.getBoolean("pref_show_user_enticement_notification", true)
        menu.findItem(R.id.item_auto_update).isChecked = checked
        menu.findItem(R.id.item_lucky_numbers_notif).isChecked =
            prefs.getBoolean("pref_show_user_lucky_numbers_enticement_nofitication", true)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.item_auto_update -> {
                // Flips the checkbox and saves the new value, so the next onPrepareOptionsMenu
                // shows the same state.
                val checked = !item.isChecked
                item.isChecked = checked
                prefs.setBoolean(
                    "pref_show_user_enticement_notification",
                    checked
                )
                return true
            }
            R.id.item_lucky_numbers_notif -> {
                val checked = !item.isChecked
                item.isChecked = checked
                prefs.setBoolean(
                    "pref_show_user_lucky_numbers_enticement_nofitication",
                    checked
                )
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showSignPicker() {
        // Showing a dialog after state is saved would throw IllegalStateException, so a click in
        // that window is ignored.
        if (!supportFragmentManager.isStateSaved) {
            HoroscopeSelectDialog.newInstance(this::onSignPicked)
                .show(supportFragmentManager, HoroscopeSelectDialog.TAG)
        }
    }

    private fun onSignPicked(view: View?, sign: String?) {
        // A null sign from the dialog throws here.
        prefs.setString("horoscope_sign", sign!!)
        viewModel.selectSign(sign)
        updateSignLabel()
    }

    /**
     * Keeps the view model and label in step when horoscope_sign is changed outside this activity.
     * It only fires while the listener is registered between onStart and onStop.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        if ("horoscope_sign" == key) {
            val sign = prefs.getString(key, zodiacs[0])
            viewModel.selectSign(sign)
            updateSignLabel()
        }
    }

    override fun onStart() {
        super.onStart()
        prefs.registerListener(this)
    }

    override fun onStop() {
        super.onStop()
        prefs.unregisterListener(this)
    }

    private fun onButtonBarClick(view: View?) {
        DefaultLauncherProxy.launch(this, "custom")
    }

    /**
     * Reads the sign from prefs rather than from the view model, so the label always shows the
     * stored choice, with the first zodiac as the default.
     */
    private fun updateSignLabel() {
        signLabel?.let {
            val sign = prefs.getString("horoscope_sign", zodiacs[0])
            it.text = sign!!
        }
    }

}
