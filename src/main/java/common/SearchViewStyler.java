/*
 * Wraps one AppCompat SearchView and finds its inner views by AppCompat's own ids. Every setter
 * returns the styler, so calls chain, as in
 * SearchViewStyler.from(v).setTextColor(c).setIconColor(c).
 */
package common;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

/** Colours the parts of an AppCompat search view. */
public class SearchViewStyler {

    private final SearchView view;

    private SearchViewStyler(SearchView view) {
        this.view = view;
    }

    public static SearchViewStyler from(SearchView view) {
        return new SearchViewStyler(view);
    }

    /**
     * A view missing from the layout is skipped, since findViewById then returns null.
     */
    private SearchViewStyler tint(int id, int color) {
        ImageView icon = view.findViewById(id);
        if (icon != null) icon.setColorFilter(color);
        return this;
    }

    /**
     * Both text setters cast the search text field without a null check, so that id must be
     * present in the layout.
     */
    public SearchViewStyler setTextColor(int color) {
        ((TextView) view.findViewById(androidx.appcompat.R.id.search_src_text)).setTextColor(color);
        return this;
    }

    public SearchViewStyler setHintColor(int color) {
        ((TextView) view.findViewById(androidx.appcompat.R.id.search_src_text)).setHintTextColor(color);
        return this;
    }

    public SearchViewStyler setIconColor(int color) {
        // The collapsed search button and the magnifier icon beside the text take the same colour.
        return tint(androidx.appcompat.R.id.search_button, color).tint(androidx.appcompat.R.id.search_mag_icon, color);
    }

    public SearchViewStyler setCloseIconColor(int color) {
        return tint(androidx.appcompat.R.id.search_close_btn, color);
    }

    public SearchViewStyler setSubmitIconColor(int color) {
        return tint(androidx.appcompat.R.id.search_go_btn, color);
    }

    public SearchViewStyler setVoiceIconColor(int color) {
        return tint(androidx.appcompat.R.id.search_voice_btn, color);
    }

    public SearchViewStyler setBackgroundColor(int color) {
        // Colours the whole SearchView, not just its text field.
        view.setBackgroundColor(color);
        return this;
    }
}
