/*
 * Base adapter for multi-select lists. It sets itself as the base class's item callback, so that
 * callback reaches accept, which toggles the item in selectedItems. Holders redraw their checkbox
 * on bind and on click. The selection holds the items themselves, so it relies on their equals and
 * hashCode. Each method that changes it reports the new count to the SelectionListener.
 */
package cn.com.ralvilix.talent.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.DataCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SelectAdapter<D> extends BaseListAdapter implements DataCallback<D> {
    /**
     * Holds item objects, not positions, so whether an item counts as selected depends on D's
     * equals and hashCode.
     */
    protected Set<D> selectedItems = new HashSet<>();
    protected SelectionListener selectionListener;

    public SelectAdapter(SelectionListener listener) {
        selectionListener = listener;
        // Sets this adapter as the inherited DataCallback, so calls to that callback land in
        // accept below.
        super.listener = this;
    }

    public interface SelectionListener {
        void onSelectionCountChanged(int count);
    }

    @Override
    public final void removeItems(List items) {
        // Selected entries for the removed items are dropped as well, so the count reported
        // matches the rows still shown.
        super.removeItems(items);
        selectedItems.removeAll(items);
        selectionListener.onSelectionCountChanged(selectedItems.size());
    }

    public final void selectAll() {
        // With no items, nothing changes and no count is reported.
        if (items==null) return;
        for (Object item : items) {
            // The set skips items already chosen; e.g. with 2 of 5 selected, the count reported
            // afterwards is 5.
            selectedItems.add((D) item);
        }
        notifyDataSetChanged();
        selectionListener.onSelectionCountChanged(selectedItems.size());
    }

    public final ArrayList<D> getSelectedItems() {
        // Returns a new list in the set's iteration order, which for a HashSet need not follow
        // list order.
        ArrayList<D> list = new ArrayList<>();
        for (D d : selectedItems) {
            list.add(d);
        }
        return list;
    }

    public final void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
        // The count is reported as 0 directly, since the set was just emptied.
        selectionListener.onSelectionCountChanged(0);
    }

    /**
     * Subclasses build the holder, which must be a CheckViewHolder so the checkbox gets bound.
     */
    protected abstract CheckViewHolder createViewHolder(ViewGroup parent);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    protected final boolean isItemSelected(int position) {
        return selectedItems.contains(getItem(position));
    }

    public class CheckViewHolder extends BaseViewHolder {
        private CheckBox checkBox;
        public CheckViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            // The checkbox takes no focus or clicks, so taps reach the row and its state is only
            // drawn from selectedItems.
            checkBox.setFocusable(false);
            checkBox.setClickable(false);
        }

        @Override
        public void update(int position) {
            super.update(position);
            updateCheckBox();
        }

        private void updateCheckBox() {
            if (isItemSelected(position)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Redrawing after super.onClick shows the selection as it stands once the base click
            // handling has finished.
            updateCheckBox();
        }
    }

    // Toggles the clicked item's selection.
    @Override
    public final void accept(D data) {
        if (selectedItems.contains(data)) {
            selectedItems.remove(data);
        } else {
            selectedItems.add(data);
        }
        // e.g. with 3 selected, tapping one of them leaves 2 and reports 2; with no listener, only
        // the set changes.
        if (selectionListener!=null) {
            selectionListener.onSelectionCountChanged(selectedItems.size());
        }
    }
}
