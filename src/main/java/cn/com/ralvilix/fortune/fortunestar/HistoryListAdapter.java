/*
 * Shows trade history in two levels: each outer row holds a date and its own nested RecyclerView
 * backed by a HistoryItemAdapter. setData stores the caller's list by reference and refreshes.
 * Binding a page passes that page's items to the nested adapter and tells it to redraw, so the
 * inner rows follow the outer row's position.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.fortune.fortunestar.data.TradeRecordPage;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;

import java.util.List;

final class HistoryListAdapter extends RecyclerView.Adapter {
    private List<TradeRecordPage> items;
    /**
     * Used only to build each nested list's LinearLayoutManager.
     */
    final Context context;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder xVar, int i) {
        DateViewHolder dateViewHolder = (DateViewHolder) xVar;
        List<TradeRecordPage> list = this.items;
        if (list != null) {
            TradeRecordPage tradeRecordPage = list.get(i);
            if (tradeRecordPage != null) {
                dateViewHolder.dateView.setText(TextUtils.isEmpty(tradeRecordPage.date) ? null : tradeRecordPage.date);
                // The cast holds because DateViewHolder installs a HistoryItemAdapter when it is
                // created; a recycled holder keeps that adapter and only gets a new list.
                HistoryItemAdapter historyItemAdapter = (HistoryItemAdapter) dateViewHolder.itemsView.getAdapter();
                historyItemAdapter.items = tradeRecordPage.items != null ? tradeRecordPage.items : null;
                // Assigning the field does not notify the nested list, so this call is needed to
                // redraw the inner rows for the new page.
                historyItemAdapter.notifyDataSetChanged();
            }
        }
    }

    public HistoryListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        List<TradeRecordPage> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public final void setData(List<TradeRecordPage> list) {
        // Kept by reference, unlike the copy made by CurrentPositionAdapter, so changes to the
        // caller's list appear at the next refresh.
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DateViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fortune_star_history_items, viewGroup, false));
    }

    public final class DateViewHolder extends RecyclerView.ViewHolder {
        final TextView dateView;
        final RecyclerViewIgnoreSizeHint itemsView;

        public DateViewHolder(View view) {
            super(view);
            this.dateView = view.findViewById(R.id.data);
            this.itemsView = view.findViewById(R.id.history_items);
            // Each outer row gets its own layout manager and nested adapter; they are set up once
            // here and reused across binds.
            this.itemsView.setLayoutManager(new LinearLayoutManager(context));
            this.itemsView.setAdapter(new HistoryItemAdapter());
        }
    }
}
