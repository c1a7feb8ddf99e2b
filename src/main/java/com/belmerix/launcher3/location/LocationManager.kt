/*
 * Resolves the device's position to a LocationResult. It prefers a fix from the fused provider of
 * Google Play services or from the platform GPS and network providers, and uses
 * geolocationService's own coordinate-free lookup when neither fine nor coarse permission is
 * granted, or in getLastKnownLocation when no provider has a fix. Coordinates are turned into a
 * result by the two-argument getGeolocation. Errors from geolocationService are logged, sent to
 * Analytics and turned into null. One shared instance is created lazily through getInstance.
 */
package com.belmerix.launcher3.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import app.horoscope.Analytics
import app.horoscope.AppLogger
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class LocationManager private constructor(
  @ApplicationContext
  private val appContext: Context,
  private val geolocationService: GeolocationService
) {
  /**
   * Written on every getLastKnownLocation call, with null included, and returned from there.
   */
  private var lastKnownLocation: LocationResult? = null

  private val locationProvider: FusedLocationProviderClient by lazy {
    LocationServices.getFusedLocationProviderClient(appContext)
  }

  private val locationManager: android.location.LocationManager by lazy {
    appContext.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
  }

  /**
   * Runs on the IO dispatcher. The coordinates from geolocationService are passed to the
   * two-argument overload, which catches its own errors. Any other exception is logged and gives
   * null.
   */
  suspend fun getGeolocation(): LocationResult? = withContext(Dispatchers.IO) {
    runCatching {
      val result = geolocationService.getLocationResult()
      result?.let { getGeolocation(it.latitude, it.longitude) }
    }.onFailure { error: Throwable ->
      AppLogger.error(error, "getGeolocation: error, ${error.message}")
      Analytics.logEvent(
        appContext, "caught_exception", mapOf(
          "key" to "geolocation_iplocate",
          "error_msg" to error.message.orEmpty()
        )
      )
    }.getOrNull()
  }

  /**
   * The priority is passed unchanged to the fused provider. A null fix or a cancelled task resumes
   * with null, and a task failure is thrown to the caller.
   */
  suspend fun getCurrentLocation(priority: Int): LocationResult? =
    suspendCancellableCoroutine {
      // The code falls back only when both permissions are denied. Either one alone is enough to
      // query the fused provider.
      if (
        ContextCompat.checkSelfPermission(
          appContext, Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(
          appContext, Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
      ) {
        // A suspend function cannot be called inside this callback block, so a new scope on the
        // continuation's context runs it and then resumes.
        CoroutineScope(it.context).launch { it.resume(getGeolocation()) }
      } else {
        val cancellationTokenSource =
          com.google.android.gms.tasks.CancellationTokenSource()
        val task =
          locationProvider.getCurrentLocation(priority, cancellationTokenSource.token)
        task.addOnSuccessListener { location ->
          if (location == null) {
            it.resume(null)
          } else {
            CoroutineScope(it.context).launch {
              it.resume(getGeolocation(location.latitude, location.longitude))
            }
          }
        }
        task.addOnCanceledListener { it.resume(null) }
        task.addOnFailureListener { error -> it.resumeWithException(error) }
        // Cancelling the waiting coroutine also cancels the pending fused request through its
        // token.
        it.invokeOnCancellation { cancellationTokenSource.cancel() }
      }
    }

  suspend fun getLastKnownLocation(): LocationResult? {
    if (
      ContextCompat.checkSelfPermission(
        appContext, Manifest.permission.ACCESS_FINE_LOCATION
      ) != PackageManager.PERMISSION_GRANTED &&
      ContextCompat.checkSelfPermission(
        appContext, Manifest.permission.ACCESS_COARSE_LOCATION
      ) != PackageManager.PERMISSION_GRANTED
    ) {
      lastKnownLocation = getGeolocation()
    } else {
      // Fused provider first, then the platform GPS and network providers
      var location: Location?
      location = runCatching { locationProvider.lastLocation.await() }.getOrNull()
      // A null or failed fused read moves on to GPS and then to the network provider. A
      // SecurityException is also caught here.
      if (location == null) {
        location = runCatching {
          locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER)
        }.getOrNull()
      }
      if (location == null) {
        location = runCatching {
          locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER)
        }.getOrNull()
      }
      // If no provider has a fix, the coordinate-free lookup supplies the result.
      lastKnownLocation = if (location != null) {
        getGeolocation(location.latitude, location.longitude)
      } else {
        getGeolocation()
      }
    }
    return lastKnownLocation
  }

  suspend fun getGeolocation(latitude: Double, longitude: Double): LocationResult? =
    withContext(Dispatchers.IO) {
      runCatching {
        // Keeps the entry with the largest popSize, so popSize values of 500 and 12000 give the
        // 12000 entry. An empty list gives null.
        geolocationService.getLocationResults(latitude, longitude).maxByOrNull { it.popSize }
      }.onFailure { error ->
        AppLogger.error(error, "getGeolocation: error, ${error.message}")
        Analytics.logEvent(
          appContext, "caught_exception", mapOf(
            "key" to "geolocation_geocode",
            "error_msg" to error.message.orEmpty()
          )
        )
      }.getOrNull()
    }

  companion object {
    @SuppressLint("StaticFieldLeak")
    private var instance: LocationManager? = null

    @JvmStatic
    fun getInstance(
      appContext: Context,
      geolocationService: GeolocationService
    ): LocationManager {
      // Double-checked creation: once an instance exists, later calls ignore their arguments and
      // return the first instance.
      return instance ?: synchronized(this) {
        instance ?: LocationManager(appContext, geolocationService).also { instance = it }
      }
    }
  }
}
