/*
 * Shows quick links as a fixed row of five slots, each with a round icon, a label and a loading
 * spinner. Slots past the stored links get a null item and show a loading label. Slots with a link
 * load their icon through a tracking image endpoint that carries the activity's screen name and
 * advertising id. The click listener given to the constructor is passed to the base adapter.
 */
package com.belmerix.launcher3.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.home.horoscope.R;
import com.belmerix.launcher3.api.quicklink.QuickLink;
import com.belmerix.launcher3.util.TrackingActivity;

import app.horoscope.AppSettingsStore;
import app.horoscope.BaseItemAdapter;
import app.horoscope.ItemClickListener;

class QuickLinkAdapter extends BaseItemAdapter<QuickLink, QuickLinkAdapter.QuickLinkViewHolder> {

    private final TrackingActivity activity;

    QuickLinkAdapter(Context context, ItemClickListener<QuickLink> listener) {
        // The placeholder and error drawables become defaults on this adapter's Glide request
        // manager, so each icon load uses them without repeating the options.
        super(context, Glide.with(context).applyDefaultRequestOptions(new RequestOptions()
                .placeholder(R.drawable.ic_placeholder_loading)
                .error(R.drawable.ic_placeholder_error)), listener);
        // The context must be a TrackingActivity, or construction throws ClassCastException.
        activity = (TrackingActivity) context;
    }

    @Override
    protected void onBindViewHolder(QuickLinkViewHolder holder, QuickLink data, int position) {
        // The spinner is shown on every bind and hidden once the image has loaded or failed.
        holder.progressBar.setVisibility(View.VISIBLE);
        if (data != null) {
            // Here id carries the link URL, while the click path sends the rank as id.
            Uri image = Uri.parse("https://links.example/getImageR").buildUpon()
                    .appendQueryParameter("url", data.getIurl())
                    .appendQueryParameter("aff", Uri.parse(data.getRurl()).getHost())
                    .appendQueryParameter("id", data.getRurl())
                    .appendQueryParameter("pos", String.valueOf(position))
                    .appendQueryParameter("scr", activity.getScreenName() + "_ql")
                    .appendQueryParameter("gaid", activity.getAdvertisingId())
                    .build();
            // Both callbacks return false, so Glide still puts the loaded or error drawable into
            // the icon; the callbacks only hide the spinner.
            getRequestManager().load(image).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).transform(new CircleCrop()).into(holder.icon);

            String label = data.getBrand();
            // in developer mode, prefix the label with the link source
            if (!TextUtils.isEmpty(data.getRurl())
                    && AppSettingsStore.getInstance(holder.itemView.getContext()).getBoolean("developer_mode", false)) {
                // A link containing the fixed domain string gets labels such as "SP - News"; any
                // other link gets "AM - News".
                String domain = data.getRurl().contains("siteplug.com") ? "SP" : "AM";
                label = String.format("%s - %s", domain, data.getBrand());
            }
            holder.label.setText(label);
        } else {
            // An empty slot clears any recycled icon; its spinner, made visible above, stays
            // visible because no load runs to hide it.
            holder.icon.setImageDrawable(null);
            holder.label.setText(R.string.loading);
        }
    }

    @Override
    public QuickLink getItem(int position) {
        // With 3 stored links, positions 0 to 2 return links and positions 3 and 4 return null.
        return position < super.getItemCount() ? super.getItem(position) : null;
    }

    @Override
    public int getItemCount() {
        // always show 5 quicklink slots, missing items are shown as loading
        return 5;
    }

    @NonNull
    @Override
    public QuickLinkViewHolder onCreateViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return new QuickLinkViewHolder(inflater.inflate(R.layout.activity_launcher_search_item_shortcut, parent, false));
    }

    /**
     * Holds the slot's icon, label and spinner, looked up once when the item view is inflated.
     */
    static class QuickLinkViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView label;
        private final ProgressBar progressBar;

        QuickLinkViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.label);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
