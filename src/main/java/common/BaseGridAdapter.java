/*
 * Base for grid adapters. It passes the context, a Glide request manager bound to that context,
 * and the click listener to BaseItemAdapter.
 */
package common;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.horoscope.BaseItemAdapter;
import app.horoscope.ItemClickListener;

/** A list adapter for a grid of items in the given grid style. */
public abstract class BaseGridAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseItemAdapter<T, VH> {

    protected BaseGridAdapter(Context context, GridStyles styles, ItemClickListener<T> listener) {
        super(context, Glide.with(context), listener);
    }
}
