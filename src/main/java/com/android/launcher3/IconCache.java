package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.belmerix.launcher3.settings.IconOverrideStore;
import com.google.android.apps.nexuslauncher.CustomIconUtils;

import java.util.HashMap;
import java.util.Map;

import common.IconPack;
import common.IconPackUtils;

/**
 * The icons and labels the home shows: the user's own label and icon (IconOverrideStore), else the
 * current icon pack's icon, else the app's. Loaded packs are kept until the model reloads.
 */
public class IconCache {

    private final Context mContext;
    private final Map<String, IconPack> mPacks = new HashMap<>();

    IconCache(Context context) {
        mContext = context;
    }

    /** The icon the home shows for the app, without the pack's decoration overlay. */
    public Drawable getFullResIcon(LauncherActivityInfo info, boolean flattenDrawable) {
        Drawable icon = info.getIcon(Resources.getSystem().getDisplayMetrics().densityDpi);
        return getIcon(mContext, info.getComponentName(), icon, false);
    }

    public CharSequence getTitle(Context context, ComponentName component, CharSequence label) {
        return IconOverrideStore.get(context).getLabel(component.flattenToString(), label.toString());
    }

    public Drawable getIcon(Context context, ComponentName component, Drawable icon) {
        return getIcon(context, component, icon, true);
    }

    private Drawable getIcon(Context context, ComponentName component, Drawable icon, boolean decorate) {
        IconOverrideStore overrides = IconOverrideStore.get(context);
        String custom = overrides.getCustomIcon(component.flattenToString());
        if (custom != null && custom.contains("/")) {
            IconPack pack = getPack(context, custom.split("/")[0]);
            Drawable drawable = pack != null ? pack.getDrawable(custom.split("/")[1]) : null;
            if (drawable != null) return drawable;
        }
        IconPack current = getPack(context, CustomIconUtils.getCurrentPack(context));
        if (current == null) return icon;
        IconPack.ResolvedIcon resolved = current.resolveIcon(component);
        Drawable drawable = resolved != null ? current.getDrawable(resolved.resourceName) : null;
        if (drawable != null) return drawable;
        return decorate && overrides.isDecorationsEnabled(component.flattenToString())
                ? IconPackUtils.applyOverlay(context, current, component.getPackageName(), icon) : icon;
    }

    private synchronized IconPack getPack(Context context, String packageName) {
        if (!mPacks.containsKey(packageName)) mPacks.put(packageName, IconPackUtils.loadPack(context, packageName));
        return mPacks.get(packageName);
    }

    synchronized void clear() {
        mPacks.clear();
    }
}
