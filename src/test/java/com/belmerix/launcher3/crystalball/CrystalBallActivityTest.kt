/*
 * Checks the crystal-ball screen under Robolectric. Asking the ball reveals a non-empty fortune
 * and raises the "FortunesGiven" count in AppSettingsStore. The customize dialog lists ball
 * colours that unlock at fortune thresholds: a locked one explains itself in a toast, and an
 * unlocked one is kept once OK is pressed. The second test seeds the count before building the
 * activity, so the thresholds are already met when the dialog opens.
 */
package com.belmerix.launcher3.crystalball

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.horoscope.AppSettingsStore
import com.airbnb.lottie.LottieCompositionFactory
import com.home.horoscope.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CrystalBallActivityTest {

    @Test
    fun askingTheBallShowsAFortuneAndCountsIt() {
        val activity = Robolectric.buildActivity(CrystalBallActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.fortune_button)!!.performClick()

        val response = activity.findViewById<TextView>(R.id.response_text)!!
        assertEquals(View.VISIBLE, response.visibility)
        assertTrue(response.text.isNotEmpty())
        // One click moves the counter from its default of 0 to 1.
        assertEquals(1, AppSettingsStore.getInstance(activity).getInt("FortunesGiven", 0))
        // The shimmer animation resource must parse into a real composition, not merely exist.
        assertNotNull(LottieCompositionFactory.fromRawResSync(activity, R.raw.crystal_ball_shimmer).value)
    }

    @Test
    fun unlockedColourIsAppliedAndKeptSelectedLockedOneExplainsItself() {
        // Ten fortunes is enough for Pink (10) but not for Electric (25), so the list holds one
        // unlocked and one locked colour to tap.
        AppSettingsStore.getInstance(ApplicationProvider.getApplicationContext()).putInt("FortunesGiven", 10)
        val activity = Robolectric.buildActivity(CrystalBallActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.customize_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle() // the list gets its adapter once the dialog shows
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.findViewById<RecyclerView>(R.id.crystal_ball_recycler)!!
        // The RecyclerView gets a fixed 600x1600 size and a layout pass; without them it binds no
        // view holders and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 1600)

        // Tapping a locked colour shows its description as a toast rather than selecting it.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // Electric: 25 fortunes
        assertEquals(activity.getString(R.string.crystal_electric_description), ShadowToast.getTextOfLatestToast())
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // Pink: 10 fortunes
        dialog.findViewById<View>(R.id.crystal_ball_ok_button)!!.performClick()

        val prefs = AppSettingsStore.getInstance(activity)
        // After OK, the chosen colour's animation folder and its adapter position are what get
        // stored.
        assertEquals("lottie/pink", prefs.getString("LottieImageFolder", null))
        assertEquals(1, prefs.getInt("SelectedPosition", 0))
    }
}
