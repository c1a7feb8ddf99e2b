/*
 * Draws a launcher shortcut widget. Subclasses supply the icon, the launch intent and a request
 * code, and onUpdate turns them into one RemoteViews that it applies to every placed instance of
 * the widget. A tap fires an activity PendingIntent built from the launch intent.
 */
package com.belmerix.launcher3.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.home.horoscope.R;

/** A 1×1 home-screen shortcut: its icon, and a tap that starts the launch intent. */
public abstract class BaseShortcutAppWidget extends AppWidgetProvider {

    public abstract int getIconResId();

    /** The request code of the shortcut's pending intent. */
    protected abstract int getWidgetId();

    public abstract Intent getLaunchIntent(Context context);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_shortcut);
        views.setImageViewResource(R.id.shortcut_icon, getIconResId());
        // Android treats PendingIntents with the same request code and an equal intent as one, so
        // distinct getWidgetId values keep the subclasses apart. FLAG_UPDATE_CURRENT puts the
        // newest intent's extras into an existing match.
        views.setOnClickPendingIntent(R.id.shortcut_icon, PendingIntent.getActivity(context, getWidgetId(),
                getLaunchIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
