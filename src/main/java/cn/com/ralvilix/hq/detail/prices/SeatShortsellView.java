/*
 * Reports which stock a tapped seat and short-sell area belongs to. Clicks reach onClick through a
 * ThrottledClickListener built with this object, and onClick hands the stored StockItem to the
 * listener if one has been set.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

public final class SeatShortsellView implements View.OnClickListener {
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);
    private StockItem item;
    OnSeatClickListener listener;

    public SeatShortsellView(Context context, ViewGroup parent, StockItem item) {
        // Because a parent is passed, inflate returns parent itself, so the throttled listener is
        // set on parent rather than on the layout's own root.
        LayoutInflater.from(context).inflate(R.layout.stock_seat_and_shortsell_view, parent).setOnClickListener(this.clickListener);
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        if (this.listener != null) {
            this.listener.onSeatClick(this.item);
        }
    }

    public interface OnSeatClickListener {
        void onSeatClick(StockItem item);
    }
}
