/*
 * Checks with Robolectric that the home-role activity asks RoleManager for the home role only when
 * the role is not held. When the request comes back cancelled, the activity opens the system home
 * settings and finishes. When the role is already held, it starts nothing and just finishes.
 */
package com.belmerix.launcher3.util

import android.app.Activity
import android.app.Application
import android.app.role.RoleManager
import android.content.Intent
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultLauncherActivityHomeRoleTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The home role is made available on the RoleManager shadow so the activity treats it as
     * requestable. JUnit builds a fresh instance for each test, so the held role added in one test
     * does not carry into the other.
     */
    private val roles = shadowOf(app.getSystemService(RoleManager::class.java)).apply {
        addAvailableRole(RoleManager.ROLE_HOME)
    }

    @Test
    fun requestsTheHomeRoleAndFallsBackToHomeSettingsOnAnInstantAnswer() {
        val activity = Robolectric.buildActivity(DefaultLauncherActivityHomeRole::class.java,
            DefaultLauncherActivityHomeRole.createIntent(app, "settings")).setup().get()
        // The request must arrive as an activity started for result, carrying the home role under
        // EXTRA_ROLE_NAME.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RoleManager.ROLE_HOME, request.intent.getStringExtra(Intent.EXTRA_ROLE_NAME))
        // A RESULT_CANCELED with no data is the instant answer; the activity must turn it into a
        // start of the home settings screen and then finish.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closesWhenTheRoleIsHeld() {
        roles.addHeldRole(RoleManager.ROLE_HOME)
        val activity = Robolectric.buildActivity(DefaultLauncherActivityHomeRole::class.java).setup().get()
        // With the role already held, no request for result may be started at all.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertTrue(activity.isFinishing)
    }
}
