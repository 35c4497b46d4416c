/*
 * Turns each group of ColumnInfo rows supplied by GroupedItemsAdapter into one meeting row.
 * onBindViewHolder converts the group to a key-to-column map with ContractDataUtil, fills the
 * stock name, code, market and meeting begin and end dates, and records the row position in the
 * holder. A tap on the row looks the group up again by that position and passes the raw column
 * list, not the map, to the OnMeetingClickListener.
 */
package cn.com.ralvilix.trade.networkvoting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.util.ArrayList;
import java.util.HashMap;

public final class MeetingListAdapter extends GroupedItemsAdapter {
    public interface OnMeetingClickListener {
        void onMeetingClick(ArrayList<ColumnInfo> data);
    }
    /**
     * Package-private and may stay null; while it is null, taps on rows do nothing.
     */
    OnMeetingClickListener meetingClickListener;

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final MeetingHolder meetingHolder = (MeetingHolder) holder;
        final HashMap<String, ColumnInfo> valueMap = ContractDataUtil.toColumnMap(getGroup(position));
        // Holders are recycled, so the position has to be refreshed on every bind; otherwise
        // onClick would report the group of the row the holder showed before.
        meetingHolder.position = position;
        ContractDataUtil.bindColumn(meetingHolder.stockNameView, valueMap, TradeField.NAME);
        meetingHolder.codeMarketView.setStockCode(ContractDataUtil.getColumnValue(valueMap, TradeField.CODE));
        ContractDataUtil.bindColumn(meetingHolder.beginDateView, valueMap, TradeField.MEETINGDATEBEGIN);
        ContractDataUtil.bindColumn(meetingHolder.endDateView, valueMap, TradeField.MEETINGDATEEND);
        // Market is read straight from the map rather than through getColumnValue, so an absent
        // column passes null to setMarket.
        final ColumnInfo marketInfo = valueMap.get(TradeField.MARKET.key);
        meetingHolder.codeMarketView.setMarket(marketInfo != null ? marketInfo.columnValue : null);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_networkvoting_list_item, parent, false);
        return new MeetingHolder(itemView);
    }

    /**
     * The holder registers itself as the click listener for the whole row view, so a tap anywhere
     * on the row counts.
     */
    public final class MeetingHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView stockNameView;
        StockCodeMarketView codeMarketView;
        TextView beginDateView;
        TextView endDateView;

        public MeetingHolder(final View view) {
            super(view);
            view.setOnClickListener(this);
            stockNameView = view.findViewById(R.id.stockName);
            beginDateView = view.findViewById(R.id.beginDate);
            endDateView = view.findViewById(R.id.endDate);
            codeMarketView = view.findViewById(R.id.codeMarket);
        }

        @Override
        public void onClick(View v) {
            if (meetingClickListener != null) {
                // Uses the position stored at bind time, so the listener receives the group that
                // is currently on screen.
                meetingClickListener.onMeetingClick(getGroup(position));
            }
        }
    }
}
