package com.belmerix.launcher3.view

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import app.horoscope.AppSettingsStore
import com.belmerix.launcher3.HubLauncher
import com.belmerix.launcher3.search.LauncherSearchOverlayActivity
import com.belmerix.launcher3.search.VoiceSearchActivity
import com.belmerix.launcher3.weather.WeatherService
import com.home.horoscope.R
import com.home.horoscope.idleUntil
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home's search bar: current conditions once switched on (as the search settings do), tap and mic. */
@RunWith(RobolectricTestRunner::class)
class HubSearchViewTest {
    @get:Rule val server = StubServerRule()

    private val app = RuntimeEnvironment.getApplication()

    private fun label(home: HubLauncher) = home.findViewById<TextView>(R.id.search_view_label)!!.text.toString()

    @Test
    fun showsTheTemperatureOfTheDevicePlaceOnceCurrentConditionsAreOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.85; longitude = -87.65 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .simulateLocation(fix)
        val home = Robolectric.buildActivity(HubLauncher::class.java).setup().get()
        assertEquals("Search", label(home))

        AppSettingsStore.getInstance(app).putBoolean("pref_showCurrentConditions", true)
        WeatherService.refresh(home)
        val shown = idleUntil { label(home).takeIf { it.contains("℉") } }!!
        val weather = WeatherService.getCurrentWeather(app)!!
        assertEquals("${Math.round(weather.mainData!!.temp!!)}℉ ${weather.weatherList!![0].moreInfo!!.replaceFirstChar { it.uppercase() }}", shown)

        home.findViewById<HubSearchView>(R.id.hub_search_view)!!.performClick()
        assertEquals(LauncherSearchOverlayActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<android.view.View>(R.id.voice_search)!!.performClick()
        assertEquals(VoiceSearchActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
