/*
 * Tests the weather screen against a stub server: forecasts for the device location, a hurricane
 * alert that opens a map of the storm, the news tab with paging into the article reader, and a
 * place picked on a map. forecast() polls until the current-conditions text is set, then returns
 * the place, that text and the number of forecast day rows. Each test sets the device location
 * before building the activity, because the screen reads it on start. The last test swaps the
 * forecast handler to record which latitude is requested after a restart.
 */
package com.belmerix.launcher3.weather

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.horoscope.AppSettingsStore
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.belmerix.launcher3.activity.LocationSelectActivity
import com.belmerix.spoco.list.MobileWebArticleActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.home.horoscope.R
import com.home.horoscope.deviceLocation
import com.home.horoscope.idleUntil
import com.home.horoscope.stubserver.StubServer
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeatherActivityTest {
    @get:Rule val server = StubServerRule()

    private fun start() = Robolectric.buildActivity(WeatherActivity::class.java).setup().get()

    private fun text(activity: WeatherActivity, id: Int) = activity.findViewById<TextView>(id)?.text?.toString()

    /** Place, current conditions and the number of forecast days, once the forecast is shown. */
    private fun forecast(activity: WeatherActivity) = idleUntil {
        // The block returns null while the current text is missing or empty, so polling continues;
        // days counts the child views of the day list.
        text(activity, R.id.current)?.takeIf { it.isNotEmpty() }
            ?.let { Triple(text(activity, R.id.place), it, activity.findViewById<LinearLayout>(R.id.days)!!.childCount) }
    }!!

    @Test
    fun forecastOfTheDevicePlaceThenAnotherPlaceThenTheHurricaneMap() {
        deviceLocation(41.85, -87.65)
        val (place, current, days) = forecast(start())
        assertEquals("Chicago, Illinois", place)
        assertEquals(7, days)

        // A second activity built after moving the device must show Miami and different
        // conditions, so the forecast follows the location at start.
        deviceLocation(25.77, -80.19)
        val miami = start()
        val (otherPlace, otherCurrent) = forecast(miami)
        assertEquals("Miami, Florida", otherPlace)
        assertNotEquals(current, otherCurrent)

        // The hurricane button becomes visible only after its data arrives, so the test waits
        // until it is shown.
        val hurricane = idleUntil { miami.findViewById<Button>(R.id.hurricane)?.takeIf { it.isShown } }!!
        assertEquals("Hurricane Kendra: map", hurricane.text)
        hurricane.performClick()
        // The map activity is built from the intent the click started, so it receives the same
        // extras.
        val map = Robolectric.buildActivity(HurricaneMapActivity::class.java, shadowOf(miami).nextStartedActivity).setup().get()
        var googleMap: GoogleMap? = null
        (map.supportFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment).getMapAsync { googleMap = it }
        // getMapAsync delivers on the main looper; idling runs the callback that fills googleMap.
        shadowOf(Looper.getMainLooper()).idle()
        val shapes = googleMap!!
        // From the stub storm data the cone is one six-point polygon and the track one three-point
        // polyline; the camera centres on latitude 23.7 at zoom 7.
        assertEquals(6, shapes.polygons.single().points.size)
        assertEquals(3, shapes.polylines.single().points.size)
        // the three forecast points, then the current position, where the camera goes
        assertEquals(4, shapes.markers.size)
        assertEquals(23.7, shapes.cameraPosition.target.latitude, 0.0)
        assertEquals(7f, shapes.cameraPosition.zoom)
        assertEquals("Kendra", map.findViewById<TextView>(R.id.storm_name)!!.text)
        assertEquals("105 MPH", map.findViewById<TextView>(R.id.max_wind)!!.text)
    }

    @Test
    fun withNoLocationAndNoneSavedTheScreenSaysSo() {
        deviceLocation()
        val activity = start()
        // With no coordinates and nothing saved, the current field carries forecast_unavailable in
        // place of conditions.
        assertEquals(activity.getString(R.string.forecast_unavailable), forecast(activity).second)
    }

    @Test
    fun newsTabPagesAndATapOpensTheArticleReader() {
        deviceLocation()
        val activity = start()
        // Page 1 of the pager is the news tab.
        activity.findViewById<ViewPager2>(R.id.view_pager)!!.currentItem = 1
        // The first page holds 25 articles. Scrolling far past the end makes the list load the
        // next page, bringing the total to 30.
        val list = idleUntil { activity.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.adapter?.itemCount == 25 } }!!
        list.scrollBy(0, 100000)
        idleUntil { list.adapter!!.itemCount == 30 }
        assertEquals(30, list.adapter!!.itemCount)

        // The list is scrolled back and idled so that position 0 is laid out;
        // findViewHolderForAdapterPosition returns null for views not attached.
        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val reader = shadowOf(activity).nextStartedActivity
        assertEquals(MobileWebArticleActivity::class.java.name, reader.component!!.className)
        // The first stub article has id 1000, passed to the reader as article_id.
        assertEquals(1000, reader.getIntExtra("article_id", 0))
    }

    @Test
    fun aPlacePickedOnTheMapChangesTheForecastAndStaysAfterResume() {
        deviceLocation(41.85, -87.65)
        val controller = Robolectric.buildActivity(WeatherActivity::class.java).setup()
        val activity = controller.get()
        assertEquals("Chicago, Illinois", forecast(activity).first)
        activity.findViewById<Button>(R.id.change_location)!!.performClick()
        // Change location starts the picker for result, and that same intent is used to build
        // LocationSelectActivity.
        val request = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(LocationSelectActivity::class.java, request.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // A map tap at Denver's coordinates makes the picker offer the place in a snackbar;
        // pressing its action finishes the picker with RESULT_OK.
        picker.onMapClick(LatLng(39.74, -104.98))
        val snackbarText = com.google.android.material.R.id.snackbar_text
        assertEquals("Use Denver, Colorado?",
            idleUntil { picker.findViewById<TextView>(snackbarText)?.text?.toString()?.takeIf { it.startsWith("Use") } })
        picker.findViewById<Button>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)

        // The picker's result intent is handed back to the weather screen as the answer to its
        // request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("Denver, Colorado", idleUntil { text(activity, R.id.place)?.takeIf { it.startsWith("Denver") } })
        idleUntil { text(activity, R.id.current)?.contains("℉") }
        assertEquals(7, activity.findViewById<LinearLayout>(R.id.days)!!.childCount)

        // back on the screen, the forecast is asked again for the place picked, not the device's
        val forecastLatitudes = java.util.concurrent.CopyOnWriteArrayList<String>()
        // The forecast endpoint now records each request's lat and replies 503. After the restart,
        // only the requested latitude matters and the shown place must survive the failure; the
        // list is copy-on-write because the handler and the test read and write it from different
        // threads.
        server.server.handle("/data/2.5/onecall") { forecastLatitudes.add(it.param("lat")); StubServer.Reply.error(503, "down") }
        controller.pause().stop().start().resume()
        // The tolerance of 0.5 accepts any latitude rounded near 39.74 as Denver's.
        assertEquals(39.74, idleUntil { forecastLatitudes.firstOrNull() }!!.toDouble(), 0.5)
        assertEquals("Denver, Colorado", text(activity, R.id.place))
        // The picked place is persisted under weather.location.
        assertTrue(AppSettingsStore.getInstance(activity).getString("weather.location")!!.contains("Denver"))
    }
}
