/*
 * Schedules and runs a background setup of the OneSignal push SDK once a stored user id exists.
 * Callers use enqueueInit, which queues a single unique one-time job carrying the app id as input
 * data. When it runs, doWork reads that id and keeps retrying until a user id is stored. It then
 * configures OneSignal and registers a subscription observer and a click handler. That handler
 * records an analytics event and opens the notification's launch URL, preferring an activity
 * inside this app.
 */
package com.belmerix.launcher3.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.hilt.work.HiltWorker
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.home.horoscope.R
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import app.horoscope.Analytics
import app.horoscope.AppLogger
import app.horoscope.AppSettingsStore
import app.horoscope.NetworkStatus
import common.OneSignalObserver
import common.ToastUtils
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit

@HiltWorker
class OneSignalInitWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    /**
     * runCatching is inline, so the early returns below leave doWork directly, while any exception
     * thrown by the SDK calls falls through to getOrElse and becomes a retry.
     */
    override suspend fun doWork(): Result = runCatching {
        val appId = inputData.getString(APP_ID_KEY)
        // Input data is fixed for this request, so a missing app id would be missing on every
        // attempt; failure ends the work instead of retrying.
        if (appId.isNullOrEmpty()) {
            AppLogger.debug("doWork: invalid OneSignal app id")
            return Result.failure()
        }

        val userId = AppSettingsStore.getInstance(applicationContext).getString("user_id")
        // Retries follow the exponential backoff set in enqueueUnique, so the worker keeps polling
        // until "user_id" is stored: roughly 10 s, then 20 s, 40 s and so on.
        if (userId.isNullOrEmpty()) {
            AppLogger.debug("doWork: waiting for user id")
            return Result.retry()
        }

        // The first argument is the logcat level, which is debug only in debug mode; the second,
        // the on-screen alert level, always stays off.
        OneSignal.setLogLevel(
            if (NetworkStatus.isDebugMode(applicationContext)) OneSignal.LOG_LEVEL.DEBUG else OneSignal.LOG_LEVEL.NONE,
            OneSignal.LOG_LEVEL.NONE
        )
        OneSignal.initWithContext(applicationContext)
        OneSignal.setAppId(appId)
        // Links this device's subscription to the stored user id.
        OneSignal.setExternalUserId(userId)
        OneSignal.addSubscriptionObserver(OneSignalObserver)
        // Taps are handled with applicationContext, the only context this worker holds.
        OneSignal.setNotificationOpenedHandler(::handleNotificationClick)
        AppLogger.debug("doWork: OneSignal initialized")
        Result.success()
    }.getOrElse {
        Result.retry()
    }

    /**
     * Logs the click first, so the event is recorded even when there is no URL to open or opening
     * it fails.
     */
    private fun handleNotificationClick(result: OSNotificationOpenedResult) {
        val notification = result.notification

        OnesignalNotificationServiceExtension.trackNotificationEvent(
            applicationContext,
            notification,
            "push_notification_click"
        )

        val launchUrl = result.notification.launchURL
        if (launchUrl != null && launchUrl.isNotEmpty()) {
            runCatching {
                // NEW_TASK is needed because the activity is started from an application context
                // rather than from an activity.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl))
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

                // Keep the link inside this app when one of its activities can handle it
                val canResolve = runCatching {
                    // The probe runs on a copy so that, when no in-app activity matches, the
                    // original intent stays open to any app, such as a browser; an exception
                    // counts as no match.
                    applicationContext.packageManager.resolveActivity(
                        Intent(intent).setPackage(applicationContext.packageName),
                        0
                    ) != null
                }.getOrDefault(false)

                if (canResolve) {
                    intent.setPackage(applicationContext.packageName)
                }

                // A failure here, for example no activity for the URI, is logged and shown as a
                // toast instead of escaping the handler.
                applicationContext.startActivity(intent)
            }.onFailure { e ->
                AppLogger.error("notificationOpened: error. ${e.message}")
                ToastUtils.show(applicationContext, R.string.toast_activity_not_found)
            }
        }
    }

    companion object {
        /**
         * REPLACE drops any pending "OneSignalInit" job in favour of the new app id; the job waits
         * 60 s and then runs only with a network connection.
         */
        private fun enqueueUnique(context: Context, appId: String) = WorkManager.getInstance(context)
            .enqueueUniqueWork(
                "OneSignalInit",
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequestBuilder<OneSignalInitWorker>()
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        BACKOFF_DELAY_MILLIS,
                        TimeUnit.MILLISECONDS
                    )
                    .setConstraints(
                        getConstraints()
                    )
                    .setInitialDelay(60, TimeUnit.SECONDS)
                    .setInputData(getInputData(appId))
                    .build()
            )

        private fun getInputData(appId: String) = Data.Builder()
            .putString(APP_ID_KEY, appId)
            .build()

        /**
         * Network is the only real requirement; battery, storage, charging and idle are explicitly
         * not required.
         */
        private fun getConstraints() = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(false)
            .setRequiresStorageNotLow(false)
            .setRequiresCharging(false)
            .apply {
                // setRequiresDeviceIdle exists only from API 23 (M), hence the guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    setRequiresDeviceIdle(false)
            }
            .build()

        @JvmStatic
        fun enqueueInit(context: Context, appId: String) = enqueueUnique(context, appId)

        private const val BACKOFF_DELAY_MILLIS = 10_000L

        /**
         * Shared by getInputData and doWork, so both read and write the same key.
         */
        private const val APP_ID_KEY = "app_id"
    }
}
