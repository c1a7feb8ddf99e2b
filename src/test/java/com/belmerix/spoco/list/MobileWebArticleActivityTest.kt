/*
 * Opens the article reader against the stub content backend. A known article sets its title in the
 * action bar and fills the list with its rows. Ids 3 and 99 both end the screen with the same
 * toast. An intent built without an id finishes during create. intentFor goes through
 * ArticleIntentBuilder with "test" as its source.
 */
package com.belmerix.spoco.list

import com.home.horoscope.idleUntil
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.home.horoscope.R
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MobileWebArticleActivityTest {
    @get:Rule val stubServer = StubServerRule()

    private fun open(intent: Intent) = Robolectric.buildActivity(MobileWebArticleActivity::class.java, intent).setup().get()

    private fun intentFor(id: Int) =
        MobileWebArticleActivity.ArticleIntentBuilder(ApplicationProvider.getApplicationContext(), "test", id).build()

    @Test fun showsTheArticleFromTheContentBackend() {
        val activity = open(intentFor(1))
        // The title arrives asynchronously, so the test polls until the action bar shows it.
        idleUntil { activity.supportActionBar?.title == "Aries Season: Starting Fresh" }
        assertEquals("Aries Season: Starting Fresh", activity.supportActionBar?.title)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        // header, credit, three paragraphs and two footers come before the related articles
        assertTrue(list.adapter!!.itemCount >= 7)
        assertFalse(activity.isFinishing)
    }

    @Test fun anArticleWithoutBodyOrUnknownClosesTheScreen() {
        // Both ids go through the same open, wait-to-finish and toast check, so each must fail in
        // the same way.
        for (id in listOf(3, 99)) {
            val activity = open(intentFor(id))
            idleUntil { activity.isFinishing }
            assertTrue(activity.isFinishing)
            assertEquals("The article could not be loaded", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test fun noIdentifierClosesAtOnce() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MobileWebArticleActivity::class.java)
        // Only create() runs, and the activity must already be finishing before any loading could
        // start.
        assertTrue(Robolectric.buildActivity(MobileWebArticleActivity::class.java, intent).create().get().isFinishing)
    }
}
