/*
 * Gives empty bodies for all three animation callbacks, so a subclass overrides only the ones it
 * needs.
 */
package common;

import android.view.animation.Animation;

/** An {@link Animation.AnimationListener} whose callbacks do nothing; override the ones needed. */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
