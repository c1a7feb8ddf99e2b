/*
 * A TransitionSet that holds one Slide; targets added to the set are passed on to the Slide, and
 * setSlideEdge returns this so calls chain.
 */
package common;

import androidx.transition.Slide;
import androidx.transition.TransitionSet;

/** A {@link Slide} whose edge is set in a chain: {@code new SlideTransition().setSlideEdge(e).addTarget(v)}. */
public class SlideTransition extends TransitionSet {

    private final Slide slide = new Slide();

    public SlideTransition() {
        addTransition(slide);
    }

    public SlideTransition setSlideEdge(int slideEdge) {
        slide.setSlideEdge(slideEdge);
        return this;
    }
}
