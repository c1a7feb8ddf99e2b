/*
 * Builds a color state list whose single empty state set matches every state, so whatever uses it
 * always gets the theme's primary color.
 */
package carbon.drawable;

import android.content.Context;
import android.content.res.ColorStateList;

import common.ThemeColorResolver;
import common.ThemeAttr;

public class TintPrimaryColorStateList extends ColorStateList {
    public TintPrimaryColorStateList(Context context) {
        super(new int[][]{new int[0]}, new int[]{ThemeColorResolver.getAttributeColor(context, ThemeAttr.colorPrimary)});
    }
}
