/*
 * Tests push setup and conversion attribution at the Application level. run builds
 * WorkerParameters around a direct executor and the Application's worker factory, so a worker is
 * created as WorkManager would create it and its doWork runs synchronously inside runBlocking. The
 * first test follows the push init worker from a retry without a user id to success once a request
 * has created one, then the receiving and opening of notifications. The second test checks that
 * two launcher starts schedule the conversion worker once, and that running it logs and records
 * the event. Results are read from ShadowLog under each library's tag.
 */
package com.belmerix.launcher3

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.test.core.app.ApplicationProvider
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import app.horoscope.AuthInterceptor
import app.horoscope.AppSettingsStore
import com.belmerix.launcher3.app.HttpClientInitializer
import com.belmerix.launcher3.push.OneSignalInitWorker
import com.belmerix.launcher3.services.AdjustConversionWorker
import com.belmerix.spoco.list.MobileWebArticleActivity
import com.home.horoscope.R
import com.home.horoscope.stubserver.StubServerRule
import com.onesignal.OSNotification
import com.onesignal.OneSignal
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushAndAttributionTest {
    @get:Rule val stubServer = StubServerRule()
    private val app = ApplicationProvider.getApplicationContext<HubLauncherApp>()

    /** Runs a worker made by the Application's worker factory, as WorkManager would. */
    private fun run(worker: Class<*>, input: Map<String, String> = emptyMap()): Result {
        // Runs each task on the calling thread, so nothing is left queued when run returns.
        val direct = Executor { it.run() }
        // workDataOf takes pairs as varargs, hence the spread. The progress and foreground
        // updaters throw, so a worker that calls them fails the test.
        val params = WorkerParameters(UUID.randomUUID(), workDataOf(*input.toList().toTypedArray()), emptyList(),
            WorkerParameters.RuntimeExtras(), 0, direct, WorkManagerTaskExecutor(direct),
            app.workManagerConfiguration.workerFactory, { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") })
        // The cast requires the named worker to be a CoroutineWorker; any other type throws
        // ClassCastException.
        val made = app.workManagerConfiguration.workerFactory.createWorker(app, worker.name, params) as CoroutineWorker
        return runBlocking { made.doWork() }
    }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * A minimal payload of a launch URL and the fixed id n1, which the later log line names.
     */
    private fun notification(url: String) = OSNotification(JSONObject().put("launchURL", url).put("notificationId", "n1"))

    @Test fun theStartEnqueuesPushInitWhichWaitsForTheUserIdAndOpensClickedLinks() {
        // Creating the Application has already queued the unique OneSignalInit work.
        val queued = WorkManager.getInstance(app).getWorkInfosForUniqueWork("OneSignalInit").get()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), queued.map { it.state })

        val appId = mapOf("app_id" to app.getString(R.string.onesignal_app_id))
        // With no user id stored yet, the worker returns a retry.
        assertTrue(run(OneSignalInitWorker::class.java, appId) is Result.Retry)
        // the app's first request creates the user id (the API singletons keep the JVM's first Application)
        HttpClientInitializer.getClient(app).newBuilder().addInterceptor(AuthInterceptor(app)).build()
            .newCall(Request.Builder().url("${stubServer.server.url()}/api/content/article?id=1").build()).execute().close()
        // The !! fails the test if the request stored no user id.
        val userId = AppSettingsStore.getInstance(app).getString("user_id")!!
        assertTrue(run(OneSignalInitWorker::class.java, appId) is Result.Success)
        assertTrue(logs("OneSignal").containsAll(listOf("app id ${appId["app_id"]}", "external user id $userId")))

        OneSignal.receive(notification("https://guides.horoscope.example/1"))
        assertTrue("notification shown n1" in logs("OneSignal"))
        // through the manifest's service extension
        assertTrue(logs("FirebaseAnalytics").any { it.startsWith("event push_notification_receive") })

        val filter = IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https"); addDataAuthority("guides.horoscope.example", null)
        }
        // A filter for https links on guides.horoscope.example, attached to
        // MobileWebArticleActivity, makes that host resolvable inside the app.
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName(app, MobileWebArticleActivity::class.java), filter)
        OneSignal.open(notification("https://guides.horoscope.example/1"))
        // A link the app can handle starts with the app's own package set.
        val inApp = shadowOf(app).nextStartedActivity
        assertEquals(app.packageName, inApp.`package`)
        assertEquals("https://guides.horoscope.example/1", inApp.dataString)
        OneSignal.open(notification("https://elsewhere.example/"))
        // A link to any other host starts with no package, leaving the choice to the system.
        assertNull(shadowOf(app).nextStartedActivity.`package`)
    }

    @Test fun theRecordedSetAsDefaultConversionSchedulesTheAdjustEventOnce() {
        // Counts work tagged AdjustEventScheduler; the earlier count is kept because work may
        // already exist.
        val tagged = { WorkManager.getInstance(app).getWorkInfosByTag("AdjustEventScheduler").get().size }
        val before = tagged()
        Robolectric.buildActivity(HubLauncher::class.java).setup()
        Robolectric.buildActivity(HubLauncher::class.java).setup()
        // Two launcher starts add one tagged work, so the conversion is scheduled once.
        assertEquals(before + 1, tagged())

        assertTrue(run(AdjustConversionWorker::class.java) is Result.Success)
        assertTrue("event ${app.getString(R.string.launcher_conversion_id)}" in logs("Adjust"))
        // Running the worker stores the flag that marks the conversion as sent.
        assertTrue(AppSettingsStore.getInstance(app).getBoolean("launcher.adjust_conversion", false))
    }
}
