// Stand-in for the EasyFlipView card-flip view library (not served here): the members the app calls.
// Its first child is the card's front side, its second the back side; flipping swaps which one shows,
// without animation.
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {

    public enum FlipState { FRONT_SIDE, BACK_SIDE }

    private FlipState flipState = FlipState.FRONT_SIDE;

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    public FlipState getCurrentFlipState() {
        return flipState;
    }

    /** Turns the card over: front to back or back to front. */
    public void flipTheView() {
        flipState = flipState == FlipState.FRONT_SIDE ? FlipState.BACK_SIDE : FlipState.FRONT_SIDE;
        showSide();
    }

    private void showSide() {
        // Children past the second are left as they are, whereas the library refuses more than
        // two.
        if (getChildCount() < 2) return;
        boolean front = flipState == FlipState.FRONT_SIDE;
        getChildAt(0).setVisibility(front ? View.VISIBLE : View.GONE);
        getChildAt(1).setVisibility(front ? View.GONE : View.VISIBLE);
    }
}
