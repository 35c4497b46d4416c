/*
 * ListView adapter for money-market history rows backed by a single ColumnTable. Each row shows
 * the table's key as the date, its first column and its second column with a percent sign. setData
 * swaps the table and asks the list to redraw. getView recycles row views through a holder kept in
 * the view tag.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.ColumnTable;

public final class MoneyMarketHistoryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private ColumnTable data;

    public MoneyMarketHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(ColumnTable table) {
        data = table;
        notifyDataSetChanged();
    }

    /**
     * Caches the three TextViews of one inflated row so recycled rows skip findViewById.
     */
    static final class MoneyMarketHolder {
        public final TextView dateView;
        public final TextView wfsyView;
        public final TextView qrnhView;

        public MoneyMarketHolder(final View itemView) {
            dateView = itemView.findViewById(R.id.date);
            wfsyView = itemView.findViewById(R.id.wfsy);
            qrnhView = itemView.findViewById(R.id.qrnh);
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return (data == null || position >= data.size()) ? null : data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View itemView;
        final MoneyMarketHolder holder;
        // A fresh view is inflated only when nothing is offered for reuse. Otherwise the holder
        // stored in its tag is reused, so every view this adapter returns must carry a
        // MoneyMarketHolder tag.
        if (convertView == null) {
            itemView = this.inflater.inflate(R.layout.fund_money_market_history_item, parent, false);
            holder = new MoneyMarketHolder(itemView);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (MoneyMarketHolder) itemView.getTag();
        }
        // With no table, all three texts are cleared so a recycled row does not keep values from
        // its previous position.
        if (data != null) {
            holder.dateView.setText(data.getKey(position));
            holder.wfsyView.setText(data.getFirst(position));
            // The second column gets a trailing "%", so a cell value of 2.35 is shown as "2.35%".
            holder.qrnhView.setText(data.getSecond(position) + "%");
        } else {
            holder.dateView.setText(null);
            holder.wfsyView.setText(null);
            holder.qrnhView.setText(null);
        }
        return itemView;
    }
}
