/*
 * Empty style holder; forContext returns a new instance on each call.
 */
package common;

import android.content.Context;

/** The look of an icon grid; the theme's own for now. */
public class GridStyles {

    public static GridStyles forContext(Context context) {
        return new GridStyles();
    }
}
