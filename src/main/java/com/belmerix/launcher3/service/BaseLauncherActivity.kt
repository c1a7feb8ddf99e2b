/*
 * Acts as a short-lived trampoline. On creation it reads the launching intent's action, logs an
 * analytics event for it, and maps the action to a destination screen through resolveIntent. It
 * starts that screen in a fresh task and then finishes itself. Subclasses extend the action table
 * by overriding resolveIntent and passing unknown actions to this base version.
 */
package com.belmerix.launcher3.service

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.horoscope.AppLogger
import app.horoscope.Analytics
import com.belmerix.apps.cpa.ui.TabbedMarketActivity
import com.belmerix.launcher3.games.GamesListActivity
import com.belmerix.launcher3.news.TopStoriesActivity
import com.belmerix.launcher3.personalize.PersonalizeV2Activity
import com.belmerix.launcher3.search.LauncherSearchActivity
import com.belmerix.launcher3.settings_system.SettingsSystemActivity
import com.belmerix.videoplayer.lib.ui.VideosListActivity

abstract class BaseLauncherActivity : AppCompatActivity() {

    /**
     * Maps an action string to the screen to open; "custom" names its target by a class-name
     * string rather than a class reference, and any unlisted or null action yields null, so
     * nothing is started.
     */
    open fun resolveIntent(action: String?): Intent? {

        return when (action) {
            "news" -> Intent(this, TopStoriesActivity::class.java)
            "video" -> Intent(this, VideosListActivity::class.java)
            "games" -> Intent(this, GamesListActivity::class.java)
            "themes" -> Intent(this, PersonalizeV2Activity::class.java)
            "search" -> Intent(this, LauncherSearchActivity::class.java)
            "custom" -> Intent().setComponent(ComponentName(this, "com.belmerix.launcher3.custom.CustomContentActivity"))
            "settings" -> Intent(this, SettingsSystemActivity::class.java)
            "hot_apps" -> Intent(this, TabbedMarketActivity::class.java)

            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logDebug("onCreate: ${intent?.action}")
        // With a null action no event is logged and nothing starts, but the activity still
        // finishes; for action "news" the event is toolbar_news_clicked and TopStoriesActivity
        // opens.
        intent?.action?.let { action ->

            Analytics.logEvent(this, "toolbar_${action}_clicked")

            // Any exception from resolving or starting the destination is logged and reported here
            // instead of escaping, so finish still runs.
            runCatching {

                resolveIntent(action)?.let { destination ->

                    startActivity(
                        destination.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
                    )
                }

            }.onFailure { err ->

                AppLogger.logError("onCreate: error starting toolbar activity, ${err.message}")
                Analytics.logException(this, "toolbar_exception", RuntimeException(intent?.action ?: "", err))
            }

        }
        // Reached on every path, so this activity never stays open.
        finish()
    }
}
