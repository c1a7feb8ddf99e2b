/*
 * Flattens the editor's content into one list of mixed items: the RESET marker, IconSelection
 * cells, the EMPTY marker and IconPack rows. updateData and setEmptyState change the inputs and
 * rebuild the whole list. Selections render as image cells one span wide and everything else as
 * full-width text rows. The caller must therefore install createSpanSizeLookup on a
 * GridLayoutManager with SPAN_COUNT spans.
 */
package common;

import android.app.Activity;
import android.content.pm.LauncherActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The icon editor's list: a reset row, the installed packs' icons for the app (one grid cell each),
 * a row per installed pack that opens its picker, and a note when no pack offers an icon.
 */
public class IconPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Must match the span count of the editor's grid. */
    private static final int SPAN_COUNT = 4;
    /**
     * Marker objects, compared by identity, that tell the reset row from the no-icon note.
     */
    private static final Object RESET = new Object();
    private static final Object EMPTY = new Object();

    private final Activity activity;
    private final Runnable onReset;
    private final Consumer<IconSelection> onSelect;
    private final Consumer<IconPack> onOpenPack;
    private final List<Object> items = new ArrayList<>();
    private List<IconSelection> selections = Collections.emptyList();
    private List<IconPack> packs = Collections.emptyList();
    private boolean emptyState;

    public IconPackAdapter(Activity activity, LauncherActivityInfo info, Runnable onReset,
                           Consumer<IconSelection> onSelect, Consumer<IconPack> onOpenPack) {
        this.activity = activity;
        this.onReset = onReset;
        this.onSelect = onSelect;
        this.onOpenPack = onOpenPack;
        // Builds the list at once, so the reset row shows before any data arrives.
        rebuild();
    }

    public void updateData(List<IconSelection> selections, List<IconPack> packs) {
        this.selections = selections;
        this.packs = packs;
        rebuild();
    }

    public void setEmptyState(boolean emptyState) {
        this.emptyState = emptyState;
        rebuild();
    }

    private void rebuild() {
        items.clear();
        items.add(RESET);
        items.addAll(selections);
        // Example: 3 selections and 2 packs give RESET, 3 cells and 2 pack rows (6 items). No
        // selections with emptyState set gives RESET, EMPTY and the 2 pack rows.
        if (emptyState && selections.isEmpty()) items.add(EMPTY);
        items.addAll(packs);
        notifyDataSetChanged();
    }

    public GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Four selections fill one grid row; any other item takes the whole row.
                return items.get(position) instanceof IconSelection ? 1 : SPAN_COUNT;
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is an image cell; type 0 is a text row shared by the reset, note and pack items.
        return items.get(position) instanceof IconSelection ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == 1 ? new ImageView(activity) : new TextView(activity);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.edit_icon_padding);
        view.setPadding(padding, padding, padding, padding);
        // Image cells get the fixed edit_icon_cell height; text rows wrap their content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                viewType == 1 ? activity.getResources().getDimensionPixelSize(R.dimen.edit_icon_cell) : ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof IconSelection) {
            // A pack without that drawable gives null, which leaves the cell blank.
            IconSelection selection = (IconSelection) item;
            ((ImageView) holder.itemView).setImageDrawable(
                    selection.getPack().getDrawable(selection.getResolved().resourceName));
            holder.itemView.setOnClickListener(v -> onSelect.accept(selection));
        } else if (item instanceof IconPack) {
            ((TextView) holder.itemView).setText(((IconPack) item).getTitle());
            holder.itemView.setOnClickListener(v -> onOpenPack.accept((IconPack) item));
        } else {
            ((TextView) holder.itemView).setText(item == RESET ? R.string.edit_icon_reset : R.string.edit_icon_no_pack_icon);
            // The note gets a null listener, so a text view recycled from a reset or pack row
            // loses its old click action.
            holder.itemView.setOnClickListener(item == RESET ? v -> onReset.run() : null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
