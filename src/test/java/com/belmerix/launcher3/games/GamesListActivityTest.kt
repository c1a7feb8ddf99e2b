/*
 * Covers the games catalogue and its category screen against the stub server. The helpers read
 * rows from the RecyclerView's attached children, so the h1200dp qualifier keeps every category
 * laid out at once; categories() waits until titles appear. A category screen gets its content as
 * a "games" list extra and a category name. Opening a game feeds Recents, and Favorites holds the
 * ranked games; both must survive a reload. The last test swaps the stub server system property to
 * bring up the empty state and then retry.
 */
package com.belmerix.launcher3.games

import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.belmerix.launcher3.app.HttpClientInitializer
import com.home.horoscope.R
import com.home.horoscope.idleUntil
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // every category row on screen
class GamesListActivityTest {
    @get:Rule val stubServer = StubServerRule()

    /**
     * Returns the controller rather than the activity, so tests can pause and resume it.
     */
    private fun list() = Robolectric.buildActivity(GamesListActivity::class.java).setup()

    /**
     * Only attached children count, not adapter positions, so a row off screen would be missing.
     */
    private fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

    /** The category names the list shows, once loaded. */
    private fun GamesListActivity.categories() = idleUntil {
        // takeIf turns an empty list into null, which keeps idleUntil waiting until the catalogue
        // has loaded.
        findViewById<RecyclerView>(R.id.recycler_view)!!.rows().map { it.findViewById<TextView>(R.id.title)!!.text.toString() }
            .takeIf { it.isNotEmpty() }
    }

    private fun GamesListActivity.category(name: String) = findViewById<RecyclerView>(R.id.recycler_view)!!.rows()
        .first { it.findViewById<TextView>(R.id.title)!!.text == name }

    /**
     * Clicks the view, then returns the intent it started, or null if it started none.
     */
    private fun GamesListActivity.tap(id: Int): Intent? {
        findViewById<View>(id)!!.performClick()
        return shadowOf(this).nextStartedActivity
    }

    private fun category(intent: Intent) = Robolectric.buildActivity(GamesCategoryActivity::class.java, intent).setup()

    /**
     * Each row of a category list is itself a TextView.
     */
    private fun GamesCategoryActivity.titles() = findViewById<RecyclerView>(R.id.recycler_view)!!.rows()
        .map { (it as TextView).text.toString() }

    @Test fun listsTheGamesByCategoryAndACategorySortsBothWays() {
        val activity = list().get()
        // Night Raid (rated 16, above max_game_rating) and its Action category are left out
        assertEquals(listOf("Arcade", "Cards", "Puzzle", "Word"), activity.categories())
        activity.category("Puzzle").findViewById<View>(R.id.title)!!.performClick()
        val puzzle = category(shadowOf(activity).nextStartedActivity).get()
        idleUntil { puzzle.titles().isNotEmpty() }
        assertEquals(listOf("Aries Blocks", "Star Match", "Zodiac Solitaire"), puzzle.titles())
        // Spinner position 1 is the reverse alphabetical order, as the expected list shows.
        puzzle.findViewById<Spinner>(R.id.sort_spinner)!!.setSelection(1)
        idleUntil { puzzle.titles().first() == "Zodiac Solitaire" }
        assertEquals(listOf("Zodiac Solitaire", "Star Match", "Aries Blocks"), puzzle.titles())
    }

    @Test fun anOpenedGameLeadsRecentsAndFavoritesStayOnReopening() {
        val controller = list()
        val activity = controller.get()
        activity.categories()
        val cards = activity.category("Cards").findViewById<RecyclerView>(R.id.recycler_view)!!
        // Row 1 of Cards is Tarot Hearts, which GameStartActivity then opens by its play URL.
        cards.rows()[1].performClick()
        val start = Robolectric.buildActivity(GameStartActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("https://games.launcher.example/play/tarot-hearts", shadowOf(start).nextStartedActivity.dataString)

        // Resuming reloads the lists; Recents may take a few tries to include the new game, so the
        // tap repeats inside idleUntil until the first game matches.
        controller.pause().resume()
        val recents = idleUntil {
            activity.tap(R.id.recents)?.takeIf { it.getParcelableArrayListExtra<Game>("games")?.firstOrNull()?.title == "Tarot Hearts" }
        }!!
        val recent = category(recents).get()
        assertEquals("Tarot Hearts", idleUntil { recent.titles().firstOrNull() })

        // The controller is kept so that this same Favorites screen can be paused and resumed
        // below.
        val favorites = category(idleUntil { activity.tap(R.id.favorites) }!!)
        val expected = listOf("Aries Blocks", "Moon Runner", "Star Match") // the ranked games, sorted A-Z
        assertEquals(expected, idleUntil { favorites.get().titles().takeIf { it.isNotEmpty() } })
        // A reload on resume must give the same list again.
        favorites.pause().resume()
        assertEquals(expected, idleUntil { favorites.get().titles().takeIf { it == expected } })
    }

    @Test fun emptyFavoritesShowTheRankedGamesOnceReloaded() {
        // Built directly with an empty games list, so the screen starts on its empty view.
        val favorites = category(Intent(ApplicationProvider.getApplicationContext(), GamesCategoryActivity::class.java)
            .putExtra("game_category", "Favorites").putParcelableArrayListExtra("games", ArrayList<Game>()))
        val recycler = favorites.get().findViewById<RecyclerView>(R.id.recycler_view)!!
        assertEquals(View.GONE, recycler.visibility)
        // Loading the catalogue in another activity stores the ranked games that this Favorites
        // screen reads when it resumes.
        list().get().categories() // the catalogue and its ranked games are stored
        favorites.pause().resume()
        idleUntil { recycler.adapter!!.itemCount > 0 }
        assertEquals(View.VISIBLE, recycler.visibility)
        assertEquals(View.GONE, favorites.get().findViewById<View>(R.id.empty_view)!!.visibility)
    }

    @Test fun aNewIntentForAnotherCategoryTakesItsCategory() {
        val activity = list().get()
        activity.categories()
        activity.category("Puzzle").findViewById<View>(R.id.title)!!.performClick()
        val puzzle = category(shadowOf(activity).nextStartedActivity)
        // The Recents intent goes to a screen already showing Puzzle; only its own sort options
        // show that it switched.
        puzzle.newIntent(idleUntil { activity.tap(R.id.recents) }!!)
        // Recents has a third sort option, most recently opened
        assertEquals(3, puzzle.get().findViewById<Spinner>(R.id.sort_spinner)!!.adapter.count)
    }

    @Test fun withTheBackendDownRetryLoadsTheListOnceItAnswers() {
        // The client is pointed at a local port where nothing answers, so the first load fails.
        System.setProperty(HttpClientInitializer.STUB_SERVER_PROPERTY, "http://127.0.0.1:1")
        val activity = list().get()
        val emptyState = activity.findViewById<View>(R.id.empty_state)!!
        idleUntil { emptyState.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, emptyState.visibility)

        // The real stub URL is restored before retry.
        System.setProperty(HttpClientInitializer.STUB_SERVER_PROPERTY, stubServer.server.url())
        activity.findViewById<View>(R.id.retry)!!.performClick()
        assertEquals(4, activity.categories()?.size)
        // After a successful load the empty state is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, emptyState.visibility)
    }
}
