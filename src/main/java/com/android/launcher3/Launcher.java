package com.android.launcher3;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the home activity. Views on its screen reach it through {@link #getLauncher(Context)}.
 */
public class Launcher extends AppCompatActivity {

    /**
     * The launcher a view's context belongs to: the context itself or the one it wraps (themed
     * contexts included).
     */
    public static Launcher getLauncher(Context context) {
        while (!(context instanceof Launcher) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }
}
