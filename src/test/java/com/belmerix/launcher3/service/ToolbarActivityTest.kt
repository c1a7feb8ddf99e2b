/*
 * Runs ToolbarActivity under Robolectric with one intent action at a time and checks that it
 * behaves as a trampoline. It finishes at once. For a known action it starts exactly the mapped
 * screen with the new-task and clear-task flags and logs a click event, and for an unknown or
 * missing action it starts nothing. The trampoline helper builds the activity and runs it through
 * setup. Each check then reads what the shadow recorded, so it must come after setup returns.
 */
package com.belmerix.launcher3.service

import android.app.Activity
import android.content.Intent
import com.belmerix.apps.cpa.ui.TabbedMarketActivity
import com.belmerix.launcher3.compatibility.CompatibilityActivity
import com.belmerix.launcher3.crystalball.CrystalBallActivity
import com.belmerix.launcher3.custom.CustomContentActivity
import com.belmerix.launcher3.fortune.FortuneCookieActivity
import com.belmerix.launcher3.games.GamesListActivity
import com.belmerix.launcher3.luckynumbers.LuckyMainActivity
import com.belmerix.launcher3.news.TopStoriesActivity
import com.belmerix.launcher3.personalize.PersonalizeV2Activity
import com.belmerix.launcher3.search.LauncherSearchActivity
import com.belmerix.launcher3.settings_system.SettingsSystemActivity
import com.belmerix.launcher3.tarot.MainTarotActivity
import com.belmerix.videoplayer.lib.ui.VideosListActivity
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ToolbarActivityTest {
    @get:Rule val stubServer = StubServerRule()

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds ToolbarActivity with an explicit intent carrying the given action, where null leaves
     * the action unset. It runs the activity through create, start and resume, then returns the
     * instance so the caller can inspect what it started and whether it is finishing.
     */
    private fun trampoline(action: String?) = Robolectric.buildActivity(ToolbarActivity::class.java,
        Intent(context, ToolbarActivity::class.java).setAction(action)).setup().get()

    @Test fun eachActionStartsItsScreenInAFreshTaskAndLogsTheClick() {
        // Each key is an intent action and each value is the activity that action must open; a
        // toolbar action is covered only if it has an entry here.
        val screens = mapOf(
            "horoscope_lucky" to LuckyMainActivity::class.java, "horoscope_tarot" to MainTarotActivity::class.java,
            "horoscope_compat" to CompatibilityActivity::class.java, "horoscope_fortune" to FortuneCookieActivity::class.java,
            "horoscope_crystal" to CrystalBallActivity::class.java, "news" to TopStoriesActivity::class.java,
            "video" to VideosListActivity::class.java, "games" to GamesListActivity::class.java,
            "themes" to PersonalizeV2Activity::class.java, "search" to LauncherSearchActivity::class.java,
            "custom" to CustomContentActivity::class.java, "settings" to SettingsSystemActivity::class.java,
            "hot_apps" to TabbedMarketActivity::class.java)
        // ANDing the started flags with this mask and comparing the result to the mask passes only
        // when both flags are set, whatever other flags are present. For example, NEW_TASK alone
        // gives NEW_TASK, which differs from the mask and fails.
        val freshTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        for ((action, screen) in screens) {
            val toolbar = trampoline(action)
            assertTrue(action, toolbar.isFinishing)
            val started = shadowOf(toolbar).nextStartedActivity
            assertEquals(action, screen.name, started.component?.className)
            assertEquals(action, freshTask, started.flags and freshTask)
            // Resolving the intent through the package manager checks that the target is declared
            // in the manifest, not only that its class exists.
            assertNotNull(action, context.packageManager.resolveActivity(started, 0))
            // Launching the screen with exactly the intent the trampoline sent checks that the
            // screen can set up from it.
            Robolectric.buildActivity(screen as Class<out Activity>, started).setup() // the screen opens
            // The event is searched for among all logs under the FirebaseAnalytics tag, with the
            // message built from the action: news gives event toolbar_news_clicked.
            assertTrue(action, ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg == "event toolbar_${action}_clicked" })
        }
    }

    @Test fun anUnknownOrNoActionStartsNothingAndStillFinishes() {
        // weather is an action with no mapping and null is an intent with no action; both must end
        // in finishing alone.
        for (action in listOf("weather", null)) {
            val toolbar = trampoline(action)
            assertNull(shadowOf(toolbar).nextStartedActivity)
            assertTrue(toolbar.isFinishing)
        }
    }
}
