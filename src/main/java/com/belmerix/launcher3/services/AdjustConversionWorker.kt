/*
 * Reports a one-time conversion event to the Adjust SDK about three days after scheduling.
 * scheduleConversion enqueues a tagged worker that waits for that delay and a network connection.
 * When the worker runs, doWork sends the event with a token from string resources and stores a
 * flag in AppSettingsStore. observeConversionScheduled lets callers watch, through LiveData,
 * whether such work exists.
 */
package com.belmerix.launcher3.services

import android.content.Context
import android.os.Build
import androidx.hilt.work.HiltWorker
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.home.horoscope.R
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import app.horoscope.AppLogger
import app.horoscope.AppSettingsStore
import java.util.concurrent.TimeUnit

@HiltWorker
class AdjustConversionWorker @AssistedInject constructor(
  @Assisted appContext: Context,
  @Assisted workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

  /**
   * Any exception while tracking or saving the flag becomes Result.retry, so WorkManager reruns
   * the job later; the flag is written only after trackEvent returns.
   */
  override suspend fun doWork() = runCatching {

    AppLogger.logDebug("doWork: logging conversion event")
    val token = applicationContext.getString(R.string.launcher_conversion_id)
    Adjust.trackEvent(AdjustEvent(token))

    AppSettingsStore.getInstance(applicationContext).putBoolean("launcher.adjust_conversion", true)

   Result.success()
  }.getOrElse { Result.retry() }

  companion object {

    private const val TAG_ADJUST_CONVERSION = "AdjustEventScheduler"

    @JvmStatic
    fun observeConversionScheduled(context: Context): LiveData<Boolean> {
      // Emits true whenever WorkManager holds any work with this tag in any state, including
      // finished work it still keeps.
      return WorkManager.getInstance(context)
        .getWorkInfosByTagLiveData(TAG_ADJUST_CONVERSION)
        .map { workInfo ->
          workInfo.isNotEmpty()
        }
    }

    @JvmStatic
    fun scheduleConversion(context: Context) {

      AppLogger.logDebug("scheduleConversion: ")

      // Each call enqueues a new, independent request; nothing here replaces one already queued.
      WorkManager.getInstance(context).enqueue(
        OneTimeWorkRequest.Builder(AdjustConversionWorker::class.java)
          .addTag(TAG_ADJUST_CONVERSION)
          .setInitialDelay(3, TimeUnit.DAYS)
          .setConstraints(
            Constraints.Builder()
              .setRequiredNetworkType(NetworkType.CONNECTED)
              .setRequiresStorageNotLow(false)
              .setRequiresBatteryNotLow(false)
              .setRequiresCharging(false)
              .apply {
                // setRequiresDeviceIdle is available only from API 23, hence the guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                  setRequiresDeviceIdle(false)
                }
              }
              .build()
          )
          .build()
      )
    }
  }
}
