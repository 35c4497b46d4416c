/*
 * Lists stock entries with a checkbox each, and keeps the checked entries in the selected list,
 * which outlives the rebinding and recycling of rows. Checkbox changes and setAllSelected both
 * update selected and then call SelectionListener.onSelectionChanged. A tap on a row reports its
 * StockInfo through onItemClick. Rows are filled in onBindViewHolder through getItem, which reads
 * items directly.
 */
package cn.com.ralvilix.trade.newstock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.ipo.StockInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.util.ArrayList;

public final class NewStockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Matches entries with contains and remove, which use equals; checking a box never adds an
     * entry that is already present.
     */
    final ArrayList<StockInfo> selected = new ArrayList<>();
    /**
     * Set by code in the same package; while it is null, getItemCount returns zero and
     * setAllSelected(true) selects nothing.
     */
    ArrayList<StockInfo> items;
    SelectionListener listener;

    public NewStockListAdapter(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole selection: true copies every current item, and false leaves it empty. The
     * listener is told once either way, and then every row is rebound so the checkboxes follow.
     */
    public void setAllSelected(boolean selected) {
        this.selected.clear();
        if(selected) {
            if(items != null) {
                this.selected.addAll(items);
            }
        }

        if(listener != null) {
            listener.onSelectionChanged();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_sgz_list_item, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final ListViewHolder holder = (ListViewHolder) viewHolder;
        final StockInfo item = getItem(position);
        if(item != null) {
            // Remembered on the holder so the checkbox callback acts on the entry the row shows
            // now, not on the one it first showed.
            holder.boundItem = item;
            holder.codeMarketView.setStockCode(item.sectorCode);
            holder.nameView.setText(item.stockName);
            holder.priceView.setText(item.listingDate);
            holder.sylView.setText(item.fullName);
            holder.sgLimitView.setText(item.spellCode);
            if(item.market != null) {
                holder.codeMarketView.setMarket(item.market);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        // Looks the item up again by the position captured when this row was
                        // bound.
                        listener.onItemClick(getItem(position));
                    }
                }
            });
            // the listener is attached before setChecked so the restored state matches the selection
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        // The contains guard keeps an entry from being added twice when
                        // setChecked(true) fires for a row that is already selected.
                        if(!selected.contains(holder.boundItem)) {
                            selected.add(holder.boundItem);
                        }
                    } else {
                        selected.remove(holder.boundItem);
                    }
                    if(listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            });
            // Restores the checkbox from selected. Because the callback is already attached, a
            // state change here runs it, which re-applies the same selection and calls
            // onSelectionChanged.
            holder.checkBox.setChecked(selected.contains(item));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Reads items with no null or range check, so items must be set and position must be below its
     * size.
     */
    public StockInfo getItem(int position) {
        return items.get(position);
    }

    public static final class ListViewHolder extends RecyclerView.ViewHolder {

        /**
         * The entry most recently bound to this row; the checkbox callback reads it.
         */
        StockInfo boundItem;
        public CheckBox checkBox;
        StockCodeMarketView codeMarketView;
        TextView nameView;
        TextView priceView;
        TextView sylView;
        TextView sgLimitView;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            nameView = itemView.findViewById(R.id.stockNameTv);
            priceView = itemView.findViewById(R.id.priceTv);
            sylView = itemView.findViewById(R.id.sylTv);
            sgLimitView = itemView.findViewById(R.id.sgLimitTv);
            codeMarketView = itemView.findViewById(R.id.codeMarket);
        }
    }

    /**
     * Implemented by the list's owner to react to row taps and to every change of the checked set.
     */
    public interface SelectionListener {
        void onItemClick(StockInfo item);
        void onSelectionChanged();
    }
}
