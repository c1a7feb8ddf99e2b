/*
 * Dialog that lets the user pick a crystal ball colour, where colours unlock according to how many
 * fortunes have been given. onCreate reads the stored selection and fortune count, builds the item
 * list and adapter, and shows the count. The adapter is attached to the RecyclerView only once the
 * dialog is shown. OK passes the adapter's selected item and index to the listener, if one was
 * set, and then dismisses; Cancel only dismisses.
 */
package com.belmerix.launcher3.crystalball;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.home.horoscope.R;

import java.util.ArrayList;
import java.util.List;

import app.horoscope.ItemClickListener;
import app.horoscope.AppSettingsStore;
import app.horoscope.SpacingDecoration;

public class CrystalBallDialog extends AlertDialog {
    private final Activity activity;
    private CrystalBallAdapter adapter;
    private ItemClickListener<CrystalBallItem> listener;

    CrystalBallDialog(Activity activity) {
        super(activity);

        this.activity = activity;
    }

    // Colors unlock as more fortunes have been given
    private List<CrystalBallItem> buildItems(int fortunesGiven) {
        List<CrystalBallItem> items = new ArrayList<>();

        // Each colour stays locked while fortunesGiven is below its threshold. For example, 30
        // fortunes unlock Blue, Pink and Electric, and Explosive needs 50. Blue is never locked.
        // Stored selections are indexes into this order, so reordering the list changes which
        // colour they point to.
        items.add(new CrystalBallItem("Blue", activity.getString(R.string.crystal_blue_description), false));
        items.add(new CrystalBallItem("Pink", activity.getString(R.string.crystal_pink_description), fortunesGiven < 10));
        items.add(new CrystalBallItem("Electric", activity.getString(R.string.crystal_electric_description), fortunesGiven < 25));
        items.add(new CrystalBallItem("Explosive", activity.getString(R.string.crystal_explosive_description), fortunesGiven < 50));
        items.add(new CrystalBallItem("Flower", activity.getString(R.string.crystal_flower_description), fortunesGiven < 75));
        items.add(new CrystalBallItem("Frozen", activity.getString(R.string.crystal_frozen_description), fortunesGiven < 100));
        items.add(new CrystalBallItem("Gem", activity.getString(R.string.crystal_gem_description), fortunesGiven < 150));
        items.add(new CrystalBallItem("Horoscope", activity.getString(R.string.crystal_horoscope_description), fortunesGiven < 200));
        items.add(new CrystalBallItem("Magical", activity.getString(R.string.crystal_magical_description), fortunesGiven < 250));
        items.add(new CrystalBallItem("Zoom", activity.getString(R.string.crystal_zoom_description), fortunesGiven < 500));

        return items;
    }


    /**
     * With no listener set, OK behaves like Cancel.
     */
    private void onOkClicked(View view) {
        if (listener != null) {
            listener.onItemClick(view, adapter.getSelectedItem(), adapter.selectedPosition);
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0, which is Blue, the item that is always unlocked.
        int selected = AppSettingsStore.getInstance(activity).getInt("SelectedPosition", 0);
        int fortunesGiven = AppSettingsStore.getInstance(activity).getInt("FortunesGiven", 0);
        adapter = new CrystalBallAdapter(activity, buildItems(fortunesGiven), selected);

        setContentView(R.layout.dialog_crystal_ball);

        findViewById(R.id.crystal_ball_ok_button).setOnClickListener(this::onOkClicked);
        findViewById(R.id.crystal_ball_cancel_button).setOnClickListener(this::onCancelClicked);
        TextView counter = findViewById(R.id.crystal_ball_dialog_counter);
        // The count is passed as the format argument of the counter string.
        counter.setText(activity.getString(R.string.crystal_ball_fortune_text, fortunesGiven));

        RecyclerView recyclerView = findViewById(R.id.crystal_ball_recycler);
        // The 8dp gap is converted to pixels before it is given to the decoration.
        recyclerView.addItemDecoration(new SpacingDecoration(Utilities.pxFromDp(8)));
        // The adapter is set in the show listener, so rows bind only after the dialog is visible.
        setOnShowListener(dialog -> applyAdapter(recyclerView, dialog));
    }

    private void applyAdapter(RecyclerView recyclerView, DialogInterface dialog) {
        recyclerView.setAdapter(adapter);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Must be called before OK is pressed for the selection to be delivered.
     */
    public void setListener(ItemClickListener<CrystalBallItem> listener) {
        this.listener = listener;
    }
}
