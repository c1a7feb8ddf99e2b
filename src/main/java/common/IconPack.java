/*
 * Holds what code in this package read from one icon pack. That is its app filter, which maps
 * component strings to drawable names, and its icons grouped into categories. resolveIcon looks an
 * activity up in the filter, then getDrawable turns the resulting name into a drawable from the
 * pack's Resources. The two are therefore used in that order.
 */
package common;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An installed icon pack: its title, its appfilter (component to drawable name) and its icons by
 * category; the first category holds every icon.
 */
public class IconPack {

    private final String packageName;
    private final String title;
    private final Resources resources;
    /**
     * Keyed by ComponentName.flattenToString, for example "pkg/pkg.MainActivity"; the values are
     * drawable resource names in the pack.
     */
    private final Map<String, String> appFilter;
    private final List<Category> categories;

    /**
     * Package-private, so packs are built only by code in this package.
     */
    IconPack(String packageName, String title, Resources resources, Map<String, String> appFilter,
             List<Category> categories) {
        this.packageName = packageName;
        this.title = title;
        this.resources = resources;
        this.appFilter = appFilter;
        this.categories = categories;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public int getCategoryCount() {
        return categories.size();
    }

    public List<Category> getCategories() {
        return categories;
    }

    /** The pack's icon for an activity, or null when its appfilter names none. */
    public ResolvedIcon resolveIcon(LauncherActivityInfo info) {
        return resolveIcon(info.getComponentName());
    }

    public ResolvedIcon resolveIcon(ComponentName component) {
        // Only an exact component match counts; there is no fallback to the package alone.
        String name = appFilter.get(component.flattenToString());
        return name != null ? new ResolvedIcon(name) : null;
    }

    String getAppFilterValue(String key) {
        return appFilter.get(key);
    }

    /** The pack's drawable of that name, or null when it has none. */
    public Drawable getDrawable(String resName) {
        // getIdentifier returns 0 when the pack has no drawable of that name, and that case
        // returns null here.
        int id = resources.getIdentifier(resName, "drawable", packageName);
        return id != 0 ? resources.getDrawable(id, null) : null;
    }

    public static class ResolvedIcon {
        public final String resourceName;

        ResolvedIcon(String resourceName) {
            this.resourceName = resourceName;
        }
    }

    public static class Category {
        private final CharSequence title;
        /**
         * Filled by code in this package after construction. getIcon throws for an index outside 0
         * to getIconCount() - 1.
         */
        final List<Icon> icons = new ArrayList<>();

        Category(CharSequence title) {
            this.title = title;
        }

        public int getIconCount() {
            return icons.size();
        }

        public Icon getIcon(int index) {
            return icons.get(index);
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    public static class Icon {
        private final String packageName;
        private final String resourceName;

        Icon(String packageName, String resourceName) {
            this.packageName = packageName;
            this.resourceName = resourceName;
        }

        public String getResourceName() {
            return resourceName;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
