/*
 * Shows the icons of one icon pack so the user can pick one and return it to the caller that
 * started it with startForPack. onCreate checks that the "package_name" extra names a known pack
 * provider, builds the tabbed pager and the search results grid, then loads the pack; each
 * category becomes one tab and one fragment page. Expanding the search action swaps the tabs and
 * pager for a results grid that filterIcons refills on every query change. A pick from either view
 * ends in onIconSelected, which returns "package_name" and "resource_name" with RESULT_OK. An
 * unknown pack, one that does not load, or a failure while reading its categories cancels with a
 * toast.
 */
package com.belmerix.launcher3.settings.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.TooltipCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.google.android.material.tabs.TabLayout;
import com.home.horoscope.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.horoscope.AppLogger;
import app.horoscope.BaseActivity;
import common.BaseGridAdapter;
import common.GridStyles;
import common.IconPack;
import common.IconPackUtils;
import app.horoscope.ItemClickListener;
import common.SearchViewStyler;

public class EditIconSelectActivity extends BaseActivity implements IconCategoryFragment.OnIconSelectedListener {

    private CoordinatorLayout coordinator;

    private TabLayout         tabLayout;
    private ViewPager         viewPager;
    private RecyclerView      resultsRecycler;
    /**
     * searching is true while the search action is expanded; searchQuery is null when collapsed,
     * "" right after expanding, and then the typed text.
     */
    private boolean           searching;
    private String            searchQuery;

    private IconPack         selectedPack;
    /**
     * Null until showIconCategories runs; the pager adapter and filterIcons both check for that.
     */
    private List<IconPack.Category> categories;

    private MenuItem searchItem;

    private CategoryPagerAdapter pagerAdapter;
    private IconGridAdapter      gridAdapter;

    /**
     * Toggled by the invert item; the placeholder text colour also reads it at bind time.
     */
    private boolean darkTheme;

    /**
     * While searching with a non-null query, the results grid replaces the tabs and pager.
     * Matching is a case-sensitive substring test on the resource name within category 0 only. For
     * example, "phone" matches "ic_phone_alt" but not "ic_Phone". An empty query, or a pack
     * without categories, adds no results.
     */
    private void filterIcons () {
        if (searchQuery != null && searching) {
            List<IconGridAdapter.ListItem> results = new ArrayList<>();
            if (searchQuery.length() > 0 && categories != null && !categories.isEmpty()) {
                // Search within the first category
                IconPack.Category category = categories.get(0);
                for (int j = 0; j < category.getIconCount(); j += 1) {
                    IconPack.Icon icon = category.getIcon(j);
                    if (icon.getResourceName().contains(searchQuery)) {
                        // IconItem is an inner class of the adapter, so it is created through the
                        // gridAdapter instance.
                        results.add(gridAdapter.new IconItem(icon));
                    }
                }
            }
            // Make list visible and category hidden
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            resultsRecycler.setVisibility(View.VISIBLE);
            // Set data
            gridAdapter.setItems(results);
        }
        else {
            // Reset list and hide it
            gridAdapter.setItems(null);
            resultsRecycler.setVisibility(View.GONE);
            // Make category visible again
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each tab shows the category title with its icon count beneath, for example "(42)" for 42
     * icons; the DefaultLocale warning for that format is suppressed.
     */
    @SuppressLint("DefaultLocale")
    private View createTabView (IconPack.Category category) {
        View     inflate   = View.inflate(this, R.layout.activity_edit_icon_select_tab, null);
        ((TextView) inflate.findViewById(android.R.id.title)).setText(category.getTitle());
        ((TextView) inflate.findViewById(R.id.subtitle)).setText(String.format("(%d)", category.getIconCount()));
        return inflate;
    }

    /**
     * Only icon cells lead to a selection; a click on the placeholder cell is ignored.
     */
    private void onGridItemClicked (View view, IconGridAdapter.ListItem item, int position) {
        if (item instanceof IconGridAdapter.IconItem) {
            onIconSelected(((IconGridAdapter.IconItem) item).iconEntry);
        }
    }

    private void loadIconList (IconPack iconPack) {
        // Errors are logged, and the picker is cancelled like one for an invalid pack.
        try {
            showIconCategories(iconPack.getCategories());
        }
        catch (Exception exc) {
            AppLogger.d("loadIconList: error loading icon list, %s", exc.getMessage());
            Toast.makeText(this, "Invalid icon pack", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * A pack that does not load cancels the picker like an invalid pack.
     */
    private void loadPack (String packageName) {
        try {
            selectedPack = IconPackUtils.loadPack(this, packageName);
            if (selectedPack != null) {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(selectedPack.getTitle());
                }
                loadIconList(selectedPack);
            }
            else {
                Toast.makeText(this, "Invalid icon pack", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
        catch (Exception exc) {
            AppLogger.d("loadIconList: error loading icon pack, %s", exc.getMessage());
        }
    }

    /**
     * The caller receives the pick in onActivityResult under requestCode; the pack travels in the
     * "package_name" extra that onCreate reads.
     */
    public static void startForPack (Activity activity, String pack, int requestCode) {
        activity.startActivityForResult(
            new Intent(activity, EditIconSelectActivity.class)
                .putExtra("package_name", pack),
            requestCode
        );
    }

    private void showIconCategories (List<IconPack.Category> categories) {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        // categories must be assigned before notifyDataSetChanged so that getCount reports the new
        // size.
        this.categories = categories;
        pagerAdapter.notifyDataSetChanged();
        tabLayout.removeAllTabs();
        for (int i = 0; i < categories.size(); i++) {
            IconPack.Category category = categories.get(i);
            TabLayout.Tab     tab      = tabLayout.newTab();
            tab.setCustomView(createTabView(category));
            // Only the first tab is selected as it is added.
            tabLayout.addTab(tab, i == 0);
        }
    }

    @Override
    public void onIconSelected (IconPack.Icon item) {
        // These extra keys match the ones EditIconActivity.onActivityResult reads.
        Intent intent = new Intent();
        intent.putExtra("package_name", item.getPackageName());
        intent.putExtra("resource_name", item.getResourceName());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed () {
        // Back first closes an open search, which restores the tabs through the collapse listener,
        // before leaving the activity.
        if (searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pack = getIntent().getStringExtra("package_name");
        // An empty extra or a package not registered as a pack provider is rejected before any
        // view is inflated.
        if (!TextUtils.isEmpty(pack) && CustomIconUtils.isPackProvider(this, pack)) {
            pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
            gridAdapter = new IconGridAdapter(this, (view, item, position) -> onGridItemClicked(view, item, position));
            setContentView(R.layout.activity_edit_icon_select);
            setSupportActionBar(findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            coordinator = findViewById(R.id.coordinator);
            viewPager = findViewById(R.id.view_pager);
            // Pager swipes select the matching tab, and the tab listener added below moves the
            // pager on tab taps, keeping both in step; the null check covers the moment before
            // tabLayout is assigned.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected (int position) {
                    if (tabLayout != null) {
                        TabLayout.Tab tabAt = tabLayout.getTabAt(position);
                        if (tabAt != null) {
                            tabAt.select();
                        }
                    }
                }
            });
            viewPager.setAdapter(pagerAdapter);
            tabLayout = findViewById(R.id.tab_layout);
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
            resultsRecycler = findViewById(R.id.results_recycler_view);
            resultsRecycler.setAdapter(gridAdapter);
            // The lookup needs the span count so the placeholder can fill a whole row.
            GridLayoutManager layoutManager = (GridLayoutManager) resultsRecycler.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.setSpanSizeLookup(gridAdapter.createSpanSizeLookup(layoutManager.getSpanCount()));
            }
            // Runs after all views exist, since loading fills the tabs and pager directly.
            loadPack(pack);
            return;
        }
        Toast.makeText(this, "Invalid icon pack", Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit_icon_select, menu);
        searchItem = menu.findItem(R.id.item_search);
        // Expanding hides the invert item and enters search with an empty query, which shows the
        // results grid holding only the placeholder; collapsing clears the query and brings the
        // tabs back.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse (MenuItem item) {
                menu.findItem(R.id.item_invert_background).setVisible(true);
                searchQuery = null;
                searching = false;
                filterIcons();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand (MenuItem item) {
                menu.findItem(R.id.item_invert_background).setVisible(false);
                searchQuery = "";
                searching = true;
                filterIcons();
                return true;
            }
        });
        SearchView actionView = (SearchView) searchItem.getActionView();
        actionView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Every change to the text reruns filterIcons, so results are already current when the
            // query is submitted.
            @Override
            public boolean onQueryTextChange (String newText) {
                searchQuery = newText;
                filterIcons();
                return true;
            }

            @Override
            public boolean onQueryTextSubmit (String query) {
                return true;
            }
        });
        SearchViewStyler.from(actionView).setTextColor(Color.WHITE)
                                        .setHintColor(Color.WHITE)
                                        .setIconColor(Color.WHITE)
                                        .setCloseIconColor(Color.WHITE)
                                        .setSubmitIconColor(Color.WHITE)
                                        .setVoiceIconColor(Color.WHITE)
                                        .setBackgroundColor(Color.TRANSPARENT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if (itemId == R.id.item_invert_background) {
            // Dark mode paints the coordinator #FF212122; the other state sets it fully
            // transparent.
            darkTheme = !darkTheme;
            coordinator.setBackgroundColor(
                darkTheme
                ? Color.parseColor("#FF212122")
                : Color.parseColor("#00000000")
            );
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One page per category. The count is 0 until categories is loaded.
     */
    class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        CategoryPagerAdapter (FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount () {
            return categories != null ? categories.size() : 0;
        }

        @Override
        public Fragment getItem (int position) {
            // Each page gets a new fragment for its category of the selected pack; the state
            // adapter may destroy and recreate these as pages scroll.
            return IconCategoryFragment.newInstance(selectedPack, categories.get(position));
        }

        @Nullable
        @Override
        public CharSequence getPageTitle (int position) {
            return categories.get(position).getTitle();
        }
    }

    /**
     * Grid for search results with two kinds of row: icon cells and a single placeholder cell
     * shown when there are no items.
     */
    class IconGridAdapter extends BaseGridAdapter<IconGridAdapter.ListItem, IconGridAdapter.IconViewHolder> {
        private final int emptyViewType = 0;
        private final int iconViewType  = 1;

        IconGridAdapter (Context context, ItemClickListener<ListItem> listener) {
            super(context, GridStyles.forContext(context), listener);
            // Starts with the placeholder, so the grid shows a prompt before any search.
            setItems(Collections.singletonList(new EmptyItem()));
        }

        @Override
        public void onBindViewHolder (@NonNull IconViewHolder holder, ListItem item, int position) {
            if (holder instanceof EmptyTextHolder) {
                EmptyTextHolder holder1 = (EmptyTextHolder) holder;
                // The placeholder reads "Search Icons" while the query is null or empty and "No
                // Matches" otherwise, coloured for the current background.
                holder1.emptyText.setText(TextUtils.isEmpty(searchQuery) ? "Search Icons" : "No Matches");
                holder1.emptyText.setTextColor(ColorStateList.valueOf(darkTheme ? Color.WHITE : Color.DKGRAY));
            }
            else if (holder instanceof IconImageHolder) {
                IconPack.Icon entry = ((IconItem)item).iconEntry;
                if (entry != null) {
                    String   res = entry.getResourceName();
                    // Drawables are looked up from selectedPack at bind time; the tooltip shows
                    // the resource name.
                    Drawable drawable  = selectedPack.getDrawable(res);
                    ((IconImageHolder) holder).iconView.setImageDrawable(drawable);
                    TooltipCompat.setTooltipText(holder.itemView, res);
                }
            }
        }

        @NonNull
        @Override
        public IconViewHolder onCreateViewHolder (LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case iconViewType:
                    return new IconGridAdapter.IconImageHolder(inflater.inflate(R.layout.activity_edit_icon_select_item, parent, false));
                case emptyViewType:
                    return new IconGridAdapter.EmptyTextHolder(inflater.inflate(R.layout.activity_edit_icon_select_item_empty, parent, false));
                default:
                    // Only the two view types that ListItem subclasses set are expected here.
                    throw new IllegalArgumentException("Unrecognized item view type, " + viewType);
            }
        }

        @Override
        public void setItems (List<ListItem> items) {
            super.setItems(items);
            // If there's no items we must at least have the empty item
            if (getItemCount() == 0) {
                // The recursion stops after one step, because the single placeholder makes the
                // count 1.
                setItems(Collections.singletonList(new EmptyItem()));
            }
        }

        /**
         * With a span count of 4, for example, the placeholder takes all 4 columns and each icon
         * takes 1.
         */
        GridLayoutManager.SpanSizeLookup createSpanSizeLookup (final int spanCount) {
            return new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize (int position) {
                    if (getItemViewType(position) == emptyViewType) {
                        return spanCount;
                    }
                    return 1;
                }
            };
        }

        @Override
        public int getItemViewType (int position) {
            // The view type comes from the item itself, so EmptyItem and IconItem each pick their
            // own holder.
            return getItem(position).viewType;
        }

        /**
         * Base of the grid rows; each subclass fixes the view type its rows use.
         */
        abstract class ListItem {
            private final int viewType;

            ListItem (int itemViewType) {
                viewType = itemViewType;
            }
        }

        class EmptyItem extends ListItem {
            EmptyItem () {
                super(emptyViewType);
            }
        }

        class IconItem extends ListItem {
            private final IconPack.Icon iconEntry;

            IconItem (IconPack.Icon iconEntry) {
                super(iconViewType);
                this.iconEntry = iconEntry;
            }
        }

        /**
         * Common holder type, so onBindViewHolder can branch on the concrete kind.
         */
        abstract class IconViewHolder extends RecyclerView.ViewHolder {
            IconViewHolder (@NonNull View itemView) {
                super(itemView);
            }
        }

        class EmptyTextHolder extends IconViewHolder {
            private final TextView  emptyText;

            EmptyTextHolder (@NonNull View itemView) {
                super(itemView);
                emptyText = itemView.findViewById(R.id.empty_text);
            }
        }

        class IconImageHolder extends IconViewHolder {
            private final ImageView iconView;

            IconImageHolder (@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(android.R.id.icon);
            }
        }
    }
}
