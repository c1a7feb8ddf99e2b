/*
 * Turns map points and search text into geocoding results for the location screens. Each input
 * sits in a MutableLiveData exposed through switchMap, so a new value swaps out the previous
 * request's LiveData and only the latest result reaches observers. Requests run in viewModelScope
 * and wrap their outcome, including thrown exceptions, in a Result.
 */
package com.belmerix.launcher3.activity

import android.location.Address
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.belmerix.launcher3.location.GeolocationService
import com.belmerix.launcher3.location.LocationResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.horoscope.AbsentLiveData

@HiltViewModel
class LocationSelectViewModel @Inject constructor(
    private val geolocationService: GeolocationService
) : ViewModel() {

    private val latLngSource = MutableLiveData<LatLng>()
    val addressResult: LiveData<Result<Address?>> =
        latLngSource.switchMap { fetchAddress(it) }
    private val querySource = MutableLiveData<String>()
    val autocompleteResults: LiveData<Result<List<LocationResult>>> =
        querySource.switchMap { autocomplete(it) }

    fun updateLatLng(latLng: LatLng) {
        // LatLng compares by value, so tapping the same point twice does not start a second
        // lookup.
        if (latLngSource.value != latLng) {
            latLngSource.value = latLng
        }
    }

    fun updateQuery(query: String) {
        if (querySource.value != query) {
            querySource.value = query
        }
    }

    private fun autocomplete(query: String?): LiveData<Result<List<LocationResult>>> {
        // An empty or null query starts no request and maps to AbsentLiveData.create().
        return if (query.isNullOrEmpty()) {
            AbsentLiveData.create()
        } else MutableLiveData<Result<List<LocationResult>>>().also { data ->
            viewModelScope.launch {
                data.value = runCatching {
                    geolocationService.getLocationResults(query)
                }
            }
        }
    }

    private fun fetchAddress(latLng: LatLng?): LiveData<Result<Address?>> =
        latLng?.let {
            MutableLiveData<Result<Address?>>().also { data ->
                viewModelScope.launch {
                    data.value = runCatching {
                        // Only the first geocoding result is used. An empty list makes first()
                        // throw NoSuchElementException, which runCatching returns as a failure.
                        geolocationService.getLocationResults(latLng.latitude, latLng.longitude)
                            .first()
                            .toAddress()
                    }
                }
            }
        } ?: AbsentLiveData.create()
}
