/*
 * Tracks which rows of a RecyclerView are checked, as one set of adapter positions shared by all
 * bound rows. Subclasses call bindCheckBox when they bind a row, so a tap on the row or on its
 * checkbox updates the set and tells the listener. selectAll rewrites the set in one step and
 * rebinds every row, and getSelectedPositions reads the set back in ascending order.
 */
package cn.com.ralvilix.trade;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Base adapter for RecyclerViews that support multi-select via checkboxes.
 */
public abstract class CheckableAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /** Callback for selection state changes. */
    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    /**
     * Holds each position as it was reported when its checkbox changed; being a set, a position
     * appears at most once.
     */
    protected HashSet<Integer> selectedPositions = new HashSet<>();
    protected OnSelectionChangedListener listener;

    /**
     * The listener may be null, in which case checkbox changes still update the set but no
     * callback is made.
     */
    public CheckableAdapter(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Select or deselect all items.
     */
    public final void selectAll(boolean select) {
        // Clearing first means selectAll(false) leaves nothing selected, while selectAll(true)
        // selects exactly 0 to getItemCount() - 1, e.g. 0, 1 and 2 for three items.
        selectedPositions.clear();
        if (select) {
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                selectedPositions.add(i);
            }
        }
        // Rebinds every row so visible checkboxes can reflect the new set; the selection listener
        // is not called here.
        notifyDataSetChanged();
    }

    /**
     * Get the currently selected positions (sorted ascending).
     */
    public final int[] getSelectedPositions() {
        int[] result = new int[selectedPositions.size()];
        int index = 0;
        for (int pos: selectedPositions) {
            result[index++] = pos;
        }
        // HashSet order is unspecified, so the copy is sorted: a set of {7, 2, 4} comes back as
        // [2, 4, 7], and an empty set gives an empty array.
        Arrays.sort(result);
        return result;
    }

    /**
     * Wire up a checkbox in a ViewHolder: set click behavior on the item view
     * and listen for check state changes.
     */
    protected final void bindCheckBox(final RecyclerView.ViewHolder viewHolder, final CheckBox checkBox) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox fires the change listener below, so row taps and direct
                // checkbox taps go down the same path.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // The position is read when the check changes, not when the row is bound, since a
                // holder can be rebound to another row.
                int pos = viewHolder.getLayoutPosition();
                if (isChecked) {
                    if (!selectedPositions.contains(pos)) {
                        selectedPositions.add(pos);
                    }
                } else {
                    selectedPositions.remove(pos);
                }
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });
    }
}
