/*
 * A Preference whose widget frame is hidden by default and shown only after
 * setWidgetFrameVisible(true). The flag is applied each time the row is bound.
 */
package com.android.launcher3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/** A preference whose widget (a hint that something is to be done) shows only when asked. */
public class ButtonPreference extends Preference {

    private boolean mWidgetFrameVisible = false;

    public ButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidgetFrameVisible(boolean isVisible) {
        // Only a real change calls notifyChanged, which rebinds the row; repeating the same value
        // does no work.
        if (mWidgetFrameVisible != isVisible) {
            mWidgetFrameVisible = isVisible;
            notifyChanged();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        View widgetFrame = view.findViewById(android.R.id.widget_frame);
        // Some layouts have no widget frame, and then the flag has no visible effect.
        if (widgetFrame != null) {
            // GONE rather than INVISIBLE, so the hidden frame takes no space in the row.
            widgetFrame.setVisibility(mWidgetFrameVisible ? View.VISIBLE : View.GONE);
        }
    }
}
