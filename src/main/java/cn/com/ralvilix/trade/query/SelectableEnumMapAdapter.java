/*
 * Base adapter whose rows are EnumMaps keyed by TradeField. Its inner listener records the
 * expanded rows as selected positions and then forwards each change to an outer listener.
 * Subclasses pass innerExpandListener to their holders, and isSelected reports the recorded state.
 */
package cn.com.ralvilix.trade.query;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.TradeField;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;

public abstract class SelectableEnumMapAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>{
    protected AccountInfo condition;
    protected boolean selectable = true;

    public final void setCondition(AccountInfo condition) {
        this.condition = condition;
    }

    public final void setSelectable(boolean selectable){
        this.selectable = selectable;
    }

    /**
     * Selected here means the row is recorded as expanded by innerExpandListener.
     */
    public final boolean isSelected(int position){
        return selectedPositions!=null && selectedPositions.contains(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Positions, not items, are stored, so the entries refer to whatever rows later sit at those
     * positions.
     */
    protected HashSet<Integer> selectedPositions = new HashSet<>();

    protected ExpandableViewHolder.OnExpandChangeListener expandListener;

    public final void setExpandListener(ExpandableViewHolder.OnExpandChangeListener listener) {
        this.expandListener = listener;
    }

    // Tracks expanded rows before forwarding the change to the outer listener
    protected ExpandableViewHolder.OnExpandChangeListener innerExpandListener = new ExpandableViewHolder.OnExpandChangeListener() {
        @Override
        public void onExpandChanged(int position, boolean isExpanded) {
            if (isExpanded) {
                if (!selectedPositions.contains(position))
                    selectedPositions.add(position);
            } else {
                selectedPositions.remove(position);
            }
            // Called without a null check, so setExpandListener must be called before any row
            // reports a change.
            expandListener.onExpandChanged(position, isExpanded);
        }
    };

    protected List<EnumMap<TradeField, Object>> itemMaps;

    public final void setItemMaps(List<EnumMap<TradeField, Object>> items) {
        this.itemMaps = items;
        // Selection is cleared only when null is passed; passing a new list keeps the old
        // positions.
        if(items == null && selectedPositions!= null)
            selectedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (itemMaps == null) ? 0 : itemMaps.size();
    }

    public EnumMap<TradeField, Object> getItemMap(int position) {
        // No bounds or null check: an out-of-range position or a null itemMaps throws.
        return itemMaps.get(position);
    }
}
