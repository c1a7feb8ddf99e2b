/*
 * Shows one hurricane, passed in as an intent extra, on a Google map. onCreate reads the extra,
 * finishing with a toast if it is missing, fills the text panel, then requests the map
 * asynchronously. onMapReady configures padding, UI settings and a custom info window, then draws
 * the error cone polygon, the past track line, a marker per forecast point and a marker at the
 * current position. A failure during map setup closes the screen, while drawing and panel errors
 * are only logged.
 */
package com.belmerix.launcher3.weather

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.home.horoscope.R
import com.belmerix.launcher3.util.TrackingActivity
import com.belmerix.weather.api.model.HurricaneResponse.Hurricane
import app.horoscope.AppLogger
import common.HurricaneUtils
import app.horoscope.NavigationBarHeight
import common.ToastUtils
import app.horoscope.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class HurricaneMapActivity : TrackingActivity(), OnMapReadyCallback {

    /**
     * Null only until onCreate reads the extra; if it is still null there, onCreate finishes and
     * returns early.
     */
    private var currentHurricane: Hurricane? = null
    /**
     * The pattern gives weekday, month, day and 12-hour time with AM/PM in the device locale; it
     * is used for forecast marker titles.
     */
    private val timeFormat = SimpleDateFormat("E, MMM d, h:mm a", Locale.getDefault())

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hurricane_map)
        // as? turns an absent extra, or one of another type, into null instead of throwing.
        currentHurricane = intent.getSerializableExtra(ARG_HURRICANE_ITEM) as? Hurricane
        if (currentHurricane == null) {
            AppLogger.debug("onCreate: must provide hurricane item as intent extra")
            ToastUtils.show(this, R.string.toast_an_error_occurred)
            finish()
            return
        }
        // The panel is filled before the map loads; setupMap later reads the panel container's
        // height for the bottom padding.
        showHurricaneInfo()
        (supportFragmentManager.findFragmentById(R.id.map_fragment) as? SupportMapFragment)?.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        setupMap(googleMap)
        drawHurricaneOverlay(googleMap)
    }

    private fun setupMap(map: GoogleMap) {
        try {
            val leftPadding = 12.dp
            // Bottom padding adds the panel container's height (0 if it is not found) and the
            // navigation bar height to a fixed margin, so map controls and camera centring stay
            // clear of both.
            val bottomPadding = 20.dp + (findViewById<View>(R.id.hurricane_container)?.height
                ?: 0) + NavigationBarHeight.get(resources)
            map.setPadding(leftPadding, 0, 0, bottomPadding)
            map.uiSettings.isIndoorLevelPickerEnabled = false
            map.uiSettings.isMyLocationButtonEnabled = false
            map.uiSettings.isMapToolbarEnabled = false
            map.uiSettings.isCompassEnabled = false

            // Because getInfoWindow returns a full view, it replaces the whole bubble and
            // getInfoContents is not consulted.
            map.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                override fun getInfoWindow(marker: Marker): View {
                    val view = View.inflate(this@HurricaneMapActivity, R.layout.custom_map_info_window, null)
                    view.findViewById<TextView>(android.R.id.title)!!.text = marker.title
                    view.findViewById<TextView>(R.id.snippet)!!.text = marker.snippet
                    return view
                }

                override fun getInfoContents(marker: Marker): View? {
                    return null
                }

            })
        } catch (e: Exception) {
            AppLogger.error("Error initializing map: ${e.message}")
            ToastUtils.show(this, R.string.toast_an_error_occurred)
            finish()
        }
    }

    private fun drawHurricaneOverlay(map: GoogleMap) {
        try {
            currentHurricane?.let { hurricane ->
                val polyOptions = PolygonOptions()
                // fillColor takes an ARGB int, so this is red at alpha 0x7F, roughly half opaque.
                polyOptions.fillColor(0x7FFF0000)
                // Points are stored longitude first, so each is swapped into LatLng(lat, lng), and
                // only the ring at index 0 is used. An empty coordinates list makes get(0) throw;
                // the catch below logs it and the rest of the drawing is skipped.
                hurricane.errorCones?.coordinates?.get(0)?.forEach { polyOptions.add(LatLng(it[1], it[0])) }
                if (polyOptions.points.isNotEmpty()) map.addPolygon(polyOptions)
                val trackOptions = PolylineOptions()
                trackOptions.color(Color.WHITE)
                hurricane.track?.forEach { t ->
                    t.loc?.let {
                        // Track points missing either coordinate are skipped, so the line joins
                        // the neighbouring valid points directly.
                        if (it.lat != null && it.long != null) trackOptions.add(LatLng(it.lat!!, it.long!!))
                    }
                }
                map.addPolyline(trackOptions)
                // Forecast points need a location and a timestamp; the timestamp is in seconds, so
                // 90 becomes 90,000 ms before formatting.
                hurricane.forecast?.forEach { f ->
                    f.loc?.let {
                        if (it.lat != null && it.long != null && f.timestamp != null) {
                            map.addMarker(
                                MarkerOptions()
                                    .position(LatLng(it.lat!!, it.long!!))
                                    .icon(createStormIcon(f.details?.stormCat))
                                    .anchor(0.5F, 0.5F)
                                    .title(timeFormat.format(Date(TimeUnit.SECONDS.toMillis(f.timestamp!!))))
                                    .snippet(
                                        buildSnippet(
                                            f.details?.stormCat,
                                            f.details?.movement?.direction,
                                            f.details?.movement?.speedMPH,
                                            f.details?.windSpeedMPH
                                        )
                                    ))
                        }
                    }
                }
                // The camera moves to the current position at zoom 7 only when both coordinates
                // exist; otherwise it keeps the map's default view and no current-position marker
                // is added.
                val lat = hurricane.currentPosition?.loc?.lat
                val lon = hurricane.currentPosition?.loc?.long
                if (lat != null && lon != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 7F))

                    val current = hurricane.currentPosition
                    // The title says current conditions only when isActive is exactly true; null
                    // counts as inactive.
                    map.addMarker(
                        MarkerOptions()
                            .position(LatLng(lat, lon))
                            .icon(createStormIcon(current?.details?.stormCat))
                            .anchor(0.5F, 0.5F)
                            .title(if (hurricane.isActive == true) getString(R.string.current_conditions) else getString(R.string.last_conditions))
                            .snippet(
                                buildSnippet(
                                    current?.details?.stormCat,
                                    current?.details?.movement?.direction,
                                    current?.details?.movement?.speedMPH,
                                    current?.details?.windSpeedMPH
                                )
                            )
                    )
                }
            }
        } catch (e: Exception) {
            AppLogger.error("Error drawing hurricane data to map: ${e.message}")
        }
    }

    /**
     * Every storm icon is drawn at 100×100 pixels, scaled without filtering from the drawable
     * chosen for the category.
     */
    private fun createStormIcon(stormCat: String?): BitmapDescriptor {
        // The cast throws for any drawable that is not a BitmapDrawable; within
        // drawHurricaneOverlay that exception is caught and ends the drawing.
        val typhoonDrawable = ResourcesCompat.getDrawable(
            resources,
            HurricaneUtils.getStormIcon(stormCat),
            null
        ) as BitmapDrawable
        return BitmapDescriptorFactory.fromBitmap(
            Bitmap.createScaledBitmap(
                typhoonDrawable.bitmap,
                100,
                100,
                false
            )
        )
    }

    /**
     * The category string is mapped to a string resource for its display name, then formatDetails
     * joins that name with direction, speed and wind speed.
     */
    private fun buildSnippet(
        stormType: String?,
        direction: String?,
        speed: Double?,
        windSpeed: Double?
    ): String {
        val stringRes = HurricaneUtils.getStormType(stormType)
        val stormTypeName = getString(stringRes)
        return HurricaneUtils.formatDetails(stormTypeName, direction, speed, windSpeed)
    }

    /**
     * If the hurricane, its current position or its details are null, the matching views keep
     * their layout text.
     */
    private fun showHurricaneInfo() {
        try {
            currentHurricane?.let { hurricane ->
                hurricane.currentPosition?.let { current ->
                    current.details?.let {
                        findViewById<TextView>(R.id.storm_name)!!.text = it.stormName
                        // A missing direction or speed leaves an empty slot; direction NW and
                        // speed 12.7 show "NW @ 12 MPH" because toInt truncates.
                        findViewById<TextView>(R.id.movement)!!.text =
                            "${it.movement?.direction ?: ""} @ ${it.movement?.speedMPH?.toInt() ?: ""} MPH"
                        findViewById<TextView>(R.id.max_wind)!!.text = "${it.windSpeedMPH.toInt()} MPH"
                        // Two decimals in the default locale, so 29.918 becomes "29.92 IN"; some
                        // locales use a comma as the decimal separator.
                        findViewById<TextView>(R.id.pressure)!!.text = String.format("%.2f IN", it.pressureIN)
                    }
                    // The timestamp is in seconds, so it is multiplied by 1000 to get a relative
                    // phrase such as "5 minutes ago"; without a timestamp the text is empty.
                    findViewById<TextView>(R.id.timestamp)!!.text =
                        current.timestamp?.let { DateUtils.getRelativeTimeSpanString(it * 1000).toString() }
                            ?: ""
                }
            }
        } catch (e: Exception) {
            AppLogger.error("Error setting hurricane info, ${e.message}")
        }
    }

    companion object {
        private const val ARG_HURRICANE_ITEM = "hurricane_item"
        /**
         * Building the intent here stores the hurricane under the same key that onCreate reads.
         */
        fun createIntent(context: Context, hurricaneItem: Hurricane) = Intent(context, HurricaneMapActivity::class.java)
            .putExtra(ARG_HURRICANE_ITEM, hurricaneItem)
    }

}
