/*
 * Test helper that resets, and optionally sets, the location the app's location code sees.
 */
package com.home.horoscope

import android.Manifest
import android.content.Context
import android.location.Location
import com.belmerix.launcher3.location.LocationManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The device's location for a test: location.LocationManager is a process-wide singleton bound to the first
 * Application it was given, so it is dropped first (each test has a new Application); then, with a
 * fix, location access is granted and the GPS provider reports it.
 */
fun deviceLocation(latitude: Double? = null, longitude: Double? = null) {
    // Reflection on a private static field named instance: a rename there throws
    // NoSuchFieldException here at run time.
    LocationManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    // With either coordinate missing the helper only resets, so deviceLocation() leaves no
    // permission and no fix.
    if (latitude == null || longitude == null) return
    val app = RuntimeEnvironment.getApplication()
    // The permission is granted before the fix is reported, so code that checks it before reading
    // the location gets the fix.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    val platform = app.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
    shadowOf(platform).simulateLocation(Location(android.location.LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
    })
}
