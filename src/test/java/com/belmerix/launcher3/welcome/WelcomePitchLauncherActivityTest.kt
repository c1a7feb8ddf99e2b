/*
 * Tests the pitch screen shown after welcome. Keeping the launcher goes home. Converting disables
 * the resolved home, enables the stand-alone proxy and opens it. A notification listener
 * registered under the package's name but foreign to it brings up a dialog that back cannot
 * dismiss. It also checks how HubLauncher spaces repeat pitches, stored as launcher.last_pitch_ms
 * in AppSettingsStore, with a wait that grows after each pitch shown.
 */
package com.belmerix.launcher3.welcome

import android.content.ComponentName
import android.content.Intent
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.horoscope.AppModeSetter
import app.horoscope.AppSettingsStore
import com.belmerix.launcher3.HubLauncher
import com.belmerix.launcher3.custom.CustomContentProxyActivity
import com.home.horoscope.R
import com.home.horoscope.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WelcomePitchLauncherActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun keepingTheLauncherGoesHome() {
        val activity = Robolectric.buildActivity(WelcomePitchLauncherActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.pitch_keep_launcher)!!.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, started.action)
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME))
        // Keeping also marks launcher.has_pitched_launcher_app as logged.
        assertTrue(HubLauncher.hasLoggedConversionEvent(context, "launcher.has_pitched_launcher_app"))
        assertTrue(activity.isFinishing)
    }

    /** Whether the launcher home, coming to the front, starts the pitch. */
    private fun homeStartsThePitch(): Boolean {
        val home = Robolectric.buildActivity(HubLauncher::class.java).setup().get()
        // Every started activity is drained, because the home may start others first;
        // generateSequence stops at the first null.
        return generateSequence { shadowOf(home).nextStartedActivity }
            .any { it.component?.className == WelcomePitchLauncherActivity::class.java.name }
    }

    @Test
    fun theHomeReasksWithThePitchAfterAGrowingWaitAndStopsAfterThree() {
        HubLauncher.setHasLoggedConversionEvent(context, "launcher.has_prompted_set_as_default")
        val store = AppSettingsStore.getInstance(context)
        // On the first look the home only records the time and starts no pitch.
        assertFalse(homeStartsThePitch()) // first look only records
        // A time 7 hours back clears the 6-hour wait that applies after one pitch shown.
        store.putLong("launcher.last_pitch_ms", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(7))
        assertTrue(homeStartsThePitch()) // 6 h after the first

        // Building the pitch counts a second showing, raising the wait to 12 hours. At 7 hours
        // back there is no pitch; at 13 hours there is.
        Robolectric.buildActivity(WelcomePitchLauncherActivity::class.java).setup() // shown: now 12 h
        store.putLong("launcher.last_pitch_ms", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(7))
        assertFalse(homeStartsThePitch())
        store.putLong("launcher.last_pitch_ms", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(13))
        assertTrue(homeStartsThePitch())

        // After a third showing, no pitch follows even with last_pitch_ms at 1, the earliest
        // possible time.
        Robolectric.buildActivity(WelcomePitchLauncherActivity::class.java).setup() // third: no more pitches
        store.putLong("launcher.last_pitch_ms", 1L)
        assertFalse(homeStartsThePitch())
    }

    @Test
    fun convertingEnablesTheStandAloneHomeAndOpensIt() {
        val activity = Robolectric.buildActivity(WelcomePitchLauncherActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.pitch_convert_app)!!.performClick()

        val wrapper = ComponentName(context, CustomContentProxyActivity::class.java)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.packageManager.getComponentEnabledSetting(wrapper))
        // The home activity that HubLauncher resolved to is disabled, and the stand-alone flag is
        // set in settings.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.packageManager.getComponentEnabledSetting(
            ComponentName(context, HubLauncher::class.java))) // the home it resolved, now off
        assertTrue(AppSettingsStore.getInstance(context).getBoolean(AppModeSetter.KEY_STAND_ALONE, false))
        assertEquals(wrapper, shadowOf(activity).nextStartedActivity.component)
        assertTrue(activity.isFinishing)

        // The proxy's first start comes before a later welcome run; that run's home intent must
        // then resolve to the proxy and the welcome screen must finish.
        Robolectric.buildActivity(CustomContentProxyActivity::class.java).setup() // the stand-alone home's first start
        val laterRun = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val home = shadowOf(laterRun).nextStartedActivity
        assertEquals(wrapper.className, context.packageManager.resolveActivity(home, 0)!!.activityInfo.name)
        assertTrue(laterRun.isFinishing)
    }

    @Test
    fun aForeignListenerOfThePackageGetsADialogThatBackLeavesAndCloseEndsTheTask() {
        // An enabled notification listener named under this package, which the activity treats as
        // foreign and answers with the UnofficialSoftwareDialog.
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners", "${context.packageName}/.Foreign")
        val activity = Robolectric.buildActivity(WelcomePitchLauncherActivity::class.java).setup().get()
        val dialog = idleUntil {
            (activity.supportFragmentManager.findFragmentByTag("UnofficialSoftwareDialog") as DialogFragment?)?.dialog as AlertDialog?
        }!!
        // Back must leave the dialog showing; only its positive button closes it, and the activity
        // then finishes.
        dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
