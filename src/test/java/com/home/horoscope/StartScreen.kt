/*
 * Builds a screen under Robolectric for manual viewing. It starts StubServer and publishes its URL
 * in the horoscope.stub.server system property before any activity is built. It then lets the
 * screen settle, prints the visible texts and any started intent, and renders the decor view into
 * a PNG. The finally block stops the server even when the screen fails to start or render.
 */
package com.home.horoscope

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.home.horoscope.stubserver.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command (not a test): starts the manifest's MAIN/LAUNCHER activity, or the
 * activity named by -Dscreen, under Robolectric with the stub server running, prints the texts the
 * screen shows and writes a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {

    @Test
    fun start() {
        val server = StubServer.start(0)
        System.setProperty("horoscope.stub.server", server.url())
        try {
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            // A blank -Dscreen counts as missing. In that case the first MAIN/LAUNCHER activity in
            // this package is used, and first() throws if there is none.
            val screen = System.getProperty("screen")?.takeIf { it.isNotBlank() }
                ?: context.packageManager.queryIntentActivities(
                    Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName), 0
                ).first().activityInfo.name
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(screen) as Class<Activity>
            val activity = Robolectric.buildActivity(activityClass, Intent(context, activityClass)).setup().get()
            // Ten rounds of a 100 ms real sleep and 500 ms of looper time give about 1 s for
            // background threads and 5 s of simulated time for animations and delayed posts.
            repeat(10) {
                Thread.sleep(100)
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            }
            println("screen: $screen")
            val root = activity.window.decorView
            printTexts(root)
            // Peeking leaves the intent queued, so printing does not consume it.
            val started = shadowOf(activity).peekNextStartedActivity()
            if (started != null) println("started: $started")
            // coerceAtLeast(1) keeps createBitmap from throwing when the decor view has no size,
            // such as 0 by 0 before layout.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // A relative path resolves from the working directory; FileOutputStream throws if the
            // target folder does not exist.
            val out = File("target/screen.png")
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("picture: ${out.absolutePath}")
        } finally {
            server.stop()
        }
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE skips its whole subtree, so texts inside hidden containers
        // are never printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("text: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
