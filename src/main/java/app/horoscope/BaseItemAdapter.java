/*
 * Keeps the rows in one list and leaves view creation and binding to subclasses, which receive the
 * shared inflater and the row's item rather than only a position. Each bind installs a tap handler
 * that looks up the row's position when the row is tapped. The list can be replaced, appended to
 * or shortened, each with the matching notification.
 */
package app.horoscope;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a plain list of items, with the image loader its rows use and a listener for
 * taps on a row (given the row's item as {@link #getItem} returns it).
 */
public abstract class BaseItemAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final LayoutInflater inflater;
    private final RequestManager requestManager;
    private final ItemClickListener<T> listener;
    private final List<T> items = new ArrayList<>();

    protected BaseItemAdapter(Context context, RequestManager requestManager, ItemClickListener<T> listener) {
        this.inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
        this.listener = listener;
    }

    protected abstract void onBindViewHolder(VH holder, T item, int position);

    public abstract VH onCreateViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent, int viewType);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Reads the position at tap time, not bind time, so a row moved by inserts or removals
        // still reports its current item. A row that is being removed (NO_POSITION) is ignored, as
        // is every tap when no listener was given.
        holder.itemView.setOnClickListener(v -> {
            int current = holder.getBindingAdapterPosition();
            if (listener != null && current != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, getItem(current), current);
            }
        });
        onBindViewHolder(holder, getItem(position), position);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list just empties the adapter.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * This is the adapter's own list, not a copy; changing it directly sends no change
     * notification.
     */
    public List<T> getItems() {
        return items;
    }

    /** Appends a page of items. */
    public void addItems(List<T> more) {
        int start = items.size();
        items.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    /**
     * Removes and announces the one row; later rows shift down by one.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    protected RequestManager getRequestManager() {
        return requestManager;
    }
}
