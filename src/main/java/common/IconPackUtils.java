/*
 * Builds an IconPack from another installed package's resources, one pass over each XML file.
 * loadPack first fills the appfilter map, keyed by "pkg/cls", and keeps the iconback image under
 * the key "iconback". It then reads the drawable XML, if the pack has one, into titled categories.
 * "All" is always the first category and lists each drawable name once, in first-seen order.
 * applyOverlay later reads the same map to place an icon in front of the pack's iconback drawable.
 */
package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import com.android.launcher3.util.PackageUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads an installed icon pack from its resources: xml/appfilter (items mapping
 * "ComponentInfo{pkg/cls}" to a drawable, and the "iconback" drawable behind foreign icons) and
 * xml/drawable (categories and their items).
 */
public class IconPackUtils {

    /** The pack of that package, or null when it is not installed or has no appfilter. */
    public static IconPack loadPack(Context context, String packageName) {
        // A null or empty name returns null before the package manager is asked.
        if (TextUtils.isEmpty(packageName)) return null;
        PackageManager pm = context.getPackageManager();
        try {
            // Throws for a package that is not installed; the catch at the end turns that, and any
            // parse error, into null.
            Resources res = pm.getResourcesForApplication(packageName);
            int filterId = res.getIdentifier("appfilter", "xml", packageName);
            if (filterId == 0) return null;
            Map<String, String> appFilter = new HashMap<>();
            // A LinkedHashSet drops repeated names but keeps first-seen order, so a drawable
            // shared by two components appears once in All.
            Set<String> names = new LinkedHashSet<>();
            XmlPullParser parser = res.getXml(filterId);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) continue;
                String drawable = parser.getAttributeValue(null, "drawable");
                String component = parser.getAttributeValue(null, "component");
                if ("iconback".equals(parser.getName())) {
                    // A missing img1 attribute stores null, which applyOverlay treats as no
                    // iconback.
                    appFilter.put("iconback", parser.getAttributeValue(null, "img1"));
                } else if ("item".equals(parser.getName()) && drawable != null && component != null
                        && component.startsWith("ComponentInfo{") && component.endsWith("}")) {
                    // The 14 characters of "ComponentInfo{" and the closing brace are cut off, so
                    // "ComponentInfo{a.b/a.b.Main}" is stored under "a.b/a.b.Main".
                    appFilter.put(component.substring(14, component.length() - 1), drawable);
                    names.add(drawable);
                }
            }
            List<IconPack.Category> categories = new ArrayList<>();
            IconPack.Category all = new IconPack.Category("All");
            categories.add(all);
            int drawableId = res.getIdentifier("drawable", "xml", packageName);
            if (drawableId != 0) {
                // When the pack has its own drawable list, All is built from that list alone and
                // not from the appfilter names.
                names.clear();
                IconPack.Category category = null;
                parser = res.getXml(drawableId);
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type != XmlPullParser.START_TAG) continue;
                    if ("category".equals(parser.getName())) {
                        category = new IconPack.Category(parser.getAttributeValue(null, "title"));
                        categories.add(category);
                    } else if ("item".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "drawable");
                        names.add(name);
                        // Items that come before the first category tag go only into All.
                        if (category != null) category.icons.add(new IconPack.Icon(packageName, name));
                    }
                }
            }
            for (String name : names) {
                all.icons.add(new IconPack.Icon(packageName, name));
            }
            String title = PackageUtils.getApplicationLabel(pm, packageName).toString();
            // A pack whose All category is empty gets an empty category list rather than a lone
            // empty All.
            return new IconPack(packageName, title, res, appFilter, all.getIconCount() > 0 ? categories : new ArrayList<>());
        } catch (Exception e) {
            return null;
        }
    }

    /** The icon over the pack's "iconback" drawable; the icon alone when the pack has none. */
    public static Drawable applyOverlay(Context context, IconPack pack, String packageName, Drawable icon) {
        String back = pack.getAppFilterValue("iconback");
        Drawable backDrawable = back != null ? pack.getDrawable(back) : null;
        // The back is the first layer, so the icon is drawn over it; a null icon is returned as it
        // is.
        return backDrawable != null && icon != null ? new LayerDrawable(new Drawable[]{backDrawable, icon}) : icon;
    }
}
