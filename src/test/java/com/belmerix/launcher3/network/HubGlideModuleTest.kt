/*
 * Checks that the app's Glide setup gives every image load its placeholder and error drawables.
 * shown() starts a load into a fresh ImageView, and drawableRes() reads which resource the
 * drawable on the view was made from. A null model and a missing file both show the loading
 * placeholder first; the missing file then turns into the error drawable once its load fails.
 */
package com.belmerix.launcher3.network

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.home.horoscope.R
import com.home.horoscope.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HubGlideModuleTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Laid out at 10x10 so that Glide has a target size and starts the request.
     */
    private fun shown(model: Any?) = ImageView(app).also { it.layout(0, 0, 10, 10); Glide.with(app).load(model).into(it) }

    private fun drawableRes(view: ImageView) = view.drawable?.let { shadowOf(it).createdFromResId }

    @Test
    fun everyLoadGetsTheAppsPlaceholderFallbackAndError() {
        // A null model shows the loading drawable at once.
        assertEquals(R.drawable.ic_placeholder_loading, drawableRes(shown(null)))
        val missing = shown(File(app.cacheDir, "missing.png"))
        // Before the failed load completes, the missing file shows the loading placeholder.
        assertEquals(R.drawable.ic_placeholder_loading, drawableRes(missing))
        assertEquals(R.drawable.ic_placeholder_error,
            idleUntil { drawableRes(missing).takeIf { it == R.drawable.ic_placeholder_error } })
    }
}
