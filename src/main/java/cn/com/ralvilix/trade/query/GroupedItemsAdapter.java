/*
 * Base adapter whose rows are groups of ColumnInfo, one group per row. It holds an account
 * condition and a selectable flag for subclasses to use. It also keeps a public listener that
 * subclasses can call with a chosen group.
 */
package cn.com.ralvilix.trade.query;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.ColumnInfo;

import java.util.ArrayList;

public abstract class GroupedItemsAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    protected AccountInfo condition;

    public final void setCondition(AccountInfo condition){
        this.condition = condition;
    }

    protected boolean selectable = true;
    public final void setSelectable(boolean selectable){
        this.selectable = selectable;
    }

    /**
     * Each inner list holds the columns of one row, and the outer size is the item count.
     */
    protected ArrayList<ArrayList<ColumnInfo>> groups;

    public interface OnGroupSelectListener {
        void onItemsSelected(ArrayList<ColumnInfo> infos);
    }

    public OnGroupSelectListener listener;

    public final void setGroups(ArrayList<ArrayList<ColumnInfo>> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public final ArrayList<ColumnInfo> getGroup(int position) {
        // Returns null for an out-of-range position instead of throwing.
        return (position >= 0 && position < getItemCount()) ? groups.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids follow positions and not the group's content when the
        // list changes.
        return position;
    }
}
