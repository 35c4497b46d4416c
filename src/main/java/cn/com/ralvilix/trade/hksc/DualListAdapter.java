/*
 * getItemCount, getItemViewType and onBindViewHolder each work out the same flat layout from
 * groups on every call, with no cached offsets. getItemViewType returns 0 for title rows and 1 for
 * field rows so that onCreateViewHolder can choose a layout. onBindViewHolder walks the groups
 * again to find which group title or which field a position stands for.
 */
package cn.com.ralvilix.trade.hksc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.request.NotifyQuery;
import cn.com.ralvilix.trade.R;

import java.util.List;

/**
 * Flattened list: each group contributes a title row followed by one row per field.
 */
public final class DualListAdapter extends RecyclerView.Adapter {
    /**
     * Null or empty gives zero rows; every element's items list is read for its size by all three
     * position methods, so it must be non-null.
     */
    List<NotifyQuery.NotifyItem> groups;

    public final class DualListViewHolder extends RecyclerView.ViewHolder {
        TextView descView;
        TextView valueView;

        public DualListViewHolder(@NonNull View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.fieldDescTv);
            valueView = itemView.findViewById(R.id.fieldValueTv);
        }
    }


    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DualListViewHolder dualListViewHolder = (DualListViewHolder) holder;
        int pos = position;
        // Example with group A (2 fields) and group B (3 fields): A's title is row 0, A's fields
        // rows 1-2, B's title row 3, B's fields rows 4-6. For position 4, A does not match (4 >
        // 2), so pos drops by 3 to 1 and B's field at index 0 is bound.
        for( int i=0; i<groups.size(); i+=1) {
            NotifyQuery.NotifyItem item = groups.get(i);
            if( pos == 0) {
                // Title rows set only the description; valueView is not touched here.
                dualListViewHolder.descView.setText(item.name);
                return;
            }
            else if( pos <= item.items.size()){
                // pos counts the title as 0, so field rows start at 1 and the list index is pos -
                // 1.
                ColumnInfo field = item.items.get(pos-1);
                dualListViewHolder.descView.setText(field.fieldName);
                dualListViewHolder.valueView.setText(field.columnValue);
                return;
            }
            else {
                pos -= (1 + item.items.size());
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 0 is always the first group's title.
        if( position == 0) {
            return 0;
        }
        else {
            int pos = position;
            for( int i=0; i<groups.size(); i+=1) {
                NotifyQuery.NotifyItem item = groups.get(i);
                // After skipping a whole group, title plus fields, a remainder of 0 means the
                // position is the next group's title, and a negative one means it fell inside the
                // group just skipped, so it is a field row. In the A/B example, position 3 leaves
                // 0 after A (title), while position 4 leaves 1 after A and -3 after B (field).
                pos -= (1 + item.items.size());
                if( pos == 0) {
                    return 0;
                }
                else if( pos < 0) {
                    break;
                }
            }
            return 1;
        }
    }

    @Override
    public final int getItemCount() {
        if( groups == null || groups.size() == 0) {
            return 0;
        }
        int grp = groups.size();
        int items = 0;
        for( int i=0; i<groups.size(); i+=1)
            items += groups.get(i).items.size();
        return grp + items;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType 0 gets the title layout and any other value the field layout; both use the same
        // holder, which looks up the two text views by id.
        if( viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.trade_widget_duallist_title, parent, false);
        }
        else {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.trade_widget_duallist_item2, parent, false);
        }
        return new DualListViewHolder(view);
    }
}
