package com.android.launcher3.allapps;

import android.content.Context;

import com.home.horoscope.R;

import java.util.Arrays;
import java.util.List;

/**
 * Provides a list of additive activities names declared in additive_activities.
 */
public class AdditiveAppsList {

    /**
     * Returns a list of class names as strings.
     */
    public static List<String> get(Context context) {
        // The list is fixed-size and backed by the resource array, so add or remove throws.
        return Arrays.asList(context.getResources().getStringArray(R.array.additive_activities));
    }
}
