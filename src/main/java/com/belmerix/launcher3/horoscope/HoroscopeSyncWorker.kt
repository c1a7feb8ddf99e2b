/*
 * Runs the horoscope background work and schedules it with WorkManager. Each request carries an
 * "action" string that doWork reads: the three NOTIF_* actions send an explicit broadcast to
 * EnticeUserReceiver, and SYNC fetches the prediction for the stored sign. A successful sync saves
 * the result, schedules the next sync for 3:00 AM and re-schedules the three enticement requests,
 * so this chain keeps itself going. Each scheduled request is tagged with its action, and any
 * earlier work under that tag is cancelled before enqueueing. As a result, each action normally
 * has at most one pending request.
 */
package com.belmerix.launcher3.horoscope

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.android.launcher3.Utilities
import com.belmerix.launcher3.HubLauncherApp
import com.belmerix.launcher3.receivers.EnticeUserReceiver

import app.horoscope.AppLogger
import app.AppProvider

import java.io.IOException
import java.util.Calendar
import java.util.Random
import java.util.concurrent.TimeUnit

class HoroscopeSyncWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    /**
     * A null or unrecognised action is treated as finished work and returns success, so
     * WorkManager does not retry it.
     */
    override fun doWork(): Result {
        val action = inputData.getString("action")

        if (action != null) {
            when (action) {
                "NOTIF_HOROSCOPE" -> applicationContext.sendBroadcast(
                    Intent(applicationContext, EnticeUserReceiver::class.java)
                        .setAction("com.belmerix.launcher3.action.ENTICE_USER_HOROSCOPE")
                )
                "NOTIF_LUCKY_NUMBERS" -> applicationContext.sendBroadcast(
                    Intent(applicationContext, EnticeUserReceiver::class.java)
                        .setAction("com.belmerix.launcher3.action.ENTICE_USER_LUCKY_NUMBERS")
                )
                "NOTIF_FORTUNE_COOKIE" -> applicationContext.sendBroadcast(
                    Intent(applicationContext, EnticeUserReceiver::class.java)
                        .setAction("com.belmerix.launcher3.action.ENTICE_USER_FORTUNE_COOKIE")
                )
                "SYNC" -> return syncHoroscope()
            }
        }
        return Result.success()
    }

    /**
     * Fails without retry when no sign is stored, because retrying cannot help until a sign is
     * picked.
     */
    private fun syncHoroscope(): Result {
        val sign =
            Utilities.getPrefs(applicationContext).getString("horoscope_sign", null)
        if (sign == null || sign.isEmpty()) {
            AppLogger.d("doWork: failure, no zodiac selected")
            return Result.failure()
        }
        // The cast requires the application object to be a HubLauncherApp and throws
        // ClassCastException otherwise.
        val app = AppProvider.get() as HubLauncherApp
        try {
            // execute() is a blocking call, which is allowed here because Worker.doWork runs off
            // the main thread.
            val response = app.getHoroscopeApi().getPrediction(sign).execute()
            val result = response.body()
            if (response.isSuccessful && null != result) {
                app.sunSignStore.save(result)
                // reschedule the next daily sync
                scheduleHoroscopeSync(applicationContext)
                // The enticements are re-armed after every successful sync, since each one is a
                // one-time request that runs only once.
                scheduleEnticements(applicationContext)
                AppLogger.d("doWork: success")
                return Result.success()
            }
            AppLogger.d("doWork: failure, invalid response")
        } catch (e: IOException) {
            AppLogger.e("doWork: failure, %s", e.message)
        }
        // Both an unsuccessful or empty response and an IOException return retry, so WorkManager
        // runs the sync again after its backoff delay.
        return Result.retry()
    }

    companion object {
        @JvmStatic
        fun scheduleEnticements(context: Context) {
            AppLogger.d("scheduleEnticements: ")
            // nextInt(4) adds 0–3 minutes to each time. The resulting windows are 9:15–9:18 AM,
            // 4:30–4:33 PM and 7:00–7:03 PM.
            val random = Random()
            // schedule horoscope enticement
            scheduleEnticement(context, 9, 15 + random.nextInt(4), Calendar.AM, "NOTIF_HOROSCOPE")
            // schedule lucky numbers enticement
            scheduleEnticement(context, 4, 30 + random.nextInt(4), Calendar.PM, "NOTIF_LUCKY_NUMBERS")
            scheduleEnticement(context, 7, 0 + random.nextInt(4), Calendar.PM, "NOTIF_FORTUNE_COOKIE")
        }

        /**
         * hour is in 12-hour form (1–11, or 0 for twelve o'clock), and amPm chooses the half of
         * the day. The delay is computed to the next occurrence of that local time.
         */
        private fun scheduleEnticement(
            context: Context, hour: Int, minutes: Int, amPm: Int,
            action: String
        ) {
            AppLogger.d(
                "scheduleEnticement: hour = [" + hour + "], minutes = [" + minutes + "], amPm = [" + amPm + "], action = ["
                        + action + "]"
            )

            val schedule = Calendar.getInstance()
            val time = Calendar.getInstance()
            // Setting HOUR and AM_PM after getInstance makes Calendar resolve the hour from this
            // 12-hour pair. For example, 4 with PM gives 16:00.
            time[Calendar.HOUR] = hour
            time[Calendar.MINUTE] = minutes
            time[Calendar.SECOND] = 0
            time[Calendar.MILLISECOND] = 0
            time[Calendar.AM_PM] = amPm

            var delay = time.timeInMillis - schedule.timeInMillis
            // A time already passed today is moved to tomorrow. For example, at 10:00 AM a 9:17 AM
            // target first gives about −43 minutes, and after adding a day it gives about 23 h 17
            // min.
            if (delay < 0) {
                time.add(Calendar.DATE, 1)
                delay = time.timeInMillis - schedule.timeInMillis
            }
            // The two branches differ only in setRequiresDeviceIdle, which is set only on API 23
            // (M) and above. Enticements have no network or battery requirement, so they can fire
            // offline.
            val networkConstraint: Constraints.Builder = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> Constraints.Builder()
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresStorageNotLow(false)
                    .setRequiresDeviceIdle(false)
                else -> Constraints.Builder()
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresStorageNotLow(false)
            }

            val request = OneTimeWorkRequest.Builder(HoroscopeSyncWorker::class.java)
                .addTag(action)
                .setConstraints(networkConstraint.build())
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(Data.Builder().putString("action", action).build())
                .build()

            try {
                // Cancelling by tag first lets a new schedule replace the pending request for the
                // same action instead of stacking a duplicate.
                WorkManager.getInstance(context).cancelAllWorkByTag(action)
                WorkManager.getInstance(context).enqueue(request)
            } catch (e: Exception) {
                AppLogger.e("scheduleEnticement: failure, %s", e.message)
                return
            }
            AppLogger.d("scheduleEnticement: notification scheduled for %d milliseconds from now", delay)
        }

        @JvmStatic
        fun scheduleHoroscopeSync(context: Context) {
            AppLogger.d("scheduleHoroscopeSync: ")

            val schedule = Calendar.getInstance()
            val time = Calendar.getInstance()
            time[Calendar.HOUR] = 3
            time[Calendar.MINUTE] = 0
            time[Calendar.SECOND] = 0
            time[Calendar.MILLISECOND] = 0
            time[Calendar.AM_PM] = Calendar.AM

            var delay = time.timeInMillis - schedule.timeInMillis
            if (delay < 0) {
                time.add(Calendar.DATE, 1)
                delay = time.timeInMillis - schedule.timeInMillis

            }
            scheduleHoroscopeSyncInternal(context, delay)
        }

        @JvmStatic
        fun scheduleHoroscopeSyncImmediate(context: Context) {
            AppLogger.d("scheduleHoroscopeSyncImmediate: ")
            scheduleHoroscopeSyncInternal(context, 0)
        }

        private fun scheduleHoroscopeSyncInternal(context: Context, delay: Long) {
            AppLogger.d("scheduleHoroscopeSyncInternal: delay = [$delay]")

            // Unlike enticements, a sync needs a connected network and a battery that is not low.
            val networkConstraint: Constraints.Builder = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> Constraints.Builder()
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true)
                    .setRequiresStorageNotLow(false)
                    .setRequiresDeviceIdle(false)
                else -> Constraints.Builder()
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true)
                    .setRequiresStorageNotLow(false)
            }
            val request = OneTimeWorkRequest.Builder(HoroscopeSyncWorker::class.java)
                .addTag("SYNC")
                .setConstraints(networkConstraint.build())
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(Data.Builder().putString("action", "SYNC").build())
                .build()

            try {
                // The SYNC tag is shared by both the daily and the immediate schedule, so either
                // one replaces whatever sync is still pending.
                WorkManager.getInstance(context).cancelAllWorkByTag("SYNC")
                WorkManager.getInstance(context).enqueue(request)
            } catch (e: Exception) {
                AppLogger.e("scheduleHoroscopeSyncInternal: failure, %s", e.message)
                return
            }

            AppLogger.d("scheduleHoroscopeSyncInternal: sync scheduled for %d milliseconds from now", delay)
        }
    }

}
