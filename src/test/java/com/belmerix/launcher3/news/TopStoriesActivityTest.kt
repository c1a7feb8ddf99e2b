/*
 * Tests the top-stories screen against the stub server, waiting with idleUntil because topics and
 * feeds arrive asynchronously. open() launches the screen from an explicit intent after checking
 * that the manifest resolves it. tabs() reads the tab labels, and stories() renders every row of
 * the fragment whose "topic" argument matches. The first test follows a tapped story into
 * TopStoryActivity and then out through its link. The other two make the topics request fail, or
 * return an object instead of a list, and expect the fallback topic set.
 */
package com.belmerix.launcher3.news

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.home.horoscope.R
import com.home.horoscope.idleUntil
import com.home.horoscope.stubserver.StubServer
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
class TopStoriesActivityTest {
    @get:Rule val stubServer = StubServerRule()

    /** As the toolbar's news action will: an explicit intent, resolved through the manifest. */
    private fun open(): TopStoriesActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), TopStoriesActivity::class.java)
        // Asserting that the package manager resolves the intent checks that the manifest entry
        // the launch depends on is present.
        assertTrue(ApplicationProvider.getApplicationContext<android.content.Context>().packageManager.resolveActivity(intent, 0) != null)
        return Robolectric.buildActivity(TopStoriesActivity::class.java, intent).setup().get()
    }

    /**
     * Returns an empty list until the tab layout is filled. Callers turn that into null with
     * ifEmpty so that idleUntil keeps waiting.
     */
    private fun TopStoriesActivity.tabs() = findViewById<TabLayout>(R.id.tab_layout)!!.let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    /** The rows of a topic's list once its feed has come in. */
    @Suppress("UNCHECKED_CAST")
    private fun TopStoriesActivity.stories(topic: String): List<RecyclerView.ViewHolder>? {
        // Fragments are matched by their "topic" argument rather than by position. The result is
        // null while no such fragment exists or its view isn't created yet.
        val list = supportFragmentManager.fragments.firstOrNull { it.arguments?.getString("topic") == topic }
            ?.view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return null
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Rows are made by calling createViewHolder and bindViewHolder for each position instead
        // of reading laid-out children, so rows off screen are included too. View type 0 is used
        // for every row. An empty adapter yields null, which idleUntil treats as "not loaded yet".
        return (0 until adapter.itemCount).map { adapter.createViewHolder(list, 0).also { h -> adapter.bindViewHolder(h, it) } }.ifEmpty { null }
    }

    private fun List<RecyclerView.ViewHolder>.titles() = map { it.itemView.findViewById<TextView>(R.id.title)!!.text.toString() }

    @Test fun eachTopicListsItsStoriesAndATappedStoryOpensItsPage() {
        val screen = open()
        // Tab labels come from the stub's topics reply, in its order.
        assertEquals(listOf("world", "technology", "science", "health"), idleUntil { screen.tabs().ifEmpty { null } })
        val world = idleUntil { screen.stories("world") }!!
        assertEquals(listOf("Night Sky Festival Draws Record Crowds", "Ancient Calendar Stone Goes on Display"), world.titles())
        assertEquals(listOf("A Planetarium App Maps the Sky Offline", "Smart Telescopes Get Cheaper"), idleUntil { screen.stories("technology") }!!.titles())

        // The clicked holder was only bound and never attached to the list, but the click listener
        // set while binding still runs. The activity it starts is captured by the shadow.
        world[1].itemView.performClick()
        val story = Robolectric.buildActivity(TopStoryActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals("Ancient Calendar Stone Goes on Display", story.findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals("The carved stone tracked the seasons by the rising points of bright stars.", story.findViewById<TextView>(R.id.body)!!.text.toString())
        story.findViewById<TextView>(R.id.link)!!.performClick()
        assertEquals("https://stories.feedsource.example/world/calendar-stone", shadowOf(story).nextStartedActivity.dataString)
    }

    @Test fun whenTheTopicsRequestFailsTheFallbackTopicsShow() {
        // Registering a handler before open() means the very first topics request already gets the
        // 500.
        stubServer.server.handle("/v1/topics") { StubServer.Reply.error(500, "down") }
        val screen = open()
        val tabs = idleUntil { screen.tabs().ifEmpty { null } }!!
        assertEquals(listOf("breaking-news", "world", "nation"), tabs.take(3))
        // The fallback set has nine topics that begin with these three. Its "world" topic still
        // loads the stub's two stories.
        assertEquals(9, tabs.size)
        assertEquals(2, idleUntil { screen.stories("world") }!!.size)
    }

    @Test fun whenTheTopicsBodyIsNoListTheFallbackTopicsShow() {
        // A JSON object where a list is expected must be treated like a failure.
        stubServer.server.handle("/v1/topics") { StubServer.Reply.json(com.google.gson.JsonObject().apply { addProperty("status", "ok") }) }
        val screen = open()
        val tabs = idleUntil { screen.tabs().ifEmpty { null } }!!
        assertEquals(listOf("breaking-news", "world", "nation"), tabs.take(3))
        assertEquals(9, tabs.size)
    }
}
