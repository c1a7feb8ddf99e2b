package com.belmerix.launcher3

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.belmerix.launcher3.config.LauncherServerValues
import com.belmerix.launcher3.config.ServerValuesExtension
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class HubLauncherApp : Hilt_HubLauncherApp(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    override fun onCreate() {
        super.onCreate()
        ServerValuesExtension.register(LauncherServerValues(this))
    }

    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setWorkerFactory(workerFactory).build()
}
