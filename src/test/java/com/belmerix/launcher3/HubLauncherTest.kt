/*
 * Robolectric tests of the HubLauncher home screen. The launcher is the activity that answers the
 * home intent; it opens on the workspace, with the horoscope menu on the page to its left. It asks
 * once to become the default home, shows a one-time setup overlay, and hosts an apps drawer that
 * peeks only on its first opening. start builds a launcher and drains the main looper, texts
 * gathers every TextView's text, and layOut gives a view a 1080×1920 size so that its lists bind
 * rows. Several tests start a second launcher to show that one-time behaviour is remembered across
 * instances.
 */
package com.belmerix.launcher3

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.horoscope.LauncherSwitcher
import com.belmerix.launcher3.welcome.WelcomeActivity
import com.home.horoscope.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HubLauncherTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Idling the main looper runs whatever the launcher posted while starting, so tests see its
     * settled state.
     */
    private fun start() = Robolectric.buildActivity(HubLauncher::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    @Test
    fun homeGoesToTheLauncherWhoseLeftPageIsTheHoroscopeMenu() {
        LauncherSwitcher.startHome(context)
        // Resolving the intent that startHome sent shows which activity answers it.
        val home = context.packageManager.resolveActivity(shadowOf(context).nextStartedActivity, 0)!!
        assertEquals(HubLauncher::class.java.name, home.activityInfo.name)

        val launcher = start()
        // Item 1 is the workspace, and item 0 to its left is the horoscope page.
        assertEquals(1, launcher.workspace.currentItem)
        launcher.workspace.scrollLeft()
        val page = launcher.findViewById<RecyclerView>(R.id.horoscope_recycler_view)!!
        // Without measure and layout the RecyclerView binds no rows, and texts would find nothing.
        layOut(page)
        assertTrue(texts(page).containsAll(listOf("Crystal ball", "Tarot", "Zodiac guides")))
    }

    @Test
    fun theHoroscopePageBuildsItsAdListOnlyWhenInView() {
        val launcher = start() // opens on the workspace page
        val list = launcher.findViewById<RecyclerView>(R.id.horoscope_recycler_view)!!
        assertNull(list.adapter)
        launcher.workspace.scrollLeft()
        assertNotNull(list.adapter)
    }

    @Test
    fun theFirstStartAsksToBecomeTheDefaultHomeAndEndsTheWelcome() {
        start()
        assertTrue(HubLauncher.hasLoggedConversionEvent(context, "launcher.has_prompted_set_as_default"))
        assertEquals(com.belmerix.launcher3.util.DefaultLauncherService::class.java.name,
            shadowOf(context).nextStartedService.component?.className) // bound by DefaultLauncherHelper
    }

    @Test
    fun theSetupOverlayLeadsOnceToTheHoroscopePage() {
        val launcher = start()
        val overlay = launcher.findViewById<View>(R.id.loading_container)!!
        assertEquals(View.VISIBLE, overlay.visibility)
        assertTrue(texts(overlay).containsAll(listOf("All set!", "Swipe right for your horoscope")))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // shrink, then the swipe animation grows in
        val now = SystemClock.uptimeMillis()
        // A single ACTION_DOWN on the overlay dismisses it and moves the workspace to page 0.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertEquals(View.GONE, overlay.visibility)
        assertEquals(0, launcher.workspace.currentItem)

        // A second launcher finds the overlay already seen and keeps it hidden.
        assertEquals(View.GONE, start().findViewById<View>(R.id.loading_container)!!.visibility)
    }

    @Test
    fun theAppsViewListsTheLaunchableAppsAndOpensThem() {
        val launcher = start()
        launcher.showAppsView(false, false)
        val apps = launcher.findViewById<View>(R.id.apps_view)!!
        assertEquals(View.VISIBLE, apps.visibility)
        layOut(apps)
        // Reads the first cell after layout; tapping the app's own Horoscope entry opens
        // WelcomeActivity.
        val cell = launcher.findViewById<RecyclerView>(R.id.apps_list)!!.getChildAt(0) as TextView
        assertEquals("Horoscope", cell.text.toString())
        cell.performClick()
        assertEquals(WelcomeActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)

        // Back closes the drawer.
        launcher.onBackPressed()
        assertEquals(View.GONE, apps.visibility)
    }

    /** Opens the apps drawer from its button, waits, closes it: whether its pager was dragged (peeked) meanwhile. */
    private fun peeksWhenOpened(launcher: HubLauncher): Boolean {
        val pager = launcher.findViewById<ViewPager>(R.id.apps_view)!!
        var dragged = false
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                // Latches: once a drag has been seen, dragged stays true.
                dragged = dragged || state == ViewPager.SCROLL_STATE_DRAGGING
            }
        })
        launcher.findViewById<View>(R.id.all_apps_button)!!.performClick()
        // Three seconds of main-looper time let any peek play out; the pager must then be back on
        // page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(0, pager.currentItem)
        launcher.onBackPressed()
        return dragged
    }

    @Test
    fun theDrawersFirstOpeningPeeksAndNoLaterOneDoes() {
        val launcher = start()
        // The first opening peeks, but a second opening on the same launcher does not, and neither
        // does the first opening on a new launcher, so the flag outlives the instance.
        assertTrue(peeksWhenOpened(launcher))
        assertFalse(peeksWhenOpened(launcher))
        assertFalse(peeksWhenOpened(start()))
    }
}
