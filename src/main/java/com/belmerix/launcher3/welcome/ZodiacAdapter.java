/*
 * Binds each zodiac sign string to a grid cell that shows an icon looked up by name and the sign's
 * name in capitals. Clicks go back to an optional listener with the clicked cell view and its
 * sign. Each cell's height is set to one fifth of the list height.
 */
package com.belmerix.launcher3.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.home.horoscope.R;

import java.util.Locale;

public class ZodiacAdapter extends RecyclerView.Adapter<ZodiacAdapter.ZodiacViewHolder> {

    private final Context      context;
    private final String[]    zodiacs;
    private final OnZodiacClickListener listener;

    ZodiacAdapter(final Context context, final String[] zodiacs, final OnZodiacClickListener listener) {
        this.context = context;
        this.zodiacs = zodiacs;
        this.listener = listener;
    }

    private void dispatchClick(final String sign, final View view) {
        // With no listener, clicks are ignored.
        if (null != listener) {
            listener.onItemClick(view, sign);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ZodiacViewHolder holder, final int position) {
        final String sign = zodiacs[position];

        // For example, "Leo" looks up the drawable named "compat_leo"; lowercasing uses the
        // device's default locale.
        final String iconValue = "compat_" + sign.toLowerCase(Locale.getDefault());
        final String packageName = holder.iconView.getContext().getPackageName();
        int iconRes = Utilities.getDrawableForName(holder.iconView.getResources(), iconValue, packageName);
        // A result of zero or below means no drawable has that name, so the generic constellations
        // icon is shown.
        if (iconRes <= 0) {
            iconRes = R.drawable.ic_constellations;
        }

        holder.iconView.setImageResource(iconRes);
        holder.titleView.setText(sign.toUpperCase());
        // The click listener is set on every bind, so a recycled cell reports the sign it
        // currently shows.
        holder.itemView.setOnClickListener(v -> dispatchClick(sign, v));
    }

    @NonNull
    @Override
    public ZodiacViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.grid_item_zodiac, parent, false /* attachToRoot */);
        // five rows fill the list height
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Inflating against the parent gives the grid's layout params. With a list measured at
        // 1000 px, each row is set to 200 px.
        layoutParams.height = parent.getMeasuredHeight() / 5;
        view.setLayoutParams(layoutParams);

        return new ZodiacViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return zodiacs.length;
    }

    /**
     * Holds the cell's icon and title views, found by the platform ids icon and title in the item
     * layout.
     */
    static class ZodiacViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;
        private final TextView  titleView;

        ZodiacViewHolder(final View itemView) {
            super(itemView);
            iconView = itemView.findViewById(android.R.id.icon);
            titleView = itemView.findViewById(android.R.id.title);

        }
    }

    public interface OnZodiacClickListener {
        void onItemClick(View v, String sign);
    }
}
