/*
 * Gives the content of the −1 page a shared base: the owning Launcher taken from the context, a
 * fixed screen name, no-op default hooks and inset padding.
 */
package app.horoscope

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import com.android.launcher3.Launcher

/**
 * A page left of the launcher's workspace (the −1 page). The workspace calls [onVisibilityChanged]
 * when the page comes into view or leaves it; the launcher calls [onShow] when it is shown itself
 * and [onCleanup] when it goes away.
 */
abstract class CustomContentView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    protected val mLauncher: Launcher = Launcher.getLauncher(context)
    val screenName = "custom_content"

    open fun onShow() {}

    open fun onVisibilityChanged(visible: Boolean) {}

    /** Keeps the content clear of the system bars. */
    open fun setInsets(insets: Rect) {
        // Replaces any padding set earlier with the inset sizes.
        setPadding(insets.left, insets.top, insets.right, insets.bottom)
    }

    abstract fun onCleanup()
}
