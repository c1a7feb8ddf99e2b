// Stand-in for the EasyFlipView library (com.wajahatkarim3.easyflipview, not served here): a card
// with two sides, its two children; the first child shows until flipTheView() turns the card over
// (no animation).
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {
    private boolean flipped;

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSides();
    }

    /** Shows the other side. */
    public void flipTheView() {
        flipped = !flipped;
        showSides();
    }

    private void showSides() {
        if (getChildCount() < 2) return;
        getChildAt(0).setVisibility(flipped ? View.GONE : View.VISIBLE);
        getChildAt(1).setVisibility(flipped ? View.VISIBLE : View.GONE);
    }
}
