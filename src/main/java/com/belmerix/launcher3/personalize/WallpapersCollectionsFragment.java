/*
 * Shows wallpaper collections as an endlessly scrolling list. The view model is asked for one page
 * at a time, each result is appended to an adapter that outlives the view, and tapping a
 * collection opens its wallpapers. The adapter mixes two kinds of rows: collection cards and a
 * single credit footer, which moves to the end each time a page arrives. Paging starts at page 1
 * and stops requesting once the counter reaches 50, and an empty first result shows the
 * empty-state text instead of the list.
 */
package com.belmerix.launcher3.personalize;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.home.horoscope.R;
import com.belmerix.launcher3.personalize.wallpapers.ui.CollectionWallpapersActivity;

import java.util.ArrayList;
import java.util.List;

import app.horoscope.WallpaperPhoto;
import app.horoscope.CollectionsResponse;
import app.horoscope.WallpapersViewModel;
import app.horoscope.InfiniteScrollListener;
import app.horoscope.WallpaperCollection;
import app.horoscope.AppLogger;
import app.horoscope.Analytics;
import app.horoscope.BaseItemAdapter;
import app.horoscope.Fonts;

public class WallpapersCollectionsFragment extends PersonalizeFragment {

    /**
     * Current page number; it starts at 1 and is raised by loadNextPage before each further
     * request.
     */
    private int page = 1;
    private CollectionsAdapter adapter;
    private InfiniteScrollListener scrollListener;
    private ProgressBar progressBar;
    private TextView emptyText;

    private WallpapersViewModel viewModel;

    /**
     * Returns null; this fragment inflates its own RecyclerView and sets its adapter in
     * onCreateView.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return null;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so the view model lives as long as the fragment rather than its
        // view.
        viewModel = new ViewModelProvider(this).get(WallpapersViewModel.class);

        // Created here rather than with the view so that loaded rows survive the view being
        // destroyed and rebuilt, which onViewCreated relies on.
        adapter = new CollectionsAdapter(requireContext(), new CollectionsAdapter.OnCollectionClickListener() {
            @Override
            public void onCollectionClick(WallpaperCollection collection) {
                openCollection(collection);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wallpapers_collections, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.collections_recycler_view);

        // The listener is handed loadNextPage as its callback, and onPageLoaded tells it through
        // onLoadComplete when a page has arrived.
        recyclerView.addOnScrollListener(scrollListener = new InfiniteScrollListener(recyclerView, () -> loadNextPage()));

        recyclerView.setAdapter(adapter);

        progressBar = root.findViewById(R.id.collections_progress_bar);
        emptyText = root.findViewById(R.id.collections_empty_text);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated view shows the pages the adapter kept; only an empty list asks for its page.
        if (adapter.getItemCount() == 0) {
            requestPage();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Handles one page result. Observers on that LiveData are removed first, so a later emission
     * from the same source cannot append the page again.
     */
    private void onPageLoaded(LiveData<CollectionsResponse> data, CollectionsResponse response) {
        data.removeObservers(getViewLifecycleOwner());

        scrollListener.onLoadComplete();
        progressBar.setVisibility(View.GONE);

        List<CollectionsAdapter.CollectionItem> items = new ArrayList<>();

        // A null response, or one with no collections, adds nothing. The empty text appears only
        // if the list has no rows at all, so a short final page leaves earlier pages and their
        // footer in place.
        if (response != null && response.getCollections().size() > 0) {
            emptyText.setVisibility(View.GONE);

            // Drop the footer of the previous page; a new one is appended below.
            if (adapter.getItemCount() > 0) {
                // Example: after page 1 with 20 collections, the adapter holds 21 rows. Here row
                // 20, the footer, is removed, and page 2 with 20 more brings the total to 41,
                // still ending in one footer.
                adapter.removeItem(adapter.getItemCount() - 1);
            }

            for (WallpaperCollection collection : response.getCollections()) {
                items.add(adapter.new CollectionEntry(collection));
            }

            items.add(adapter.new PoweredByItem());

            // The first page replaces the list through setItems, and later pages are appended.
            if (adapter.getItemCount() == 0) {
                adapter.setItems(items);
            } else {
                adapter.addItems(items);
            }

        } else {
            if (adapter.getItemCount() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void openCollection(WallpaperCollection collection) {
        Analytics.logEvent(requireContext(), "wallpaper_collection_clicked", null);

        // Passes the collection id, photo count, title and the URL of its first photo to the
        // wallpapers screen.
        CollectionWallpapersActivity.start(
                requireContext(), collection.getId(), collection.getPhotoCount(), collection.getTitle(),
                collection.getPhotos().get(0).getUrl());
    }

    /**
     * Increments before checking, so successive calls request pages 2 through 49. The call that
     * raises page to 50 returns false and sends no request, and later calls keep raising the
     * counter without requesting. True means a request was sent.
     */
    private boolean loadNextPage() {
        if (++page < 50) {
            requestPage();
            return true;
        }
        return false;
    }

    private void requestPage() {
        // Asks for the current page, passing 20 as the second argument. The LiveData is observed
        // on the view lifecycle, so updates stop once the view is destroyed.
        LiveData<CollectionsResponse> data = viewModel.getCollections(page, 20);

        data.observe(getViewLifecycleOwner(), response -> onPageLoaded(data, response));
    }

    public static WallpapersCollectionsFragment newInstance() {
        return new WallpapersCollectionsFragment();
    }

    @Override
    public String getScreenTitle(Context context) {
        return context.getString(R.string.collections);
    }

    static class CollectionsAdapter extends BaseItemAdapter<CollectionsAdapter.CollectionItem, CollectionsAdapter.BaseViewHolder> {

        private final OnCollectionClickListener clickListener;

        CollectionsAdapter(Context context, OnCollectionClickListener clickListener) {
            super(context, Glide.with(context), null);
            this.clickListener = clickListener;
        }

        /**
         * Builds the credit footer in code: a full-width, centered, white 16sp label on a dark
         * grey background, padded 16dp at the sides and 24dp above and below.
         */
        private View createFooterView(Context context) {
            TextView poweredByTextView = new TextView(context);

            poweredByTextView.setBackgroundColor(Color.parseColor("#FF424243"));
            poweredByTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            int sidePadding = Utilities.pxFromDp(16.0f);
            int topPadding = Utilities.pxFromDp(24.0f);

            poweredByTextView.setPadding(sidePadding, topPadding, sidePadding, topPadding);
            poweredByTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            poweredByTextView.setText(context.getString(R.string.powered_by_pexels));
            poweredByTextView.setTextColor(Color.WHITE);
            poweredByTextView.setTypeface(Fonts.get(context, Fonts.Font.ROBOTO_MEDIUM));
            poweredByTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);

            return poweredByTextView;
        }

        @Override
        protected void onBindViewHolder(BaseViewHolder holder, CollectionItem item, int position) {
            // Only collection rows need data; the footer view is complete as built.
            if (holder instanceof CollectionViewHolder) {
                ((CollectionViewHolder) holder)
                        .bind(getRequestManager(), (CollectionEntry) item);
            }
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(LayoutInflater inflater,
                                                 @NonNull ViewGroup parent, int viewType) {
            // View type 0 is a collection card and 1 is the footer, matching the values the item
            // classes pass to CollectionItem; any other type throws.
            switch (viewType) {

                case 0:
                    return new CollectionViewHolder(inflater.inflate(
                            R.layout.fragment_wallpapers_collections_collection_item, parent, false));

                case 1:
                    return new PoweredByViewHolder(createFooterView(parent.getContext()));
            }

            throw new IllegalArgumentException("Unrecognized view type, " + viewType);
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).viewType;
        }

        /**
         * Each row carries its view type, which getItemViewType reads for the adapter.
         */
        abstract static class CollectionItem {
            private final int viewType;

            CollectionItem(int viewType) {
                this.viewType = viewType;
            }
        }

        /**
         * Not static, so instances are created through an adapter, as in adapter.new
         * CollectionEntry(...).
         */
        class CollectionEntry extends CollectionItem {
            private final WallpaperCollection collection;

            CollectionEntry(WallpaperCollection collection) {
                super(0);
                this.collection = collection;
            }
        }

        class PoweredByItem extends CollectionItem {
            PoweredByItem() {
                super(1);
            }
        }

        abstract class BaseViewHolder<T extends CollectionItem> extends RecyclerView.ViewHolder {
            BaseViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        class PoweredByViewHolder extends BaseViewHolder<PoweredByItem> {
            PoweredByViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        class CollectionViewHolder extends BaseViewHolder<CollectionEntry> {
            private final ImageView imageView;
            private final TextView titleView;
            private final TextView countView;

            CollectionViewHolder(@NonNull View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.collection_image);
                titleView = itemView.findViewById(R.id.collection_title);
                countView = itemView.findViewById(R.id.collection_count);
            }

            /**
             * The card uses the first photo. Its color string becomes the placeholder, error and
             * fallback drawable, overriding the app-wide Glide defaults, and its preview URL is
             * loaded into the image.
             */
            void bind(RequestManager glide, CollectionEntry item) {
                WallpaperCollection collection = item.collection;
                // Any exception, such as a collection without photos or a color string that
                // Color.parseColor rejects, is logged and ends binding there. In that case the
                // title, count and click listener are not updated for that call.
                try {
                    WallpaperPhoto photo = collection.getPhotos().get(0);
                    int color = Color.parseColor(photo.getColor());
                    ColorDrawable placeholder = new ColorDrawable(color);
                    glide.load(photo.getSources().getPreviewUrl())
                            .placeholder(placeholder)
                            .error(placeholder)
                            .fallback(placeholder)
                            .into(imageView);

                    titleView.setText(collection.getTitle());
                    // Example: a photo count of 12 is shown as "12 Photos".
                    countView.setText(String.format("%s Photos", collection.getPhotoCount()));

                    itemView.setOnClickListener(view -> onItemClick(collection, view));
                } catch (Exception e) {
                    AppLogger.d("error binding collection, " + e.getMessage());
                }
            }

            private void onItemClick(WallpaperCollection collection, View view) {
                // Clicks are dropped when no listener was given.
                if (clickListener != null) {
                    clickListener.onCollectionClick(collection);
                }
            }
        }

        interface OnCollectionClickListener {
            void onCollectionClick(WallpaperCollection collection);
        }
    }
}
