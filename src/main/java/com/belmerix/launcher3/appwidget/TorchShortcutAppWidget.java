/*
 * Supplies a launcher shortcut widget that starts TorchActivity with the fast_toggle extra set.
 * The widget shows a flashlight icon, and its id comes from the class's simple name.
 */
package com.belmerix.launcher3.appwidget;

import android.content.Context;
import android.content.Intent;

import com.home.horoscope.R;
import com.belmerix.launcher3.activity.TorchActivity;

public class TorchShortcutAppWidget extends BaseShortcutAppWidget {

    /**
     * String.hashCode is fixed by the language, so the id stays the same from run to run as long
     * as the class keeps its name.
     */
    private static final int widgetIdHash = TorchShortcutAppWidget.class.getSimpleName().hashCode();

    @Override
    public int getIconResId() {
        return R.drawable.flashlight_off;
    }

    @Override
    protected int getWidgetId() {
        return widgetIdHash;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // The given context need not be an activity, so FLAG_ACTIVITY_NEW_TASK is added to let the
        // start succeed from any context.
        return new Intent(context, TorchActivity.class)
                .putExtra("fast_toggle", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
