/*
 * Lists dated yield values in a RecyclerView. onCreateViewHolder inflates the item layout into a
 * YieldViewHolder. onBindViewHolder takes the record at that position from the base adapter's
 * getItemMap and binds its TDATE and NAV fields through AccountFieldBinder.
 */
package cn.com.ralvilix.trade.cashproduct;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

import java.util.EnumMap;

public final class YieldQueryAdapter extends SelectableEnumMapAdapter {

    public final class YieldViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView yieldView;

        public YieldViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
            yieldView = itemView.findViewById(R.id.yield);
        }

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder here only ever returns YieldViewHolder.
        YieldViewHolder viewHolder = (YieldViewHolder)holder;
        EnumMap<TradeField, Object> record = getItemMap(position);
        // For a null record nothing is bound, so a recycled holder keeps its earlier text.
        if (record != null) {
            AccountFieldBinder.bind(viewHolder.dateView, record, TradeField.TDATE);
            AccountFieldBinder.bind(viewHolder.yieldView, record, TradeField.NAV);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.cash_query_yeild_item, parent, false);
        return new YieldViewHolder(itemView);
    }

}
