/*
 * Replaces DefaultItemAnimator's add animation with a scale-up driven by the given interpolator.
 * It reports start and finish so RecyclerView tracks the animation.
 */
package app

import android.view.animation.Interpolator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/** Added rows grow from 80 % to full size with [interpolator] (an overshoot); other changes as DefaultItemAnimator. */
class OvershootItemAnimator(private val interpolator: Interpolator) : DefaultItemAnimator() {

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        val view = holder.itemView
        // Stops any animation still running on a recycled view, so it cannot override the starting
        // scale.
        view.animate().cancel()
        view.scaleX = 0.8f
        view.scaleY = 0.8f
        dispatchAddStarting(holder)
        view.animate().scaleX(1f).scaleY(1f).setInterpolator(interpolator).setDuration(addDuration)
            .withEndAction { dispatchAddFinished(holder) }.start()
        // Returning false says the animation already runs, so no runPendingAnimations call is
        // needed.
        return false
    }
}
