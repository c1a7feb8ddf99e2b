/*
 * Shows LuckyCombo images in a RecyclerView and reports taps as adapter positions. Each holder
 * captures the click listener that is current when it is created.
 */
package com.belmerix.launcher3.luckynumbers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.R;

import java.util.ArrayList;

import app.horoscope.LuckyCombo;

public class ComboAdapter extends RecyclerView.Adapter<ComboAdapter.ComboViewHolder> {

    /**
     * The list is stored as given, not copied, so outside changes show up only after the matching
     * notify call.
     */
    private ArrayList<LuckyCombo> combos;
    private ComboClickListener clickListener;

    ComboAdapter(ArrayList<LuckyCombo> combos) {
        this.combos = combos;
    }


    @Override
    public void onBindViewHolder(ComboViewHolder holder, int i) {
        LuckyCombo combo = combos.get(i);
        holder.image.setImageResource(combo.getImageResource());
    }

    @Override
    public ComboViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_popular_lucky_combo, parent, false);
        // The listener is captured at holder creation, so setClickListener reaches only holders
        // created after it is called.
        return new ComboViewHolder(view, clickListener);
    }

    public void setClickListener(ComboClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return combos.size();
    }


    static class ComboViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        ComboViewHolder(View itemView, final ComboClickListener clickListener) {
            super(itemView);
            image = itemView.findViewById(R.id.combo_image);
            itemView.setOnClickListener(view -> dispatchClick(clickListener, view));
        }

        private void dispatchClick(ComboClickListener listener, View view) {
            if (listener != null) {
                // The position is NO_POSITION while the item is being removed or the layout is
                // pending; such taps are dropped.
                int index = getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    listener.onComboSelected(index);
                }
            }
        }
    }

    public interface ComboClickListener {
        /**
         * Receives the adapter position, an index into the list held by the adapter.
         */
        void onComboSelected(int position);
    }

}
