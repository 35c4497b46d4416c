/*
 * Shows stock names and codes in a RecyclerView, with a separate single-item layout when exactly
 * one stock is present. getItemViewType decides the holder kind from the total count, and
 * onBindViewHolder fills whichever holder it receives. A tap on any row calls the listener's
 * onItemClick with no arguments.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.hs.finance.model.PublishStockList;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class TodayPublishAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    OnPublishClickListener listener;
    /**
     * Assigned directly by the owner, with no setter here that notifies, so the owner calls a
     * notify method after replacing the list.
     */
    ArrayList<PublishStockList.PublishStock> items;
    public TodayPublishAdapter(OnPublishClickListener listener) {
        super();
        this.listener = listener;
    }

    final class PublishItemHolder extends RecyclerView.ViewHolder {
        TextView stockNameView;
        TextView stockCodeView;
        View lineView;
        public PublishItemHolder(View v) {
            super(v);
            stockNameView = v.findViewById(R.id.stockNameTv);
            stockCodeView = v.findViewById(R.id.stockCodeTv);
            lineView = v.findViewById(R.id.lineView);
        }
    }

    final class SinglePublishHolder extends RecyclerView.ViewHolder {
        TextView stockNameView;
        TextView stockCodeView;
        public SinglePublishHolder(View v) {
            super(v);
            stockNameView = v.findViewById(R.id.stockNameTv);
            stockCodeView = v.findViewById(R.id.stockCodeTv);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type follows the item count, so the holder kind does too. A count of 1 gives
        // the single layout; any other count gives the list layout.
        if(getItemCount() == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hq_hs_finance_today_publish_item, parent, false);
            return new PublishItemHolder(v);
        } else if(viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hq_hs_finance_today_publish_item_single, parent, false);
            return new SinglePublishHolder(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hq_hs_finance_today_publish_item, parent, false);
            return new PublishItemHolder(v);
        }

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PublishStockList.PublishStock ps = items.get(position);
        // A null entry returns early, leaving the holder's old texts and click listener in place.
        if(ps == null) {
            return;
        }
        if(viewHolder instanceof PublishItemHolder) {
            PublishItemHolder holder = (PublishItemHolder)viewHolder;
            // The first row hides its divider and later rows show it, so lines sit only between
            // rows; with three items, rows 1 and 2 show a line.
            if (getItemCount()>1) {
                holder.lineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }
            holder.stockNameView.setText(ps.stockName);
            holder.stockCodeView.setText(ps.stockCode);
        } else if(viewHolder instanceof SinglePublishHolder) {
            SinglePublishHolder holder = (SinglePublishHolder) viewHolder;
            holder.stockNameView.setText(ps.stockName);
            holder.stockCodeView.setText(ps.stockCode);
        }

        viewHolder.itemView.setOnClickListener(new ThrottledClickListener(){
            @Override
            public void dispatchClick(View v) {
                super.dispatchClick(v);
                // The listener field is read at tap time, so a listener replaced after binding
                // still receives the tap.
                if(listener != null) {
                    listener.onItemClick();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole count, not on the position, so every row's type changes
        // together when the count moves to or from 1.
        return getItemCount() == 1 ? 1 : 0;
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    interface OnPublishClickListener {
        void onItemClick();
    }
}
