/*
 * Binds subscription rows into item views that show a title, a description and a toggle. Each row
 * is a list of ColumnInfo that is turned into a key-to-column map on every bind and every toggle
 * change. The toggle's checked state follows the "substatus" column. A user change to the toggle
 * sends the row's "subfuncurl" value to the listener given at construction. The list is set
 * through setSubscribeItems; until then it is null and the adapter reports zero rows.
 */
package cn.com.ralvilix.trade.business;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class AccountSubscribeAdapter extends RecyclerView.Adapter {

    /**
     * One inner list per row, holding that row's columns. It stays null until setSubscribeItems is
     * called.
     */
    ArrayList<ArrayList<ColumnInfo>> subscribeItems;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder x, final int position) {
        final SubscribeViewHolder holder = (SubscribeViewHolder) x;
        // Saved so the holder's toggle listener can find this row later; it is rewritten on each
        // rebind of a recycled holder.
        holder.position = position;

        final HashMap<String, ColumnInfo> items = ContractDataUtil.toColumnMap(subscribeItems.get(position));

        ContractDataUtil.bindColumnText(holder.titleView, items, "subname");
        ContractDataUtil.bindColumnText(holder.contentView, items, "subdes");

        // The listener is removed before setChecked, so setting the state from data does not call
        // onCheckedChanged and report a URL the user never chose.
        holder.toggleView.setOnCheckedChangeListener(null);

        final String subStatusValue = ContractDataUtil.getColumnValue(items, "substatus");
        // Only the exact string "1" checks the toggle. Any other value, such as "0" or "", leaves
        // it unchecked.
        if (subStatusValue.equals("1")) {
            holder.toggleView.setChecked(true);
        } else {
            holder.toggleView.setChecked(false);
        }
        // The listener is attached again only after the state is set, so from here on only user
        // taps reach onCheckedChanged.
        holder.toggleView.setOnCheckedChangeListener(holder);
    }

    public final class SubscribeViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        TextView titleView;
        TextView contentView;
        ToggleButton toggleView;
        int position;

        public SubscribeViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
            toggleView = itemView.findViewById(R.id.subscribe);
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final HashMap<String, ColumnInfo> items = ContractDataUtil.toColumnMap(subscribeItems.get(position));
            itemListener.onFuncUrlSelected(ContractDataUtil.getColumnValue(items, "subfuncurl"));
        }
    }

    OnFuncUrlListener itemListener;

    public interface OnFuncUrlListener {
        void onFuncUrlSelected(String funcUrl);
    }

    public AccountSubscribeAdapter(OnFuncUrlListener funcUrlListener) {
        itemListener = funcUrlListener;
    }

    public final void setSubscribeItems(ArrayList<ArrayList<ColumnInfo>> items) {
        subscribeItems = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // A null list counts as zero rows, so RecyclerView binds nothing before data arrives.
        return subscribeItems == null ? 0 : subscribeItems.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_account_subcribe_item, parent, false);
        return new SubscribeViewHolder(view);
    }
}
