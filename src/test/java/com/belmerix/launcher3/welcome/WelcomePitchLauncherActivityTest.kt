package com.belmerix.launcher3.welcome

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Button
import app.horoscope.AppModeSetter
import app.horoscope.AppSettingsStore
import com.belmerix.launcher3.HubLauncher
import com.belmerix.launcher3.custom.CustomContentProxyActivity
import com.home.horoscope.R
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
        assertTrue(HubLauncher.hasLoggedConversionEvent(context, "launcher.has_pitched_launcher_app"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pitchIsAskedAgainAfterAGrowingWaitAndStopsAfterThree() {
        val store = AppSettingsStore.getInstance(context)
        assertFalse(WelcomePitchLauncherActivity.shouldShowPitch(context)) // the launcher is a home: no pitch
        context.packageManager.setComponentEnabledSetting(ComponentName(context, HubLauncher::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP) // now none
        assertFalse(WelcomePitchLauncherActivity.shouldShowPitch(context)) // first look only records
        store.putLong("launcher.last_pitch_ms", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(7))
        assertTrue(WelcomePitchLauncherActivity.shouldShowPitch(context)) // 6 h after the first

        Robolectric.buildActivity(WelcomePitchLauncherActivity::class.java).setup() // shown: multiplier 2
        store.putLong("launcher.last_pitch_ms", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(7))
        assertFalse(WelcomePitchLauncherActivity.shouldShowPitch(context)) // now 12 h
        store.putLong("launcher.last_pitch_ms", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(13))
        assertTrue(WelcomePitchLauncherActivity.shouldShowPitch(context))

        WelcomePitchLauncherActivity.recordPitchShown(context) // third: no more pitches
        store.putLong("launcher.last_pitch_ms", 1L)
        assertFalse(WelcomePitchLauncherActivity.shouldShowPitch(context))
    }

    @Test
    fun convertingEnablesTheStandAloneHomeAndOpensIt() {
        val activity = Robolectric.buildActivity(WelcomePitchLauncherActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.pitch_convert_app)!!.performClick()

        val wrapper = ComponentName(context, CustomContentProxyActivity::class.java)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.packageManager.getComponentEnabledSetting(wrapper))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.packageManager.getComponentEnabledSetting(
            ComponentName(context, HubLauncher::class.java))) // the home it resolved, now off
        assertTrue(AppSettingsStore.getInstance(context).getBoolean(AppModeSetter.KEY_STAND_ALONE, false))
        assertEquals(wrapper, shadowOf(activity).nextStartedActivity.component)
        assertTrue(activity.isFinishing)
    }
}
