/*
 * Lets the user pick a place on a Google map and returns it to the caller as an "address" extra.
 * onCreate sets RESULT_CANCELED, reads an optional starting point and observes the view model,
 * while onResume asks for the map asynchronously and onMapReady sets it up and opens an indefinite
 * snackbar. A tapped point, the device's last known location or a place picked in
 * PlacesOverlayActivity goes through onMapClick to the view model. The view model's geocoded
 * Address comes back to onAddressResult, which turns the snackbar action into the confirm button
 * that sets RESULT_OK and finishes.
 */
package com.belmerix.launcher3.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.belmerix.launcher3.R
import com.belmerix.launcher3.location.LocationResult
import dagger.hilt.android.AndroidEntryPoint
import app.horoscope.ActivityState
import app.horoscope.Analytics
import app.horoscope.AppLogger
import app.horoscope.BaseActivity
import app.horoscope.Dialogs
import app.horoscope.NetworkStatus
import app.horoscope.PermissionDenialCounter

@AndroidEntryPoint(BaseActivity::class)
class LocationSelectActivity : Hilt_LocationSelectActivity(), View.OnClickListener, GoogleMap.OnMapClickListener {

    /**
     * Where the snackbar is anchored; onMapReady falls back to android.R.id.content when it is
     * null.
     */
    private var anchorView: View? = null
    /**
     * Stays null until onMapReady assigns it, so setupMap keeps asking for the map until one is
     * held and every map call before then is skipped by the safe calls.
     */
    private var googleMap: GoogleMap? = null
    private val viewModel: LocationSelectViewModel by viewModels()
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Starting point from the launching intent; onMapReady uses it once and then clears it.
     */
    private var initialLatLng: LatLng? = null
    /**
     * Kept so a new denial toast can cancel the one still showing instead of queueing behind it.
     */
    private var permissionToast: Toast? = null
    /**
     * Created in onMapReady, so every snackbar?. call before the map is ready does nothing.
     */
    private var snackbar: Snackbar? = null

    /**
     * Registered as a property initializer, before the activity starts, which the Activity Result
     * API requires; the result goes to onPlacesResult.
     */
    private val placesLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onPlacesResult(result)
        }

    @SuppressLint("MissingPermission")
    private fun requestCurrentLocation() {
        // When the permission is already held, this reads the fused client's last known location.
        // Otherwise it requests the permission with code 2121, and a grant in
        // onRequestPermissionsResult calls this method again.
        when {
            NetworkStatus.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) -> {
                fusedLocationClient?.lastLocation?.addOnCompleteListener { onLastLocationComplete(it) }
            }
            else -> {
                ActivityState.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 2121)
            }
        }
    }

    private fun openPlacesSearch() {
        try {
            placesLauncher.launch(Intent(this@LocationSelectActivity, PlacesOverlayActivity::class.java))
        } catch (ex: Exception) {
            // A failed launch shows a short toast rather than letting the exception escape the
            // menu handler.
            Toast.makeText(this, R.string.f, Toast.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("MissingPermission")
    private fun setupMap() {
        if (googleMap == null) {
            (supportFragmentManager.findFragmentById(R.id.d) as? SupportMapFragment)?.getMapAsync { onMapReady(it) }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.f) {
            requestCurrentLocation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first, so leaving through back or any finish without confirming reports a cancel.
        setResult(Activity.RESULT_CANCELED)
        // Both extras must be present. A start point of (10.0, 20.0) in the extras becomes
        // initialLatLng and is zoomed to when the map is ready.
        if (intent != null && intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
            val startLatitude =
                intent.getDoubleExtra("latitude", 41.026863)
            val startLongitude =
                intent.getDoubleExtra("longitude", -98.155058)
            initialLatLng = LatLng(startLatitude, startLongitude)
        }
        // Created before the layout and listeners, because any later path to
        // requestCurrentLocation reads this client.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        setContentView(R.layout.a)
        setSupportActionBar(findViewById<Toolbar>(R.id.h))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        anchorView = findViewById(R.id.a)
        findViewById<View>(R.id.f)!!.setOnClickListener(this)
        // The observer is bound to this activity's lifecycle, so geocoding results arrive only
        // while it is started.
        viewModel.addressResult.observe(this) { onAddressResult(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.a, menu)
        return true
    }

    /**
     * Clears the previous marker and recentres on the point. The view model drops a point equal to
     * its last one, so only a new point is geocoded again.
     */
    override fun onMapClick(point: LatLng) {
        googleMap?.apply {
            clear()
            animateCamera(CameraUpdateFactory.newLatLng(point))
        }
        viewModel.updateLatLng(point)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == android.R.id.home -> {
                onBackPressed()
                true
            }
            item.itemId == R.id.c -> {
                openPlacesSearch()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the request code used by requestCurrentLocation is handled here.
            2121 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Analytics.logEvent(this, "location_permission_granted")
                    requestCurrentLocation()
                } else {
                    Analytics.logEvent(this, "location_permission_denied")
                    // With counts of 0, 1 and 2, a denial only increments the counter and shows a
                    // toast. Once the count reads 3 or more, the dialog that leads to the app's
                    // settings shows instead, and the counter stops growing.
                    if (PermissionDenialCounter.getCount(this, Manifest.permission.ACCESS_FINE_LOCATION) >= 3) {
                        Dialogs.createAlert(
                            this,
                            "Permission Required",
                            "Location permission is needed to find your current location. To grant location permission tap '${getString(
                                android.R.string.ok
                            )}' and on the following screen select 'Permissions', then 'Location', and finally 'Allow'."
                        ) { _, _ ->
                            try {
                                val intent =
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts(
                                            "package",
                                            packageName,
                                            null
                                        )
                                    )
                                // The flags let the settings screen open in a task of its own.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                startActivity(intent)
                            } catch (ex: Exception) {
                            }
                        }.show()
                    } else {
                        PermissionDenialCounter.increment(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        permissionToast?.cancel()
                        permissionToast =
                            Toast.makeText(this, R.string.h, Toast.LENGTH_SHORT).apply {
                                show()
                            }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setupMap()
    }

    private fun onAddressResult(result: Result<Address?>) {
        // On success, marks the geocoded position and builds a label. For example, locality
        // "Springfield" with adminArea "IL" gives "Springfield, IL". With no locality, subLocality
        // is used in its place, and with neither the label is the adminArea alone.
        result.getOrNull()?.let { address ->
            googleMap?.addMarker(
                MarkerOptions().position(
                    LatLng(
                        address.latitude,
                        address.longitude
                    )
                )
            )
            val cityState = address.let { address ->
                val placePrefix = when {
                    !address.locality.isNullOrEmpty() -> "${address.locality}, "
                    !address.subLocality.isNullOrEmpty() -> "${address.subLocality}, "
                    else -> ""
                }
                "$placePrefix${address.adminArea}"
            }
            snackbar?.setText(getString(R.string.d, cityState))
            // The action returns the Address as RESULT_OK. The trailing let returns once setAction
            // yields a snackbar, which skips the error branch; with no snackbar, control falls
            // through, and a success result has no exception to handle.
            snackbar?.setAction(android.R.string.ok) {
                val data = Intent()
                data.putExtra("address", address)
                setResult(Activity.RESULT_OK, data)
                finish()
            }?.let { return }
        }
        // On failure the snackbar goes back to its prompt text and its action is removed, so no
        // earlier address can still be confirmed.
        result.exceptionOrNull()?.let { exception ->
            AppLogger.error("onCreate: error getting geocoding results, %s", exception.message)
            Toast.makeText(this, R.string.j, Toast.LENGTH_SHORT).show()
            snackbar?.setText(R.string.e)
            snackbar?.setAction(null, null)
        }
    }

    private fun onLastLocationComplete(task: Task<Location?>) {
        // The task succeeds with a null result when the device has no cached location, and that
        // case also gets the toast.
        if (task.isSuccessful && task.result != null) {
            onMapClick(
                LatLng(task.result!!.latitude, task.result!!.longitude)
            )
        } else {
            Toast.makeText(
                this,
                R.string.i,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun onMapReady(googleMap: GoogleMap?) {
        when {
            // The screen cannot work without a map, so it finishes as cancelled.
            googleMap == null -> {
                Toast.makeText(this, R.string.g, Toast.LENGTH_SHORT).show()
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            else -> {
                googleMap.apply {
                    // Zooms to the start point passed in by the caller, or else to the map's
                    // current camera target, at zoom level 9.
                    val zoomTarget = initialLatLng ?: cameraPosition.target
                    moveCamera(CameraUpdateFactory.newLatLngZoom(zoomTarget, 9.0f))
                    initialLatLng = null
                    uiSettings.isIndoorLevelPickerEnabled = false
                    uiSettings.isMapToolbarEnabled = false
                    uiSettings.isCompassEnabled = false
                    setOnMapClickListener(this@LocationSelectActivity)
                    setOnMyLocationButtonClickListener { onMyLocationClick() }
                }
                // Finds the current location on open only when the permission is already held, so
                // opening the screen never triggers a permission prompt.
                if (NetworkStatus.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestCurrentLocation()
                }
                val view = anchorView ?: findViewById<View>(android.R.id.content)!!
                snackbar = Snackbar.make(view, R.string.e, Snackbar.LENGTH_INDEFINITE).apply {
                    show()
                }
                // Assigned last; from here on setupMap stops requesting the map and the marker and
                // camera calls take effect.
                this.googleMap = googleMap
            }
        }
    }

    private fun onMyLocationClick(): Boolean {
        requestCurrentLocation()
        return true
    }

    private fun onPlacesResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            try {
                // A parsing failure anywhere in this block is logged and leaves the screen open.
                val location = data.getParcelableExtra<LocationResult>("location_result")
                location?.let {
                    val address = it.toAddress()
                    // A place that converts straight to an Address is returned at once. Otherwise
                    // its coordinates go through onMapClick to be geocoded like a tap.
                    if (address != null) {
                        val intent = Intent().putExtra("address", address)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        onMapClick(LatLng(it.latitude, it.longitude))
                    }
                }
            } catch (ex: Exception) {
                AppLogger.error("onMapClick: error parsing geocode response, %s", ex.message)
            }
        }
    }
}
