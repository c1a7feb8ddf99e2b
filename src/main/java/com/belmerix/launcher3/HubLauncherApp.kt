/*
 * Sets up the application. Hilt injects the WorkManager worker factory, and onCreate initialises
 * the app provider, registers the server-values extension and queues OneSignal setup as work. The
 * horoscope database and the store are created lazily, on first access.
 */
package com.belmerix.launcher3

import android.app.Application
import app.AppProvider
import app.horoscope.ApiClientProvider
import app.horoscope.HoroscopeDatabase
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.belmerix.launcher3.api.horoscope.HoroscopeApi
import com.belmerix.launcher3.config.LauncherServerValues
import com.belmerix.launcher3.config.ServerValuesExtension
import com.belmerix.launcher3.horoscope.SunSignStore
import com.belmerix.launcher3.push.OneSignalInitWorker
import com.home.horoscope.R
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class HubLauncherApp : Hilt_HubLauncherApp(), Configuration.Provider {

    /**
     * Hilt injects this before onCreate's body runs; WorkManager reads it through
     * getWorkManagerConfiguration, so Hilt workers receive their dependencies.
     */
    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    /** The horoscope cache (daily predictions, personal years, compatibility), opened on first use. */
    val horoscopeDatabase: HoroscopeDatabase by lazy { HoroscopeDatabase.create(this) }

    /** The stored daily predictions. */
    val sunSignStore: SunSignStore by lazy { SunSignStore(horoscopeDatabase.horoscopeDao()) }

    /**
     * Each call goes to ApiClientProvider; nothing is kept here.
     */
    fun getHoroscopeApi(): HoroscopeApi = ApiClientProvider.getHoroscopeApi(this)

    override fun onCreate() {
        super.onCreate()
        AppProvider.init(this)
        ServerValuesExtension.register(LauncherServerValues(this))
        OneSignalInitWorker.enqueueInit(this, getString(R.string.onesignal_app_id))
    }

    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setWorkerFactory(workerFactory).build()
}
