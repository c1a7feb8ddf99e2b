/*
 * Builds view intents for an app's store listing or for a store search. It uses the market scheme
 * for the store app and the https store page as the web form. All of them set NEW_TASK, so they
 * can be started from a context that is not an activity.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Intents that open an app's page in the store app or on the web store. */
public class PackageManagerHelper {

    public static Intent getMarketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The store app's search for the query. */
    public static Intent getMarketSearchIntent(Context context, String query) {
        // Uri.encode escapes the query so spaces or an ampersand can't break the q parameter; for
        // example, star signs becomes star%20signs.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(query)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent getWebMarketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
