/*
 * Lists rows keyed by tacode and taname but shows only the name column. Each row's ColumnInfo
 * group is mapped with TaField's keys, and a tap hands the group to the listener that
 * TaListFragment sets.
 */
package cn.com.ralvilix.trade.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

import java.util.Map;

public final class TaListAdapter extends GroupedItemsAdapter {
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TaListAdapter.TaListHolder holder = ((TaListAdapter.TaListHolder) viewHolder);
        // Only TANAME is shown, though both TaField keys are passed when building the map.
        Map<String, ColumnInfo> itemData = cn.com.ralvilix.trade.format.ContractDataUtil.buildColumnMap(getGroup(position), TaField.keys());
        cn.com.ralvilix.trade.format.ContractDataUtil.bindColumnText(holder.taNameView, itemData, TaField.TANAME.key);
        // A new listener on each bind; at click time it reads the group for the captured position.
        holder.itemView.setOnClickListener(new cn.com.ralvilix.widget.ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Taps are ignored until the fragment assigns listener.
                if (listener != null)
                    listener.onItemsSelected(getGroup(position));
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View holderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.openfund_ta_listitem, viewGroup, false);
        return new TaListAdapter.TaListHolder(holderView);
    }

    /**
     * Static holder keeping the single name view.
     */
    public static final class TaListHolder extends RecyclerView.ViewHolder {
        TextView taNameView;

        public TaListHolder(final View v) {
            super(v);
            taNameView = v.findViewById(R.id.taName);
        }
    }
}
