/*
 * Frame layout whose content comes from the cc_search_bar_view layout, inflated in the
 * constructor.
 */
package com.belmerix.launcher3.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.home.horoscope.R;

public class SearchBarView extends FrameLayout {
    public SearchBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views as children of this frame.
        inflate(context, R.layout.cc_search_bar_view, this);
    }
}
