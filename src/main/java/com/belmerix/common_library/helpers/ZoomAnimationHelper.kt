package com.belmerix.common_library.helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * Runs one zoom animation at a time and cancels it when the lifecycle owner is destroyed.
 */
class ZoomAnimationHelper(private val lifecycleOwner: LifecycleOwner) : LifecycleObserver {
    private var currentAnimator: Animator? = null


    /**
     *
     * Handles zooming one view to show another.
     */
    fun zoomInToSmallerView(
        expandedView: View,
        expandedViewContainer: View,
        startingView: View,
        callback: () -> Unit
    ) {
        // Registered on every zoom so that ON_DESTROY reaches cleanUp and stops the running
        // animation.
        lifecycleOwner.lifecycle.addObserver(this)

        // Cancelling runs the previous animation's cancel listener, which hides its view and
        // invokes its callback, so the view is shown only after it.
        currentAnimator?.cancel()
        expandedView.visibility = View.VISIBLE

        /**
         * Retrieve the rect for the starting point for scaling.
         * It must be offset so that it is relative to the container view.
         */
        val startBoundsOfSmallerView = Rect()
        val finalBoundsOfBigger = Rect()
        val globalOffset = Point()
        startingView.getGlobalVisibleRect(startBoundsOfSmallerView)
        expandedView.getGlobalVisibleRect(finalBoundsOfBigger)
        //The global offset is the starting point of the container view.
        expandedViewContainer.getGlobalVisibleRect(Rect(), globalOffset)

        // View.X and View.Y are relative to the parent, so both rects are moved into container
        // coordinates. For example, a container at global y 200 and a view at global y 500 gives a
        // local top of 300.
        startBoundsOfSmallerView.offset(-globalOffset.x, -globalOffset.y)
        finalBoundsOfBigger.offset(-globalOffset.x, -globalOffset.y)

        //Convert to floats
        val startRect = RectF(startBoundsOfSmallerView)
        val finalRect = RectF(finalBoundsOfBigger)

        // Calculate the starting scale and shift the starting bounds to account for the
        // difference in aspect ratio between the two views.
        val startScale: Float
        // Compares aspect ratios. For example, a final rect of 1000x500 (2.0) against a start rect
        // of 200x200 (1.0) takes this branch, giving startScale = 200 / 500 = 0.4.
        if (finalRect.width() / finalRect.height() > startRect.width() / startRect.height()) {
            // Adjust start bounds horizontally
            startScale = startRect.height() / finalRect.height()
            val startWidth: Float = startScale * finalRect.width()
            // The toInt calls below drop the fraction, so the bounds shift by whole pixels only.
            val deltaWidth: Float = (startWidth - startRect.width()) / 2
            startRect.left += deltaWidth.toInt()
            startRect.right -= deltaWidth.toInt()
        } else { // Adjust start bounds vertically
            startScale = startRect.width() / finalRect.width()
            val startHeight: Float = startScale * finalRect.height()
            val deltaHeight: Float = (startHeight - startRect.height()) / 2
            startRect.top += deltaHeight.toInt()
            startRect.bottom -= deltaHeight.toInt()
        }

        // X and Y move from the adjusted start rect to the final rect, while the scale grows from
        // startScale back to 1.
        val set = AnimatorSet().apply {
            // Animate the four positioning/sizing properties in parallel,
            // back to their original values.
            play(ObjectAnimator.ofFloat(expandedView, View.X, startRect.left, finalRect.left)).apply {
               with(
                    ObjectAnimator.ofFloat(
                        expandedView,
                        View.Y,
                        startRect.top,
                        finalRect.top
                    )
                )
               with(
                    ObjectAnimator.ofFloat(
                        expandedView,
                        View.SCALE_X,
                        startScale,
                        1f
                    )
                )
               with(
                    ObjectAnimator.ofFloat(
                        expandedView,
                        View.SCALE_Y,
                        startScale,
                        1f
                    )
                )
            }
            duration = DURATION_ANIMATION_EXPANDING.toLong()
            interpolator = DecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                private var cancelled = false

                override fun onAnimationEnd(animation: Animator) {
                    // The view stays visible for 700 ms after the animation finishes before it is
                    // hidden and the callback runs; a cancel, which ends it too, has done both.
                    if (!cancelled) Handler().postDelayed({ animationsEnded(expandedView, callback, animation) }, 700)
                }

                override fun onAnimationCancel(animation: Animator) {
                    // A cancel, including one from cleanUp on destroy, hides the view and runs the
                    // callback immediately.
                    cancelled = true
                    animationsEnded(expandedView, callback, animation)
                }
            })
            start()
        }
        currentAnimator = set
    }

    private fun animationsEnded(view: View, callback: () -> Unit, animation: Animator) {
        view.visibility = View.GONE
        // Only the ended animation is let go; a newer one started meanwhile keeps running.
        if (currentAnimator === animation) currentAnimator = null
        callback.invoke()
    }

    /**
     * Cancelling routes through onAnimationCancel, so the callback still runs when the owner is
     * destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cleanUp(){
        currentAnimator?.cancel()
    }

    companion object {
         const val DURATION_ANIMATION_EXPANDING = 300
    }
}
