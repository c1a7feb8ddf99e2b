/*
 * Lets the user customise how one launcher activity appears: its icon, its label, overlay
 * decorations and whether it is hidden. The target arrives as a ComponentName extra, and its
 * flattened string is the key for every read and write in IconOverrideStore. onCreate resolves the
 * activity and fills the adapter with the packs that can supply an icon for it. A pick either
 * applies directly or opens EditIconSelectActivity, whose result comes back through
 * onActivityResult. Icon changes notify the launcher model for this package at once, while label
 * edits are saved in onStop, and the hide and decoration toggles cause a full reload there.
 */
package com.belmerix.launcher3.settings.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.IconCache;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.util.PackageManagerHelper;
import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.home.horoscope.R;
import com.belmerix.launcher3.settings.IconOverrideStore;

import app.horoscope.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import common.BundleBuilder;
import common.IconPack;
import common.IconPackAdapter;
import common.IconPackUtils;
import common.IconSelection;
import common.ToastUtils;

public class EditIconActivity extends BaseActivity {

    /**
     * Header background and accent colours; updateColors gives one role to each and swaps them
     * when the theme is inverted.
     */
    private static final int lightColor = Color.parseColor("#FFFFFFFF");
    private static final int darkColor  = Color.parseColor("#FF212122");


    /**
     * Set in onCreate from the "component" extra; its flattenToString() value is the key for all
     * stored overrides.
     */
    private ComponentName       componentName;
    private LauncherActivityInfo activityInfo;
    /**
     * Icon taken from activityInfo at high density, used as the last fallback in
     * updateIconPreview.
     */
    private Drawable            defaultIcon;

    private ImageView iconView;
    private TextView  labelView;

    /**
     * originalLabel is the activity's own label; currentLabel is the label last loaded or saved,
     * which onStop compares against to skip writes when nothing changed.
     */
    private String originalLabel;
    private String currentLabel;

    private IconPackAdapter adapter;

    /**
     * Set by the hide-app and decoration toggles; onStop then runs one full package reload and
     * clears the flag.
     */
    private boolean settingsChanged;
    private boolean darkTheme;
    private ImageView       invertButton;
    private IconOverrideStore prefs;
    private IconCache        iconCache;

    /**
     * Adapter callback that drops the stored custom icon, so the preview falls back to the cached
     * or default icon.
     */
    private void refreshAfterChange () {
        removeCustomIcon();
        notifyPackageChanged();
        updateIconPreview();
    }

    /**
     * Stores the icon the chosen pack resolved for this activity, notifies the model so the
     * launcher redraws it, then refreshes the preview.
     */
    private void applySelectedIcon (IconSelection selection) {
        setCustomIcon(selection.getPack().getPackageName(),
                      selection.getResolved().resourceName);
        notifyPackageChanged();
        updateIconPreview();
    }

    private void openIconPicker (IconPack pack) {
        // 4646 is the request code that onActivityResult matches to apply the picked icon.
        EditIconSelectActivity.startForPack(this, pack.getPackageName(), 4646);
    }

    private void onInvertToggled (View invert) {
        darkTheme = !darkTheme;
        updateColors();
    }

    private void openMarketSearch (View marketBtn) {
        try {
            // Any failure to start the market search shows a toast instead of leaving the screen.
            startActivity(PackageManagerHelper.getMarketSearchIntent(this, "icon packs"));
        }
        catch (Exception exc) {
            ToastUtils.show(this, R.string.toast_activity_not_found);
        }
    }

    /**
     * Builds two lists for the adapter: every pack with at least one category, sorted by title,
     * and the quick picks, which leave out the pack currently applied and any pack that resolves
     * no icon, or an empty resource name, for this activity.
     */
    private void loadIconPacks () {
        Set<String>  set   = CustomIconUtils.getPackProviders(this).keySet();
        List<IconPack> packs = new ArrayList<>(set.size());
        for (String packageName : set) {
            IconPack pack = IconPackUtils.loadPack(this, packageName);
            if (pack != null) {
                // Skip empty packs
                if (pack.getCategoryCount() > 0) {
                    packs.add(pack);
                }
            }
        }
        // String.compareTo is case-sensitive, so a title such as "Zeta" sorts before "alpha".
        Collections.sort(packs, (pack1, pack2) -> compareByTitle(pack1, pack2));
        String packageName = CustomIconUtils.getCurrentPack(this);
        List<IconSelection> list = new LinkedList<>();
        for (IconPack pack : packs) {
            IconPack.ResolvedIcon resolved = pack.resolveIcon(activityInfo);
            if (!pack.getPackageName().equals(packageName) && resolved != null && !TextUtils.isEmpty(resolved.resourceName)) {
                list.add(new IconSelection.Builder(pack)
                    .setResolved(resolved)
                    .build());
            }
        }
        adapter.updateData(list, packs);
    }

    private static int compareByTitle (IconPack pack1, IconPack pack2) {
        return pack1.getTitle().compareTo(pack2.getTitle());
    }

    /**
     * Refreshes only this package in the launcher model for the current user; nothing happens when
     * LauncherAppState is null.
     */
    private void notifyPackageChanged () {
        LauncherAppState instance = LauncherAppState.getInstance(this);
        if (instance != null) {
            String packageName = componentName.getPackageName();
            instance.getModel().onPackageChanged(packageName, Process.myUserHandle());
        }
    }

    private void notifyPackagesReload () {
        LauncherAppState instance = LauncherAppState.getInstance(this);
        if (instance != null) {
            instance.getModel().onPackagesReload(Process.myUserHandle());
        }
    }

    /**
     * Clears the stored label and icon and reloads every package; the hide-app and decoration
     * settings are kept. The label field is reset as well, so onStop finds it equal to the
     * original and keeps the label cleared.
     */
    private void resetToDefault () {
        removeCustomLabel();
        removeCustomIcon();
        notifyPackagesReload();
        updateIconPreview();
        currentLabel = originalLabel;
        labelView.setText(originalLabel);
    }

    private void removeCustomIcon () {
        prefs.removeIcon(componentName.flattenToString());
    }

    private void removeCustomLabel () {
        prefs.removeLabel(componentName.flattenToString());
    }

    private void setCustomIcon (String packageName, String resourceName) {
        // Stored as "package/resource", for example "com.example.pack/ic_camera";
        // updateIconPreview splits it back at the slash.
        String value = packageName + "/" + resourceName;
        prefs.setIcon(componentName.flattenToString(), value);
    }

    private void setDecorationsHidden (boolean disabled) {
        if (disabled) prefs.hideDecorations(componentName.flattenToString());
        else prefs.showDecorations(componentName.flattenToString());
        settingsChanged = true;
    }

    /**
     * Returns false and starts nothing when name is null; otherwise opens the editor with the
     * component under the "component" key that onCreate reads.
     */
    public static boolean launchEditor (Context context, ComponentName name) {
        if (name != null) {
            context.startActivity(new Intent(context, EditIconActivity.class)
                                      .putExtras(new BundleBuilder().put("component", name).build()));
            return true;
        }
        return false;
    }

    private void saveCustomLabel () {
        prefs.setLabel(componentName.flattenToString(), currentLabel);
    }

    private void setAppHidden (boolean hidden) {
        if (hidden) prefs.hideApp(componentName.flattenToString());
        else prefs.showApp(componentName.flattenToString());
        settingsChanged = true;
    }

    /**
     * The header and the label and invert tints always take opposite colours, so the text stays
     * readable against the background in either theme.
     */
    private void updateColors () {
        final int background;
        final int accent;
        if (darkTheme) {
            background = darkColor;
            accent = lightColor;
        }
        else {
            background = lightColor;
            accent = darkColor;
        }
        findViewById(R.id.header).setBackgroundColor(background);
        labelView.setTextColor(ColorStateList.valueOf(accent));
        labelView.setBackgroundTintList(ColorStateList.valueOf(accent));
        invertButton.setBackgroundTintList(ColorStateList.valueOf(accent));
        invertButton.setImageTintList(ColorStateList.valueOf(accent));
    }

    /**
     * Picks the preview in this order: the stored custom icon, unless its pack cannot load or is
     * the pack currently applied; then the icon cache's full-resolution icon; then defaultIcon.
     */
    private void updateIconPreview () {
        boolean customIcon = false;
        Drawable iconDrawable = null;
        String currentPack = CustomIconUtils.getCurrentPack(this);
        String customIconResource = prefs.getCustomIcon(componentName.flattenToString());
        // Values without a slash are ignored; "a/b" gives pack "a" and resource "b".
        if (!TextUtils.isEmpty(customIconResource) && customIconResource.contains("/")) {
            String[]        res = customIconResource.split("/");
            IconPack iconPack = IconPackUtils.loadPack(this, res[0]);
            if (iconPack != null && !iconPack.getPackageName().equals(currentPack)) {
                iconDrawable = iconPack.getDrawable(res[1]);
                customIcon = true;
            }
        }
        if (iconDrawable == null) {
            iconDrawable = iconCache.getFullResIcon(activityInfo, false);
            if (iconDrawable == null) {
                iconDrawable = defaultIcon;
            }
        }
        // An overlay needs both a valid applied pack and decorations enabled for this component.
        if (CustomIconUtils.usingValidPack(this)) {
            if (prefs.isDecorationsEnabled(componentName.flattenToString())) {
                // Decorate custom icons and icons the current pack doesn't cover
                IconPack currentPackObj = IconPackUtils.loadPack(this, currentPack);
                if (currentPackObj != null && (customIcon || currentPackObj.resolveIcon(activityInfo) == null)) {
                    iconDrawable = IconPackUtils.applyOverlay(this,
                                                              currentPackObj,
                                                              componentName.getPackageName(),
                                                              iconDrawable);
                }
            }
        }
        iconView.setImageDrawable(iconDrawable != null ? iconDrawable : defaultIcon);
    }

    private void loadLabel () {
        // Passes originalLabel as the fallback for a component with no stored label.
        currentLabel = prefs.getLabel(componentName.flattenToString(), originalLabel);
        labelView.setText(currentLabel);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with RESULT_OK and data is applied; a cancel leaves the icon as it
        // was.
        switch (requestCode) {
            case 4646:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    setCustomIcon(data.getStringExtra("package_name"), data.getStringExtra("resource_name"));
                    notifyPackageChanged();
                    updateIconPreview();
                }
                break;
        }
    }

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: activityInfo and the adapter must exist before loadIconPacks, and views
        // are looked up only after setContentView; onStart then uses those views for colours,
        // preview and label.
        prefs = IconOverrideStore.get(this);
        darkTheme = Utilities.isDarkTheme(this);
        componentName = getIntent().getParcelableExtra("component");
        activityInfo = LauncherAppsCompat.getInstance(this)
                                         .resolveActivity(new Intent().setComponent(componentName), Process.myUserHandle());
        iconCache = LauncherAppState.getInstance(this).getIconCache();
        defaultIcon = activityInfo.getIcon(DisplayMetrics.DENSITY_HIGH);
        originalLabel = (String) activityInfo.getLabel();
        adapter = new IconPackAdapter(
            this,
            activityInfo,
            () -> refreshAfterChange(),
            selection -> applySelectedIcon(selection),
            pack -> openIconPicker(pack)
        );
        loadIconPacks();
        setContentView(R.layout.activity_edit_icon);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(originalLabel);
        }
        iconView = findViewById(android.R.id.icon);
        labelView = findViewById(R.id.label);
        invertButton = findViewById(R.id.invert);
        invertButton.setOnClickListener(invert -> onInvertToggled(invert));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The cast expects the layout's RecyclerView to use a GridLayoutManager; the lookup lets
        // the adapter set the span width of each row.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(adapter.createSpanSizeLookup());
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if (itemId == R.id.item_reset) {
            resetToDefault();
            return true;
        }
        else if (itemId == R.id.item_disable_decorations) {
            // The checked state is flipped first and then stored, so the saved value matches the
            // menu.
            item.setChecked(!item.isChecked());
            setDecorationsHidden(item.isChecked());
            updateIconPreview();
            return true;
        }
        else if (itemId == R.id.item_hide_app) {
            item.setChecked(!item.isChecked());
            setAppHidden(item.isChecked());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        // The item is checked when decorations are not enabled, the inverse of the stored flag.
        boolean disableDecorations = prefs.isDecorationsEnabled(componentName.flattenToString());
        menu.findItem(R.id.item_disable_decorations).setChecked(!disableDecorations);
        boolean hideApp = prefs.isAppHidden(componentName.flattenToString());
        menu.findItem(R.id.item_hide_app).setChecked(hideApp);
        return true;
    }

    @Override
    protected void onResume () {
        super.onResume();
        IconPack iconPack       = IconPackUtils.loadPack(this, CustomIconUtils.getCurrentPack(this));
        IconPack.ResolvedIcon resolved;
        // draw_warning is true when the applied pack cannot load, does not resolve this activity,
        // or has no drawable for the resolved resource; resolved is assigned inside the condition
        // and read only once it is non-null.
        boolean  draw_warning = iconPack == null || (resolved = iconPack.resolveIcon(activityInfo)) == null || iconPack.getDrawable(resolved.resourceName) == null;
        adapter.setEmptyState(draw_warning);
        findViewById(R.id.default_warning).setVisibility(draw_warning ? View.VISIBLE : View.GONE);
        // The market link responds only while the warning is shown.
        findViewById(R.id.market_link).setOnClickListener(draw_warning ? marketBtn -> openMarketSearch(marketBtn) : null);
    }

    @Override
    protected void onStart () {
        super.onStart();
        updateColors();
        updateIconPreview();
        loadLabel();
    }

    @Override
    protected void onStop () {
        // The trimmed text decides the label: with original "Camera", typing "  Cam " saves "Cam"
        // only if it differs from currentLabel, while "" or "Camera" removes the custom label and
        // notifies the model.
        String newLabel = this.labelView.getText().toString().trim();
        if (!TextUtils.isEmpty(newLabel) && !this.originalLabel.equals(newLabel)) {
            if (!this.currentLabel.equals(newLabel)) {
                this.currentLabel = newLabel;
                saveCustomLabel();
                notifyPackageChanged();
            }
        }
        else {
            this.currentLabel = originalLabel;
            removeCustomLabel();
            notifyPackageChanged();
        }
        if (settingsChanged) {
            settingsChanged = false;
            notifyPackagesReload();
        }
        super.onStop();
    }
}
