/*
 * Covers the first-run welcome screen: picking a sign from the twelve-item grid, or closing it,
 * with the stored sign, sync work and next screen checked. It also covers later runs that forward
 * straight home with the reminder extras, and the terms link. pickAndFinish builds the activity,
 * performs the pick, then advances the main looper two seconds so delayed work after the pick runs
 * before the assertions.
 */
package com.belmerix.launcher3.welcome

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.horoscope.AppSettingsStore
import com.belmerix.launcher3.HubLauncher
import com.home.horoscope.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun pickAndFinish(pick: (WelcomeActivity) -> Unit): WelcomeActivity {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        pick(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return activity
    }

    @Test
    fun pickingASignStoresItSchedulesTheSyncAndOpensThePitch() {
        val activity = pickAndFinish {
            val grid = it.findViewById<RecyclerView>(R.id.zodiacs_list)!!
            assertEquals(12, grid.adapter!!.itemCount)
            // Position 4 stores Leo, and skipping stores Aries, so the grid runs in zodiac order
            // from Aries at 0.
            grid.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        }

        assertEquals("Leo", AppSettingsStore.getInstance(context).getString("horoscope_sign"))
        val sync = WorkManager.getInstance(context).getWorkInfosByTag("SYNC").get()
        // After the pick, exactly one SYNC work must remain enqueued.
        assertEquals(1, sync.count { it.state == WorkInfo.State.ENQUEUED }) // earlier ones are cancelled
        assertEquals(WelcomePitchLauncherActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun skippingStoresTheFirstSign() {
        pickAndFinish { it.findViewById<android.view.View>(R.id.welcome_close_image_button)!!.performClick() }
        assertEquals("Aries", AppSettingsStore.getInstance(context).getString("horoscope_sign"))
    }

    @Test
    fun laterRunsGoStraightHomeWithTheReminderExtras() {
        // Marking the set-as-default prompt as logged makes this a later run, so the activity
        // forwards to home at once and finishes.
        HubLauncher.setHasLoggedConversionEvent(context, "launcher.has_prompted_set_as_default")
        val reminderTap = Intent(context, WelcomeActivity::class.java)
            .putExtra("prompt_default", true).putExtra("prompt_from", "notification")
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java, reminderTap).setup().get()

        val home = shadowOf(activity).nextStartedActivity
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        // The reminder's prompt_default and prompt_from extras must be copied onto the home
        // intent.
        assertTrue(home.getBooleanExtra("prompt_default", false))
        assertEquals("notification", home.getStringExtra("prompt_from"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theTermsLinkOffersTheBundledTermsOfService() {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val terms = activity.findViewById<TextView>(R.id.welcome_tv_terms)!!
        // The terms text holds exactly one URLSpan; clicking it directly starts a VIEW intent.
        val link = (terms.text as Spanned).getSpans(0, terms.text.length, URLSpan::class.java).single()
        link.onClick(terms)

        val view = shadowOf(activity).nextStartedActivity // the chooser's choice
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The link points at the tos.html bundled in the app's assets.
        assertEquals("file:///android_asset/tos.html", view.data.toString())
    }
}
