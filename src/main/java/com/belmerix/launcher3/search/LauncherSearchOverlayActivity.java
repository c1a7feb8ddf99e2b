/*
 * Shows a search overlay with a search bar, a suggestion dropdown and up to five cached quick
 * links, and closes itself when its root is clicked or when it is paused. Typed text goes to a
 * filter that matches stored search rows by substring, and the resulting cursor feeds the
 * suggestions adapter, whose button callbacks come back here. Submitting text, or picking a
 * history or search suggestion, opens the search results screen with that text. App, site and
 * offer suggestions open their targets directly. Link and app clicks are reported through the
 * tracking base class's event method.
 */
package com.belmerix.launcher3.search;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.home.horoscope.R;
import com.belmerix.apps.cpa.model.CpaOffer;
import com.belmerix.launcher3.cpa.AppCpaClickHandler;
import com.belmerix.launcher3.api.quicklink.QuickLink;
import com.belmerix.launcher3.util.TrackingActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.horoscope.AppLogger;
import app.horoscope.BaseItemAdapter;

public class LauncherSearchOverlayActivity extends TrackingActivity {

    private SearchView searchView;
    /**
     * Last submitted or chosen text; it starts as null, and updateSearchBarQuery stores null or
     * empty as "".
     */
    private String query;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_search_overlay);
        // Any click delivered to the root view closes the overlay.
        findViewById(R.id.root).setOnClickListener(this::onRootClicked);
        initSearchView();
        initQuickLinks();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because the overlay finishes on pause, every activity it starts (results, browser, apps)
        // also closes it.
        finish();
    }

    @Override
    public String getScreenName() {
        // Also sent in the quick-link redirect as "search_overlay_ql".
        return "search_overlay";
    }

    private void onRootClicked(View v) {
        finish();
    }

    /**
     * Remove a recent search query
     *
     * @param query string to remove from the history
     */
    private void deleteRecentSearchQuery(String query) {
        String[] selectionArgs = new String[]{query};
        // Removes only rows whose query column equals the text exactly; the deleted-row count is
        // ignored.
        getContentResolver().delete(RecentSearchProvider.getSuggestionsUri(), "query = ?", selectionArgs);
    }

    /**
     * Get a cursor containing search suggestions matching the query passed in.
     *
     * @param query a query to find search suggestions for
     * @return cursor containing the search suggestions that match the query passed
     */
    private Cursor querySearchSuggestions(String query) {
        String selection = "query LIKE ?";
        // The % on both sides makes this a substring match, so typing "at" matches a stored
        // "weather".
        String[] selectionArgs = new String[]{"%" + query + "%"};
        // A null projection returns every column, which the adapter and the click handler read by
        // name; a null sort order leaves ordering to the provider.
        return getContentResolver().query(RecentSearchProvider.getSuggestionsUri(), null, selection, selectionArgs, null);
    }

    /**
     * Hide the keyboard from the screen.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Load the cached quicklinks, if they are fresh enough, and populate the quicklinks list.
     */
    private void initQuickLinks() {
        final File quickLinksFile = new File(getCacheDir(), "quicklinks.json");
        // The cache is used only if it was modified within the last three hours: written 2 hours
        // ago it is shown, written 4 hours ago it is ignored and the list is left untouched.
        if (quickLinksFile.exists() && quickLinksFile.lastModified() > System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3)) {
            try (BufferedReader reader = new BufferedReader(new FileReader(quickLinksFile))) {
                StringBuilder builder = new StringBuilder();
                // Lines are joined with no separator, which only drops whitespace line breaks from
                // the JSON.
                String line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }
                Gson gson = new Gson();
                Type quickLinksListType = new TypeToken<List<QuickLink>>() {
                }.getType();
                // For an empty file Gson returns null, so the size check below throws and lands in
                // the catch, as malformed JSON does.
                List<QuickLink> links = gson.fromJson(builder.toString(), quickLinksListType);
                // limit to showing the first 5 quicklinks
                if (links.size() > 5) {
                    // With 8 cached links, only indices 0 to 4 are kept.
                    links = links.subList(0, 5);
                }
                // The adapter always shows five slots, so fewer links leave loading placeholders.
                BaseItemAdapter<QuickLink, QuickLinkAdapter.QuickLinkViewHolder> quickLinkAdapter = new QuickLinkAdapter(this, this::onQuickLinkClicked);
                quickLinkAdapter.setItems(links);
                RecyclerView quickLinksRecyclerView = findViewById(R.id.quicklinks_recycler_view);
                quickLinksRecyclerView.setAdapter(quickLinkAdapter);
                // Making the list visible is the last step, so a failure at any earlier point
                // leaves its visibility as the layout set it.
                quickLinksRecyclerView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                AppLogger.d("initQuickLinks: error reading quicklinks, %s", e.getMessage());
            }
        }
    }

    /**
     * Initialize the search bar and search menu
     */
    private void initSearchView() {
        //noinspection ConstantConditions
        searchView = findViewById(R.id.search_query);
        // On first creation the query is still null here, which gives an empty bar.
        searchView.setQuery(query, false);
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryRefinementEnabled(true);
        // Submitting records the text and hands it to the results screen.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                LauncherSearchOverlayActivity.this.query = query;
                LauncherSearchActivity.SearchNavigator.start(LauncherSearchOverlayActivity.this, LauncherSearchOverlayActivity.this.query, false, "search_overlay");
                // Returning true marks the submit as handled, so SearchView does not also send its
                // own search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Returning false leaves SearchView its default handling, which shows the filtered
                // suggestions.
                return false;
            }
        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            // Reads the clicked row from the adapter's current cursor and acts on its
            // suggest_type. It returns false if the position is not in the cursor, which leaves
            // the click to SearchView.
            private boolean handleSuggestion(int position) {
                Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                if (cursor.moveToPosition(position)) {
                    searchView.clearFocus();
                    String query;
                    // The types follow the adapter's bindView: 0 history, 1 site, 2 search
                    // suggestion, 3 installed app, 4 offer. Types 0 and 2, and any other value,
                    // take the final branch.
                    int type = cursor.getInt(cursor.getColumnIndex("suggest_type"));
                    if (type == 4) {
                        CpaOffer offer = new CpaOffer();
                        offer.setId(cursor.getInt(cursor.getColumnIndex("offer_id")));
                        offer.setAppName(cursor.getString(cursor.getColumnIndex("suggest_text_1")));
                        offer.setAppId(cursor.getString(cursor.getColumnIndex("package_name")));
                        offer.setLink(cursor.getString(cursor.getColumnIndex("link_url")));
                        // The dropdown position is passed on unchanged as the offer's position.
                        new AppCpaClickHandler(LauncherSearchOverlayActivity.this).handleClick(offer, position, "search_overlay");
                    } else if (type == 3) {
                        String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                        String className = cursor.getString(cursor.getColumnIndex("class_name"));
                        ComponentName componentName = new ComponentName(packageName, className);
                        // Unlike the adapter's app callback, this start adds no NEW_TASK flag.
                        startActivity(new Intent(Intent.ACTION_MAIN).setComponent(componentName));
                        Map<String, String> clickParams = new HashMap<>();
                        clickParams.put("package_name", packageName);
                        clickParams.put("class_name", className);
                        onEvent("launch_app", clickParams);
                    } else if (type == 1) {
                        // This local query is used only as the analytics key in this branch.
                        query = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
                        Uri linkUrl = Uri.parse(cursor.getString(cursor.getColumnIndex("link_url")));
                        Intent intent = new Intent(Intent.ACTION_VIEW, linkUrl);
                        // Chrome is tried first; if it is missing or fails, a chooser opens, and a
                        // toast appears if nothing can handle the link.
                        if (!openLinkInChrome(intent)) {
                            try {
                                startActivity(Intent.createChooser(intent, getString(R.string.open_with)));
                            } catch (Exception e) {
                                Toast.makeText(LauncherSearchOverlayActivity.this, getString(R.string.toast_activity_not_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Clears both the bar and the stored query to "".
                        updateSearchBarQuery(null);
                        hideKeyboard(searchView);
                        Map<String, String> clickParams = new HashMap<>();
                        // aff is left out when the link has no host, for example a relative path.
                        if (linkUrl != null && linkUrl.getHost() != null) {
                            clickParams.put("aff", linkUrl.getHost());
                        }
                        clickParams.put("key", query);
                        clickParams.put("package_name", "com.home.horoscope");
                        onEvent("sitesuggest_clicked", clickParams);
                    } else {
                        // The stored query is updated first so that the results screen receives
                        // it: picking "news" sets this.query to "news" before navigating.
                        updateSearchBarQuery(cursor.getString(cursor.getColumnIndex("suggest_text_1")));
                        LauncherSearchActivity.SearchNavigator.start(LauncherSearchOverlayActivity.this, LauncherSearchOverlayActivity.this.query, false, "search_overlay");
                        hideKeyboard(searchView);
                    }
                    // True tells SearchView the click is handled, so it does not fire its own
                    // suggestion intent.
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                return handleSuggestion(position);
            }

            @Override
            public boolean onSuggestionSelect(int position) {
                // Only highlighted (keyboard or d-pad): nothing is opened until it is clicked.
                return false;
            }
        });

        View editFrame = searchView.findViewById(R.id.search_edit_frame);
        ViewGroup.LayoutParams layoutParams = editFrame.getLayoutParams();
        // The side margins are cleared only when the edit frame's layout params carry margins.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.rightMargin = 0;
        }

        //noinspection ConstantConditions
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        if (searchManager != null) {
            // Ties the view to this activity's searchable configuration when the system returns
            // one.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        SearchSuggestionsAdapter adapter = new SearchSuggestionsAdapter(this, new SearchSuggestionsAdapter.SuggestionListener() {
            @Override
            public void onQueryChosen(String query) {
                // Choosing fills the bar without submitting it.
                updateSearchBarQuery(query);
            }

            @Override
            public void onQueryRemoved(String query) {
                deleteRecentSearchQuery(query);
                // Setting the current text again makes the view filter once more, so the deleted
                // entry drops out of the open list.
                searchView.setQuery(searchView.getQuery(), false);
            }

            @Override
            public void onAppLaunched(ComponentName componentName) {
                // NEW_TASK is added here, unlike in the suggestion-click path.
                startActivity(new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setComponent(componentName));
            }
        }, this::filterSuggestions);
        searchView.setSuggestionsAdapter(adapter);
    }

    private void onQuickLinkClicked(View view, QuickLink quickLink, int pos) {
        if (quickLink != null) {
            // Parsed only for its host, which the click event reports as aff.
            Uri link = Uri.parse(quickLink.getRurl());
            // The visit goes through a redirect endpoint whose parameters carry the target URL,
            // its host, the rank as id, the slot position and the screen tag. The slot at position
            // 2 sends pos=2&scr=search_overlay_ql.
            Uri uri = Uri.parse("https://links.example/redirect").buildUpon()
                    .appendQueryParameter("url", quickLink.getRurl())
                    .appendQueryParameter("aff", Uri.parse(quickLink.getRurl()).getHost())
                    .appendQueryParameter("id", quickLink.getRank())
                    .appendQueryParameter("pos", String.valueOf(pos))
                    .appendQueryParameter("scr", getScreenName() + "_ql")
                    .appendQueryParameter("gaid", Utilities.getGoogleAdvertisingId(this))
                    .build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!openLinkInChrome(intent)) {
                try {
                    startActivity(Intent.createChooser(intent, getString(R.string.open_with)));
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.toast_activity_not_found), Toast.LENGTH_SHORT).show();
                }
            }
            Map<String, String> clickParams = new HashMap<>();
            if (link.getHost() != null) {
                clickParams.put("aff", link.getHost());
            }
            clickParams.put("key", quickLink.getBrand());
            clickParams.put("id", quickLink.getRank());
            clickParams.put("package_name", "com.home.horoscope");
            onEvent("quicklinks_clicked", clickParams);
        }
    }

    private Cursor filterSuggestions(CharSequence constraint) {
        // Empty text returns no cursor, so nothing is suggested until at least one character is
        // typed.
        return TextUtils.isEmpty(constraint) ? null : querySearchSuggestions(constraint.toString());
    }

    private boolean openLinkInChrome(Intent intent) {
        // Returns true only when the Chrome package is enabled and starting the intent with it
        // succeeds.
        if (PackageUtils.isAppEnabled(getPackageManager(), "com.android.chrome", 0)) {
            intent.setPackage("com.android.chrome");
            try {
                startActivity(intent);
                return true;
            } catch (Exception e) {
                AppLogger.d("openLinkInChrome: error opening chrome, %s", e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Update the query value in the searchbar & activity.
     *
     * @param query to be shown in the searchbar
     */
    private void updateSearchBarQuery(@Nullable String query) {
        // TextUtils.equals handles null, so repeating the same value does nothing, while changing
        // "cats" to null stores "" and clears the bar.
        if (!TextUtils.equals(this.query, query)) {
            this.query = TextUtils.isEmpty(query) ? "" : query;
            searchView.setQuery(this.query, false);
        }
    }
}
