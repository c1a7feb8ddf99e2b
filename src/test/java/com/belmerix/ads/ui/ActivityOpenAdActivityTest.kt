/*
 * Covers both paths of ActivityOpenAdActivity.start. With an ad preloaded by loadAd, the caller
 * first opens the ad screen, which then starts the target intent with its extras and finishes.
 * Without a preload, the target starts directly from the caller.
 */
package com.belmerix.ads.ui

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityOpenAdActivityTest {

    @Test
    fun startGoesThroughTheAdScreenToTheTarget() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        val target = Intent(from, Activity::class.java).putExtra("k", "v")
        ActivityOpenAdActivity.loadAd(from, "unit", "screen")

        ActivityOpenAdActivity.start(from, target)

        // nextStartedActivity takes the intent that Robolectric recorded, so the ad screen is
        // built from exactly what start sent.
        val adIntent = shadowOf(from).nextStartedActivity
        assertEquals(ActivityOpenAdActivity::class.java.name, adIntent.component?.className)
        // The ad screen must start the target and finish during its own setup, since nothing else
        // is driven here.
        val adScreen = Robolectric.buildActivity(ActivityOpenAdActivity::class.java, adIntent).setup().get()
        val started = shadowOf(adScreen).nextStartedActivity
        assertEquals(target.component, started.component)
        assertEquals("v", started.getStringExtra("k"))
        assertTrue(adScreen.isFinishing)
    }

    @Test
    fun startWithoutAPreloadedAdOpensTheTargetAtOnce() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        val target = Intent(from, Activity::class.java)

        // This test calls no loadAd first.
        ActivityOpenAdActivity.start(from, target)

        assertEquals(target.component, shadowOf(from).nextStartedActivity.component)
    }
}
