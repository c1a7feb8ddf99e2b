/*
 * Drives the video screens under Robolectric while StubServerRule runs the stub server. Each test
 * builds VideosListActivity, waits through idleUntil until the RecyclerView has rows, and reads
 * their titles and badges. Taps and searches are followed through the intents the shadow activity
 * records. play() and search() each take the next started intent from the launching activity and
 * build the target screen from it, so the tap or query must come right before them.
 * nextStartedActivity removes the intent it returns, so each start can be followed only once.
 */
package com.belmerix.videoplayer.lib.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.home.horoscope.R
import com.home.horoscope.idleUntil
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideosListActivityTest {
    @get:Rule val stubServer = StubServerRule()

    /** The rows on screen once the list has some. */
    private fun Activity.rows() = idleUntil {
        // Only child views that are laid out count, so rows scrolled off screen are missing.
        // takeIf turns an empty list into null so idleUntil keeps polling, and the outer !! fails
        // the test if no row arrives within idleUntil's limit.
        val list = findViewById<RecyclerView>(R.id.recycler_view)!!
        (0 until list.childCount).map { list.getChildAt(it) }.takeIf { it.isNotEmpty() }
    }!!

    private fun View.title() = findViewById<TextView>(R.id.title)!!.text.toString()

    /** Taps the row and gives the URL the player it starts plays. */
    private fun Activity.play(row: View): String {
        row.performClick()
        // The click records the player's intent on this activity; setup() runs the player through
        // resume before its VideoView is read.
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()
        return shadowOf(player.findViewById<VideoView>(R.id.video_view)!!).videoURIString
    }

    private fun search(list: Activity, query: String): Activity {
        // The second argument submits the query, which the list screen is expected to answer by
        // starting VideosSearchActivity.
        list.findViewById<SearchView>(R.id.search_field)!!.setQuery(query, true)
        return Robolectric.buildActivity(VideosSearchActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
    }

    @Test fun listsTheVideosAndATapPlaysOne() {
        val list = Robolectric.buildActivity(VideosListActivity::class.java).setup().get()
        val rows = list.rows()
        assertEquals(5, rows.size)
        assertEquals("Full Moon Rituals", rows[0].title())
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.badge)!!.visibility)
        assertEquals("https://videos.launcher.example/media/v1.mp4", list.play(rows[0]))
    }

    @Test fun eachQueryGivesItsOwnResultsAndATapPlaysOne() {
        val list = Robolectric.buildActivity(VideosListActivity::class.java).setup().get()
        val moon = search(list, "moon").rows()
        assertEquals(listOf("Full Moon Rituals", "Moon Phases Explained"), moon.map { it.title() })
        // The same title that carries a visible badge in the full list has its badge GONE in
        // search results.
        assertEquals(View.GONE, moon[0].findViewById<View>(R.id.badge)!!.visibility)

        // A second search from the same list screen must give its own rows, not the earlier moon
        // results.
        val tarot = search(list, "tarot")
        assertEquals(listOf("Tarot for Beginners", "Reading the Major Arcana"), tarot.rows().map { it.title() })
        // The second tarot row plays v3, so the URL follows the row tapped, not its place in the
        // first list.
        assertEquals("https://videos.launcher.example/media/v3.mp4", tarot.play(tarot.rows()[1]))
    }

    @Test fun aSearchWithoutQueryEndsTheScreen() {
        val list = Robolectric.buildActivity(VideosListActivity::class.java).setup().get()
        // A null query still starts the search screen, which must finish during onCreate, so only
        // create() is run.
        VideosSearchActivity.launch(list, null)
        val intent: Intent = shadowOf(list).nextStartedActivity
        assertTrue(Robolectric.buildActivity(VideosSearchActivity::class.java, intent).create().get().isFinishing)
    }
}
