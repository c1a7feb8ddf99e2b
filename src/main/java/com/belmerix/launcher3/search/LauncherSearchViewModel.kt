/*
 * Exposes the API client's quick links as LiveData that loads on the IO dispatcher once an
 * observer becomes active, emitting a Result so a failed fetch reaches observers instead of being
 * thrown.
 */
package com.belmerix.launcher3.search

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import common.ApiClient
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

@HiltViewModel
class LauncherSearchViewModel @Inject constructor(
    @ApplicationContext context: Context
) : ViewModel() {
    val quickLinks = liveData(Dispatchers.IO) {
        emit(runCatching {
            val client = ApiClient.get(context)
            client.fetchQuickLinks()
        })
    }
}
