/*
 * Lets callers set the preference's image with an ImageView-style call; setImageDrawable stores it
 * as the preference icon.
 */
package com.belmerix.launcher3.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.preference.Preference;

/** A preference that shows an image (the chosen icon pack's icon) beside its title. */
public class ImageViewPreference extends Preference {

    public ImageViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageDrawable(Drawable drawable) {
        setIcon(drawable);
    }
}
