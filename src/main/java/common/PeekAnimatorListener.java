/*
 * Lets subclasses implement only the two-argument start and end callbacks; cancel and repeat do
 * nothing unless overridden.
 */
package common;

import android.animation.Animator;

/**
 * An {@link Animator.AnimatorListener} for the pager's peek: start and end come to the two-argument callbacks
 * (below API 26 too, where the animator calls only the one-argument ones).
 */
public abstract class PeekAnimatorListener implements Animator.AnimatorListener {

    @Override
    public abstract void onAnimationStart(Animator animation, boolean isReverse);

    @Override
    public abstract void onAnimationEnd(Animator animation, boolean isReverse);

    @Override
    public void onAnimationStart(Animator animation) {
        // From API 26 on, the animator calls the two-argument methods directly; below that, this
        // forwarding always reports isReverse as false.
        onAnimationStart(animation, false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationEnd(animation, false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
