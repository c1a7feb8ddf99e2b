/*
 * Drives the lucky-numbers screen of flip cards. Tapping a card either flips it at once (colour,
 * roll) or opens a dialog whose choice flips it after a delay, which afterDelayedFlip runs past.
 * The combo dialog offers presets and a custom form, and each copy button puts the card's shown
 * value on the clipboard. The last test seeds the "luckyCount" count at 6 so that the seventh flip
 * goes through ActivityOpenAdActivity; the count is reset, and the card's answer is shown on
 * return.
 */
package com.belmerix.launcher3.luckynumbers

import android.app.Dialog
import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.horoscope.AppSettingsStore
import com.belmerix.ads.ui.ActivityOpenAdActivity
import com.home.horoscope.R
import com.wajahatkarim3.easyflipview.EasyFlipView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LuckyMainActivityTest {

    /** The combo dialog's preset list, laid out so that its rows can be tapped. */
    private fun presetsOf(dialog: Dialog) = dialog.findViewById<RecyclerView>(R.id.popular_recycler_view)!!.apply {
        // A fixed 600x1200 size and a layout pass bind view holders, so
        // findViewHolderForAdapterPosition has rows to tap.
        measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        layout(0, 0, 600, 1200)
    }

    /**
     * Advances the main looper clock by 600 ms, past the delay before a card flips.
     */
    private fun afterDelayedFlip() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    @Test
    fun presetComboGivesFiveMainNumbersAndOneExtra() {
        val activity = Robolectric.buildActivity(LuckyMainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.lucky_combo_flip_view)!!.performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        val list = presetsOf(dialog)
        // The first preset is 5 numbers from 1-69 plus one from 1-26.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // 5 of 1-69 + 1 of 1-26
        afterDelayedFlip()

        val numbers = activity.findViewById<TextView>(R.id.lucky_combo_answer)!!.text.split(", ").map { it.toInt() }
        assertEquals(6, numbers.size)
        // Only the five main numbers must be distinct; the extra one may repeat one of them.
        assertEquals(5, numbers.take(5).toSet().size)
        assertTrue(numbers.take(5).all { it in 1..69 } && numbers[5] in 1..26)
        assertFalse(dialog.isShowing)
        assertEquals(EasyFlipView.FlipState.BACK_SIDE, activity.findViewById<EasyFlipView>(R.id.lucky_combo_flip_view)!!.currentFlipState)
    }

    @Test
    fun numberFromThePickedRange() {
        val activity = Robolectric.buildActivity(LuckyMainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.lucky_number_flip_view)!!.performClick()
        // Submitting untouched uses the dialog's default range.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.submit_button)!!.performClick() // default 1-100
        afterDelayedFlip()

        val number = activity.findViewById<TextView>(R.id.lucky_number_answer)!!.text.toString().toInt()
        assertTrue(number in 0..100)
        // The daily-number marker is hidden once the number is shown.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.daily_number_notif)!!.visibility)
    }

    @Test
    fun theNumberDialogOpensAgainAfterBackAndTheTapLeavesTheOtherCardsAlone() {
        val activity = Robolectric.buildActivity(LuckyMainActivity::class.java).setup().get()
        // The colour card needs no dialog; one tap turns it.
        activity.findViewById<View>(R.id.lucky_color_flip_view)!!.performClick()
        val color = activity.findViewById<EasyFlipView>(R.id.lucky_color_flip_view)!!
        assertEquals(EasyFlipView.FlipState.BACK_SIDE, color.currentFlipState)

        val number = activity.findViewById<View>(R.id.lucky_number_flip_view)!!
        number.performClick()
        afterDelayedFlip()
        // Tapping the number card leaves the already turned colour card as it is.
        assertEquals(EasyFlipView.FlipState.BACK_SIDE, color.currentFlipState) // the colour card stays turned
        val first = ShadowDialog.getLatestDialog()
        // Back dismisses the dialog without a choice.
        first.onBackPressed()
        afterDelayedFlip()
        assertFalse(first.isShowing)
        number.performClick()
        // A second tap opens a new dialog, not the dismissed one again.
        assertTrue(ShadowDialog.getLatestDialog() !== first && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun copyingACustomComboCopiesTheNumbersOnTheCard() {
        val activity = Robolectric.buildActivity(LuckyMainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.lucky_combo_flip_view)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val list = presetsOf(dialog)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // a preset first
        afterDelayedFlip()
        // The first tap flips the turned card back, and the second opens the dialog once more.
        activity.findViewById<View>(R.id.lucky_combo_flip_view)!!.performClick() // back to the front
        activity.findViewById<View>(R.id.lucky_combo_flip_view)!!.performClick()
        val custom = ShadowDialog.getLatestDialog()
        val presets = presetsOf(custom)
        // Position 4 is the custom form, not a preset.
        presets.findViewHolderForAdapterPosition(4)!!.itemView.performClick() // the custom form
        custom.findViewById<View>(R.id.submit_button)!!.performClick() // 6 of 1-69
        afterDelayedFlip()

        activity.findViewById<View>(R.id.lucky_combo_copy)!!.performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)!!
        val shown = activity.findViewById<TextView>(R.id.lucky_combo_answer)!!.text.toString()
        assertEquals(6, shown.split(", ").size)
        // The clipboard holds exactly the text shown on the card.
        assertEquals(shown, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun copyingTheRollCopiesTheFaceShown() {
        val activity = Robolectric.buildActivity(LuckyMainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.lucky_roll_flip_view)!!.performClick()
        activity.findViewById<View>(R.id.lucky_roll_copy)!!.performClick()

        // A face's index plus one is the copied text, e.g. lucky_roll_3 at index 2 gives "3".
        val faces = listOf(R.drawable.lucky_roll_1, R.drawable.lucky_roll_2, R.drawable.lucky_roll_3,
                R.drawable.lucky_roll_4, R.drawable.lucky_roll_5, R.drawable.lucky_roll_6)
        val shown = shadowOf(activity.findViewById<ImageView>(R.id.lucky_roll_answer)!!.drawable).createdFromResId
        val clipboard = activity.getSystemService(ClipboardManager::class.java)!!
        assertEquals((faces.indexOf(shown) + 1).toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun seventhFlipGoesThroughTheAdAndComesBackToTheCard() {
        // Six flips stored, so the next flip is the seventh.
        AppSettingsStore.getInstance(ApplicationProvider.getApplicationContext()).putInt("luckyCount", 6)
        val controller = Robolectric.buildActivity(LuckyMainActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<View>(R.id.lucky_color_flip_view)!!.performClick()

        assertEquals(ActivityOpenAdActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Stopping while the ad screen shows must not finish the card screen.
        controller.pause().stop()
        assertFalse(activity.isFinishing)
        // The redelivered intent stands for the return from the ad screen.
        controller.newIntent(activity.intent).resume()
        assertTrue(activity.findViewById<TextView>(R.id.lucky_color_answer)!!.text.isNotEmpty())
        // The count starts over at 0 after the ad.
        assertEquals(0, AppSettingsStore.getInstance(activity).getInt("luckyCount", -1))
    }
}
