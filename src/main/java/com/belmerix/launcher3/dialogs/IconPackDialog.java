/*
 * Builds a pick list from two parallel lists, package names and labels: the default-icons entry
 * comes first, then each icon pack provider that CustomIconUtils reports. The index of the tapped
 * row selects the package name passed to the listener.
 */
package com.belmerix.launcher3.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.home.horoscope.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Lists the apps' own icons and the installed icon packs; a pick goes to the listener. */
public class IconPackDialog extends DialogFragment {

    public interface OnIconPackSelectedListener {
        void onIconPackSelected(String packName);
    }

    /**
     * This is a plain field, so a dialog that the system recreates has no listener until one is
     * set again, and picks made in it are dropped.
     */
    private OnIconPackSelectedListener listener;

    public static IconPackDialog newInstance() {
        return new IconPackDialog();
    }

    public void setOnIconPackSelectedListener(OnIconPackSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<String> packages = new ArrayList<>();
        final List<CharSequence> labels = new ArrayList<>();
        // Index 0 is the default entry. Adding to both lists in step keeps every row's index valid
        // in packages.
        packages.add("");
        labels.add(getString(R.string.icon_pack_default));
        for (Map.Entry<String, CharSequence> pack : CustomIconUtils.getPackProviders(requireContext()).entrySet()) {
            packages.add(pack.getKey());
            labels.add(pack.getValue());
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.icon_pack_title)
                .setItems(labels.toArray(new CharSequence[0]), (dialog, which) -> {
                    if (listener != null) listener.onIconPackSelected(packages.get(which));
                })
                .create();
    }
}
