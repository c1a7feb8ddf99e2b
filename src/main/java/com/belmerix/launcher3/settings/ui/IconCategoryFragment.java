/*
 * Shows one icon pack category as a grid inside EditIconSelectActivity. newInstance stores only
 * the pack's package name and the category's index, so a recreated fragment reloads the pack and
 * finds the category again by index. The grid adapter and its items are inner classes of the
 * activity, and a tap sends the icon to the activity.
 */
package com.belmerix.launcher3.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.R;

import java.util.ArrayList;
import java.util.List;

import common.IconPack;
import common.IconPackUtils;

/** The grid of one category of the picker's icon pack; a tap picks the icon. */
public class IconCategoryFragment extends Fragment {

    public interface OnIconSelectedListener {
        void onIconSelected(IconPack.Icon icon);
    }

    public static Fragment newInstance(IconPack pack, IconPack.Category category) {
        Bundle args = new Bundle();
        args.putString("package_name", pack.getPackageName());
        // The index stays valid only if loadPack returns the categories in the same order each
        // time.
        args.putInt("category", pack.getCategories().indexOf(category));
        Fragment fragment = new IconCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IconPack pack = IconPackUtils.loadPack(requireContext(), requireArguments().getString("package_name"));
        IconPack.Category category = pack.getCategories().get(requireArguments().getInt("category"));
        // The cast requires this host; any other activity would throw ClassCastException.
        EditIconSelectActivity activity = (EditIconSelectActivity) requireActivity();
        // Creating an inner-class instance needs the outer instance, hence activity.new here and
        // adapter.new below.
        EditIconSelectActivity.IconGridAdapter adapter = activity.new IconGridAdapter(activity,
                (view, item, position) -> {
                    // The guard keeps taps beyond the category's icons from reaching
                    // onIconSelected.
                    if (position < category.getIconCount()) {
                        activity.onIconSelected(category.getIcon(position));
                    }
                });
        List<EditIconSelectActivity.IconGridAdapter.ListItem> items = new ArrayList<>();
        for (int i = 0; i < category.getIconCount(); i++) {
            items.add(adapter.new IconItem(category.getIcon(i)));
        }
        adapter.setItems(items);
        RecyclerView grid = new RecyclerView(requireContext());
        // The column count comes from resources, so it can differ by screen configuration.
        grid.setLayoutManager(new GridLayoutManager(requireContext(), getResources().getInteger(R.integer.icon_grid_columns)));
        grid.setAdapter(adapter);
        return grid;
    }
}
