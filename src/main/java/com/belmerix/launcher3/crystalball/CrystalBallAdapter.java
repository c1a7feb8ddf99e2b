/*
 * Shows the crystal ball colours as a list, each row with a title, a lock icon and an image loaded
 * from app assets. The adapter keeps the selected index: selectedPosition picks which row is drawn
 * as activated, and the dialog reads it when OK is pressed. Tapping an unlocked row moves the
 * selection, redraws every row and saves the new index. Tapping a locked row only shows that
 * item's description in a toast.
 */
package com.belmerix.launcher3.crystalball;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.home.horoscope.R;

import java.util.List;

import app.horoscope.AppLogger;
import app.horoscope.AppSettingsStore;

public class CrystalBallAdapter extends RecyclerView.Adapter<CrystalBallAdapter.CrystalBallViewHolder> {
    private Context context;
    /**
     * Package-private so the dialog can read it when OK is pressed; it is used as an index into
     * items.
     */
    int selectedPosition;
    private List<CrystalBallItem> items;

    CrystalBallAdapter(Context context, List<CrystalBallItem> items, int selected) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selected;
    }

    public class CrystalBallViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final ImageView lockIcon;
        private final TextView title;

        public CrystalBallViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(android.R.id.icon);
            lockIcon = itemView.findViewById(R.id.lock);
            title = itemView.findViewById(android.R.id.title);
        }

        public void bind(CrystalBallItem item) {
            try {
                title.setText(item.colorName);
                // Resource id 0 clears the lock image on unlocked rows, which matters because rows
                // are reused.
                lockIcon.setImageResource(item.locked ? android.R.drawable.ic_lock_lock : 0);
                Glide.with(icon)
                        .load("file:///android_asset/lottie/" + item.colorName.toLowerCase() + "/img_3.webp")
                        .override(512, 512)
                        .into(icon);
            } catch (Exception e) {
                AppLogger.d("setData: error loading image from assets, %s", e.getMessage());
            }
        }
    }

    private void onItemClick(CrystalBallItem item, CrystalBallViewHolder holder, View view) {
        if (item.locked) {
            Toast.makeText(context, item.description, Toast.LENGTH_LONG).show();
        } else {
            // getAdapterPosition returns -1 (NO_POSITION) when the holder is not currently bound;
            // in that case the selection falls back to 0.
            selectedPosition = holder.getAdapterPosition();
            if (selectedPosition < 0) {
                selectedPosition = 0;
            }
            // Every row is rebound so the previously selected row also loses its activated state.
            notifyDataSetChanged();
            // Saved under "SelectedPositionTemp", a different key from the "SelectedPosition" that
            // the dialog reads when it opens.
            AppSettingsStore.getInstance(context).putInt("SelectedPositionTemp", selectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CrystalBallViewHolder holder, int position) {
        CrystalBallItem item = items.get(position);

        holder.bind(item);

        holder.itemView.setActivated(selectedPosition == position);
        // The listener is set again on each bind, so it always holds the item for the row's
        // current position.
        holder.itemView.setOnClickListener(view -> onItemClick(item, holder, view));
    }

    /**
     * selectedPosition must be a valid index into items; an out-of-range value throws
     * IndexOutOfBoundsException.
     */
    CrystalBallItem getSelectedItem() {
        return items.get(selectedPosition);
    }


    @NonNull
    @Override
    public CrystalBallViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        return new CrystalBallViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_crystal_ball_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }
}
