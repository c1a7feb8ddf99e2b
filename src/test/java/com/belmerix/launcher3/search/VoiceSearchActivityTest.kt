/*
 * Tests VoiceSearchActivity. On start it asks for free-form speech recognition for a result and
 * stays open. When a recognizer result arrives, it starts LauncherSearchActivity with the
 * recognized phrase as the "query" extra and finishes. When no speech recognizer can be resolved,
 * it shows the generic error toast and finishes instead.
 */
package com.belmerix.launcher3.search

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VoiceSearchActivityTest {

    @Test fun handsTheSpokenQueryToTheSearchScreen() {
        val activity = Robolectric.buildActivity(VoiceSearchActivity::class.java).setup().get()
        // The recognition request is started during setup, before any user action.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.action)
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL))
        assertFalse(activity.isFinishing)

        // The result is delivered by hand as a one-phrase EXTRA_RESULTS list, and that phrase
        // becomes the query.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("leo horoscope today")))
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(LauncherSearchActivity::class.java.name, search.component?.className)
        assertEquals("leo horoscope today", search.getStringExtra("query"))
        assertTrue(activity.isFinishing)
    }

    @Test fun withoutASpeechRecognizerItSaysSoAndFinishes() {
        // With checkActivities on, Robolectric makes starting an intent that no activity resolves
        // throw, which simulates a device without a speech recognizer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val activity = Robolectric.buildActivity(VoiceSearchActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.toast_an_error_occurred), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
