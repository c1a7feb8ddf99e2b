/*
 * Calls HoroscopeSyncWorker.doWork directly with hand-built WorkerParameters, and the "action"
 * input picks the job. SYNC reads the sign from prefs, fetches it from the stub server and stores
 * today's and tomorrow's predictions in Room; the test reads them back through the DAO's LiveData.
 * NOTIF_HOROSCOPE posts a notification unless a pref turns that off. Results: failure with no
 * sign, success for a known one, retry when the server rejects the sign.
 */
package com.belmerix.launcher3.horoscope

import com.home.horoscope.idleUntil
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import app.horoscope.HoroscopeDaoImpl
import app.horoscope.HoroscopeDatabase
import com.android.launcher3.Utilities
import com.belmerix.launcher3.HubLauncherApp
import com.home.horoscope.R
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class HoroscopeSyncWorkerTest {
    private val app = ApplicationProvider.getApplicationContext<HubLauncherApp>()
    @get:Rule val stubServer = StubServerRule()
    private val server get() = stubServer.server

    private fun runWorker(action: String): Result {
        // Runs tasks inline, so the worker's executors need no threads of their own.
        val direct = Executor { it.run() }
        // The progress and foreground updaters throw, so the test fails at once if the worker
        // calls either.
        val params = WorkerParameters(UUID.randomUUID(), workDataOf("action" to action), emptyList(),
            WorkerParameters.RuntimeExtras(), 0, direct, WorkManagerTaskExecutor(direct),
            WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") })
        // WorkManager runs doWork on a background thread; Room refuses the main thread.
        return Executors.newSingleThreadExecutor().submit<Result> { HoroscopeSyncWorker(app, params).doWork() }.get()
    }

    /**
     * LiveData produces values only while observed; an empty observer starts it, and idleUntil
     * waits for the first non-null value.
     */
    private fun <T> LiveData<T>.await(): T? {
        observeForever {}
        return idleUntil { value }
    }

    @Test fun syncStoresTheStoredSignsPredictionAndNeedsASign() {
        // Fresh prefs hold no horoscope_sign.
        assertEquals(Result.failure(), runWorker("SYNC")) // no sign chosen yet

        Utilities.getPrefs(app).edit().putString("horoscope_sign", "Leo").commit()
        assertEquals(Result.success(), runWorker("SYNC"))
        // A separate database instance, closed once the prediction has been read.
        val db = HoroscopeDatabase.create(app)
        val stored = HoroscopeDaoImpl(db).getSunSignPrediction("Leo").await()!!
        db.close()
        assertEquals(LocalDate.now().toString(), stored.today!!.predictionDate)
        // The stub's text names the sign, so "Leo" here shows that the right sign was fetched.
        assertTrue(stored.today!!.prediction!!.health!!.contains("Leo"))
        assertEquals(LocalDate.now().plusDays(1).toString(), stored.tomorrow!!.predictionDate)

        Utilities.getPrefs(app).edit().putString("horoscope_sign", "Ophiuchus").commit()
        // An unknown sign leads to retry, not failure.
        assertEquals(Result.retry(), runWorker("SYNC")) // the server knows no such sign
    }

    @Test fun notificationActionPostsTheEnticement() {
        assertEquals(Result.success(), runWorker("NOTIF_HOROSCOPE"))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val nm = shadowOf(manager)
        // The notification may not be posted synchronously, so the test waits for the first one.
        val posted = idleUntil { nm.allNotifications.firstOrNull() }!!
        assertEquals(app.getString(R.string.user_enticement_generic_title), shadowOf(posted).contentTitle)

        manager.cancelAll()
        Utilities.getPrefs(app).edit().putBoolean("pref_show_user_enticement_notification", false).commit()
        runWorker("NOTIF_HOROSCOPE")
        shadowOf(Looper.getMainLooper()).idle()
        // Idling the looper first makes the empty list mean that nothing was posted at all.
        assertTrue(nm.allNotifications.isEmpty()) // the pref is read before anything is posted
    }
}
