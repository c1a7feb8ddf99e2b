/*
 * Checks that the torch shortcut widget toggles the flashlight. A camera with a flash is
 * registered, and the widget is created with its shortcut layout. Each click on the icon starts
 * TorchActivity, which switches the torch during setup and finishes at once, so two clicks turn it
 * on and then off.
 */
package com.belmerix.launcher3.appwidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.belmerix.launcher3.activity.TorchActivity
import com.home.horoscope.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class TorchShortcutAppWidgetTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Test fun eachClickOfTheShortcutSwitchesTheTorch() {
        val cameras = app.getSystemService(CameraManager::class.java)
        val flash = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        // Camera 0 is given a flash, so there is a torch to switch.
        shadowOf(cameras).addCamera("0", flash)

        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // getViewFor gives the widget's inflated view, so clicking its icon fires the click it was
        // set up with.
        val shortcut = widgets.getViewFor(widgets.createWidget(TorchShortcutAppWidget::class.java, R.layout.widget_shortcut))
        for (on in listOf(true, false)) {
            shortcut.findViewById<View>(R.id.shortcut_icon)!!.performClick()
            // The start is recorded on the Application, so the context is cast to reach its
            // shadow.
            val started = shadowOf(app as android.app.Application).nextStartedActivity
            assertEquals(TorchActivity::class.java.name, started.component!!.className)
            // The widget click only starts TorchActivity; the torch changes while that activity is
            // set up.
            val torch = Robolectric.buildActivity(TorchActivity::class.java, started).setup().get()
            assertEquals(on, shadowOf(cameras).getTorchMode("0"))
            assertTrue(torch.isFinishing)
        }
        assertFalse(shadowOf(cameras).getTorchMode("0"))
    }
}
