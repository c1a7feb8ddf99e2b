/*
 * Tests the wallpaper screens against the stub server. Screens are opened by the app's own start
 * helpers, with host as the calling activity. open() then builds whatever the app last started, so
 * each open must follow exactly one start. collection() and preview() chain these: start a
 * collection, wait for its grid to hold every photo, tap the first, and wait for the preview's
 * progress bar to hide. The tests cover paging on scroll, fragment view recreation, a failed load,
 * cover colours, setting a wallpaper through the crop screen, and a failed download.
 */
package com.belmerix.launcher3.personalize

import android.app.Activity
import android.app.Application
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.horoscope.WallpaperAdapter
import com.belmerix.launcher3.personalize.wallpapers.ui.CollectionWallpapersActivity
import com.belmerix.launcher3.personalize.wallpapers.ui.TopicWallpapersActivity
import com.belmerix.launcher3.personalize.wallpapers.ui.WallpaperPreviewActivity
import com.belmerix.wallpaper.WallpaperCropActivity
import com.home.horoscope.R
import com.home.horoscope.idleUntil
import com.home.horoscope.stubserver.StubServer
import com.home.horoscope.stubserver.StubServerRule
import common.Wallpaper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WallpapersTest {
    @get:Rule val stubServer = StubServerRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Built lazily, so only tests that need a caller for the static start helpers create it.
     */
    private val host by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * The default intent is read at call time and consumed. Passing an explicit intent is needed
     * when it was already taken, for example to inspect its extras.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = shadowOf(app).nextStartedActivity) =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun Activity.list(id: Int = R.id.recycler_view) = findViewById<RecyclerView>(id)!!

    /**
     * Waits for the item count to equal the given count exactly, not merely to reach it.
     */
    private fun RecyclerView.countReaches(count: Int) = idleUntil { adapter!!.itemCount == count }

    private fun collection(id: String, photos: Int): CollectionWallpapersActivity {
        CollectionWallpapersActivity.start(host, id, photos, id, "")
        // The grid must hold every photo of the collection, so 12 photos means 12 items.
        return open(CollectionWallpapersActivity::class.java).also { assertNotNull(it.list().countReaches(photos)) }
    }

    /**
     * Waits until a holder is laid out at the position. Far positions must be scrolled into view
     * first.
     */
    private fun RecyclerView.tap(position: Int) = idleUntil { findViewHolderForAdapterPosition(position) }!!.itemView.performClick()

    /** The preview of the first wallpaper of a collection, opened by a tap in its grid, with its image loaded. */
    private fun preview(): WallpaperPreviewActivity {
        collection("ocean", 12).list().tap(0)
        return open(WallpaperPreviewActivity::class.java).also { preview ->
            assertNotNull(idleUntil { preview.findViewById<View>(R.id.progress_bar)!!.visibility == View.GONE })
        }
    }

    /**
     * Native graphics mode is required so that cover() can read real bitmap pixels.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the covers' real pixels
    @Test fun personalizeShowsTheCollectionsAndLoadsTheNextPageOnScroll() {
        val activity = open(PersonalizeV2Activity::class.java, Intent(app, PersonalizeV2Activity::class.java).putExtra("page", 0))
        val list = activity.list(R.id.collections_recycler_view)
        // After scrolling, 21 becomes 25: 24 collections plus one footer. This shows the next page
        // is appended and the footer is not duplicated.
        assertNotNull(list.countReaches(21)) // 20 collections and the footer
        list.scrollBy(0, 100_000)
        assertNotNull(list.countReaches(25)) // the last 4, one footer
        list.scrollToPosition(0)
        list.tap(0)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CollectionWallpapersActivity::class.java.name, started.component!!.className)
        assertEquals("Ocean", started.getStringExtra("title"))
        // each collection's screen shows its first photo's image as its cover
        assertEquals(Color.rgb(64, 120, 162), cover(open(CollectionWallpapersActivity::class.java, started)))
        // tap() needs a laid-out holder, so the list is scrolled back first.
        list.scrollToPosition(3)
        list.tap(3)
        assertEquals(Color.rgb(209, 176, 71), cover(open(CollectionWallpapersActivity::class.java)))
    }

    @Test fun personalizeKeepsItsCollectionsOnceWhenItsViewIsRecreated() {
        val activity = open(PersonalizeV2Activity::class.java, Intent(app, PersonalizeV2Activity::class.java).putExtra("page", 0))
        assertNotNull(activity.list(R.id.collections_recycler_view).countReaches(21))
        // the pager's adapter detaches the page it leaves and attaches it on return, a new view
        val fragments = activity.supportFragmentManager
        val page = fragments.fragments.filterIsInstance<WallpapersCollectionsFragment>().single()
        // Detaching and then attaching rebuilds the fragment's view, as a pager does. The count
        // must stay 21 rather than grow, which shows the loaded collections are not appended a
        // second time.
        fragments.beginTransaction().detach(page).commitNow()
        fragments.beginTransaction().attach(page).commitNow()
        assertNotNull(idleUntil { activity.findViewById<View>(R.id.collections_progress_bar)!!.visibility == View.GONE })
        assertEquals(21, activity.list(R.id.collections_recycler_view).adapter!!.itemCount)
    }

    @Test fun personalizeShowsTheEmptyTextWhenTheCollectionsFailToLoad() {
        stubServer.server.handle("/api/wallpapers/collections") { StubServer.Reply.error(503, "down") }
        val activity = open(PersonalizeV2Activity::class.java, Intent(app, PersonalizeV2Activity::class.java).putExtra("page", 0))
        assertNotNull(idleUntil { activity.findViewById<View>(R.id.collections_empty_text)!!.visibility == View.VISIBLE })
        // Once loading has failed, the progress bar must be hidden as well as the empty text
        // shown.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.collections_progress_bar)!!.visibility)
    }

    /** The colour of the cover image, once loaded (the placeholders are no bitmaps). */
    private fun cover(screen: Activity) =
        idleUntil { (screen.findViewById<ImageView>(R.id.cover)!!.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) }

    @Test fun twoCollectionsShowTheirOwnWallpapers() {
        // Wallpaper ids combine the collection and a 1-based position, so "sunsets" with 19 photos
        // ends at "sunsets-19".
        val ocean = (collection("ocean", 12).list().adapter as WallpaperAdapter).items.map { it.id }
        val sunsets = (collection("sunsets", 19).list().adapter as WallpaperAdapter).items.map { it.id }
        assertEquals("ocean-1", ocean[0])
        assertEquals("sunsets-19", sunsets.last())
        // No id may appear in both collections, which would happen if the second screen reused the
        // first one's data.
        assertTrue(ocean.none { it in sunsets })
    }

    @Test fun aTopicShowsItsWallpapersFiftyAPage() {
        // With 60 photos the first page holds 50. Scrolling loads the remaining 10, giving exactly
        // 60.
        TopicWallpapersActivity.start(host, "zodiac-signs", 60, "Zodiac signs", "zodiac-signs")
        val list = open(TopicWallpapersActivity::class.java).list()
        assertNotNull(list.countReaches(50))
        list.scrollBy(0, 100_000)
        assertNotNull(list.countReaches(60))
    }

    @Test fun cropAndSetSetsTheDownloadedImageAsWallpaper() {
        val preview = preview()
        assertEquals("ocean-1", (preview.intent.getSerializableExtra("wallpaper") as Wallpaper).id)
        shadowOf(preview).clickMenuItem(101)
        // The crop screen starts only after the image has downloaded, so the test waits for its
        // intent.
        val cropIntent = idleUntil { shadowOf(app).nextStartedActivity }!!
        val crop = Robolectric.buildActivity(WallpaperCropActivity::class.java, cropIntent).setup().get()
        // The crop screen finishes itself once the wallpaper is set, with RESULT_OK.
        assertNotNull(idleUntil { crop.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM))
        // Robolectric doesn't deliver the crop screen's result to the preview, so it is fed in by
        // hand with the same request intent.
        shadowOf(preview).receiveResult(cropIntent, Activity.RESULT_OK, null)
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast())
        assertTrue(preview.isFinishing)
    }

    @Test fun aFailingDownloadToastsAndKeepsThePreview() {
        val preview = preview()
        // The error is registered only after preview() has loaded, so only the later download for
        // setting the wallpaper fails.
        stubServer.server.handle("/api/wallpapers/image") { StubServer.Reply.error(503, "down") }
        shadowOf(preview).clickMenuItem(101)
        assertNotNull(idleUntil { ShadowToast.getTextOfLatestToast() })
        assertEquals("The image could not be downloaded", ShadowToast.getTextOfLatestToast())
        // A failed download must not start the crop screen, and the preview stays open.
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertFalse(preview.isFinishing)
    }
}
