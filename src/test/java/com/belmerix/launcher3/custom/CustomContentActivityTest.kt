/*
 * Drives the hub screen that the proxy activity opens, with StubServerRule serving the backend.
 * openHub checks that the proxy's intent resolves to CustomContentActivity, builds the hub from
 * that same intent, and consumes the permission prompt so that later nextStartedActivity checks
 * see only what a test triggers. The tests then count adapter rows by view type, follow a menu tap
 * through the ad screen to its target, and check the bottom navigation.
 */
package com.belmerix.launcher3.custom

import com.home.horoscope.idleUntil
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.ads.ui.ActivityOpenAdActivity
import com.belmerix.launcher3.crystalball.CrystalBallActivity
import com.belmerix.launcher3.horoscope.SunSignPredictionActivity
import com.home.horoscope.R
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomContentActivityTest {
    /**
     * Serves the canned responses that the hub's article rows load from.
     */
    @get:Rule val stubServer = StubServerRule()

    /** The stand-alone path: the proxy sends the CUSTOM_CONTENT action, which resolves to the hub. */
    private fun openHub(): CustomContentActivity {
        val proxy = Robolectric.buildActivity(CustomContentProxyActivity::class.java).setup().get()
        // nextStartedActivity takes the next intent from the shadow's queue, so each call consumes
        // one started screen.
        val intent = shadowOf(proxy).nextStartedActivity
        assertEquals("com.home.horoscope.intent.action.CUSTOM_CONTENT", intent.action)
        assertEquals(CustomContentActivity::class.java.name, proxy.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val hub = Robolectric.buildActivity(CustomContentActivity::class.java, intent).setup().get()
        // The notification-permission prompt (Android 13+) is the one screen the hub starts by itself.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(hub).nextStartedActivity.action)
        // Null here proves that nothing else was started on creation.
        assertNull(shadowOf(hub).nextStartedActivity)
        return hub
    }

    private fun CustomContentActivity.list() = findViewById<RecyclerView>(R.id.horoscope_recycler_view)!!

    /**
     * Counts the adapter positions whose view type matches, e.g. 8 positions of type 11 for the
     * menu.
     */
    private fun RecyclerView.rowsOfType(type: Int) = (0 until adapter!!.itemCount).count { adapter!!.getItemViewType(it) == type }

    @Test fun showsTheMenuAndArticles() {
        val list = openHub().list()
        // Menu rows are there at once, while the article rows (type 1000) arrive from the stub
        // server, hence the wait.
        assertEquals(8, list.rowsOfType(11)) // menu entries, after the header
        idleUntil { list.rowsOfType(1000) == 15 }
        assertEquals(15, list.rowsOfType(1000))
    }

    @Test fun aMenuEntryOpensItsScreenThroughTheAdScreen() {
        val hub = openHub()
        // Position 1 is the first menu entry after the header; it leads to the crystal ball.
        hub.list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val adIntent = shadowOf(hub).nextStartedActivity
        assertEquals(ActivityOpenAdActivity::class.java.name, adIntent.component?.className)
        val adScreen = Robolectric.buildActivity(ActivityOpenAdActivity::class.java, adIntent).setup().get()
        // The ad screen forwards to the screen it was handed.
        assertEquals(CrystalBallActivity::class.java.name, shadowOf(adScreen).nextStartedActivity.component?.className)
    }

    @Test fun theBottomNavigationOpensAnotherScreenAndIgnoresHome() {
        val hub = openHub()
        hub.findViewById<View>(R.id.nav_item_home)!!.performClick()
        // Home is the screen already shown, so tapping it starts nothing.
        assertNull(shadowOf(hub).nextStartedActivity)

        hub.findViewById<View>(R.id.nav_item_daily_horoscope)!!.performClick()
        assertEquals(SunSignPredictionActivity::class.java.name, shadowOf(hub).nextStartedActivity.component?.className)
    }
}
