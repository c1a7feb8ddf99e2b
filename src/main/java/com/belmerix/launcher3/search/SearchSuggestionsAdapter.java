/*
 * Renders suggestion cursor rows in the search dropdown, picking each row's icon, trailing action
 * and label from its suggest_type. Rows come from the filter provider passed in, which the cursor
 * adapter calls with the typed text. Taps on icons and action buttons become listener calls for
 * choosing a query, removing a history entry or launching an app.
 */
package com.belmerix.launcher3.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.home.horoscope.R;

import app.horoscope.AppLogger;
import app.horoscope.TextFormatter;

class SearchSuggestionsAdapter extends CursorAdapter {

    /**
     * Callbacks from the host screen: history and search-suggestion icon taps both use
     * onQueryChosen, and both app buttons use onAppLaunched.
     */
    public interface SuggestionListener {
        void onQueryChosen(String query);

        void onQueryRemoved(String query);

        void onAppLaunched(ComponentName componentName);
    }

    private final Context context;
    private final RequestManager imageLoader;
    private final LayoutInflater inflater;
    private final SuggestionListener listener;

    SearchSuggestionsAdapter(Context context, SuggestionListener listener, FilterQueryProvider filterQueryProvider) {
        // Starts without a cursor; true turns on auto-requery, so changes to the cursor's data
        // refresh the list.
        super(context, null, true);
        this.context = context;
        this.imageLoader = Glide.with(context);
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        // Filtering calls this provider with the typed text, and the cursor it returns replaces
        // the current one.
        setFilterQueryProvider(filterQueryProvider);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int type = cursor.getInt(cursor.getColumnIndex("suggest_type"));
        String suggestion = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
        // The holder was attached as the view's tag when newView created it.
        SuggestionViewHolder holder = (SuggestionViewHolder) view.getTag();
        // Icon and label are reset on every bind because a recycled row may have held a different
        // type.
        holder.icon.setImageDrawable(null);
        holder.title.setText(TextFormatter.format(suggestion));
        holder.label.setVisibility(View.GONE);
        switch (type) {
            // Previous user query
            case 0: {
                holder.icon.setImageResource(R.drawable.ic_history_light_24dp);
                // Tapping the history icon fills the bar; the close action removes the entry.
                holder.icon.setOnClickListener(v -> onHistoryClicked(suggestion, v));
                holder.action.setImageResource(R.drawable.ic_close_light_24dp);
                holder.action.setOnClickListener(v -> onHistoryRemoveClicked(suggestion, v));
                holder.action.setVisibility(View.VISIBLE);
                break;
            }

            // Search suggestions
            case 2: {
                holder.icon.setImageResource(R.drawable.ic_search_light_24dp);
                holder.icon.setOnClickListener(v -> onSearchClicked(suggestion, v));
                holder.action.setVisibility(View.GONE);
                break;
            }

            // Installed apps
            case 3: {
                String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                String activityName = cursor.getString(cursor.getColumnIndex("class_name"));
                ComponentName componentName = new ComponentName(packageName, activityName);
                try {
                    // The activity's own icon is used, with a default icon when the component is
                    // not found.
                    Drawable icon = this.context.getPackageManager().getActivityIcon(componentName);
                    holder.icon.setImageDrawable(icon);
                } catch (PackageManager.NameNotFoundException e) {
                    AppLogger.d("bindView: error loading application icon, %s", e.getMessage());
                    holder.icon.setImageResource(R.mipmap.ic_launcher_default_package_round);
                }
                holder.icon.setOnClickListener(v -> onAppIconClicked(componentName, v));
                holder.action.setImageResource(R.drawable.ic_open_in_new_white_24dp);
                // The icon and the open-in-new action both launch the same component through the
                // same callback.
                holder.action.setOnClickListener(v -> onAppNewWindowClicked(componentName, v));
                holder.action.setVisibility(View.VISIBLE);
                break;
            }
            // Site suggestions
            case 1: {
                String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                // Sponsored rows load their icon from the row's URL.
                imageLoader.load(imageUrl).into(holder.icon);
                // Clears any listener left on a recycled row by an app or history binding.
                holder.icon.setOnClickListener(null);
                holder.label.setText(R.string.sponsored_link);
                holder.label.setVisibility(View.VISIBLE);
                holder.action.setVisibility(View.GONE);
                break;
            }
            // CPA offers
            case 4: {
                String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                imageLoader.load(imageUrl).into(holder.icon);
                holder.icon.setOnClickListener(null);
                holder.label.setText(R.string.sponsored_app);
                holder.label.setVisibility(View.VISIBLE);
                holder.action.setVisibility(View.GONE);
            }
        }
    }

    private void onHistoryClicked(String item, View v) {
        listener.onQueryChosen(item);
    }

    private void onHistoryRemoveClicked(String item, View v) {
        listener.onQueryRemoved(item);
    }

    private void onSearchClicked(String query, View v) {
        listener.onQueryChosen(query);
    }

    private void onAppIconClicked(ComponentName componentName, View v) {
        listener.onAppLaunched(componentName);
    }

    private void onAppNewWindowClicked(ComponentName componentName, View v) {
        listener.onAppLaunched(componentName);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.search_suggestion, parent, false);
        SuggestionViewHolder holder = new SuggestionViewHolder(view);
        // The holder attaches itself as the view's tag, so only the root view is returned.
        return holder.root;
    }

    static class SuggestionViewHolder {
        private final View root;
        private final ImageView icon;
        private final TextView title;
        private final TextView label;
        private final ImageView action;

        SuggestionViewHolder(View root) {
            // Tagging the root lets bindView fetch the holder without looking the views up again.
            root.setTag(this);
            this.root = root;
            icon = root.findViewById(R.id.edit_query);
            title = root.findViewById(android.R.id.text1);
            label = root.findViewById(android.R.id.text2);
            action = root.findViewById(android.R.id.closeButton);
        }
    }
}
