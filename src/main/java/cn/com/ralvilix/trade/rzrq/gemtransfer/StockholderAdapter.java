/*
 * Lists stockholder rows from OrderForm objects, showing the orderNo through maskIfEnabled and the
 * orderTime as status text. Only rows whose orderDate is "0" get an arrow and a click listener,
 * which hands the row back through StockholderClickListener.
 */
package cn.com.ralvilix.trade.rzrq.gemtransfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.OrderForm;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class StockholderAdapter extends RecyclerView.Adapter {
    StockholderClickListener listener;
    /**
     * Set directly by the fragment and null until then, which getItemCount counts as zero rows, so
     * the adapter can be attached before any data arrives.
     */
    ArrayList<OrderForm> stockholders;

    public StockholderAdapter(StockholderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called only for positions below getItemCount, so the list is non-null here.
     */
    final OrderForm getStockholder(int position) {
        return this.stockholders.get(position);
    }

    @Override
    public final int getItemCount() {
        return this.stockholders == null ? 0 : this.stockholders.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.gemtransfer_stockholder_item, parent, false);
        return new StockholderViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StockholderViewHolder viewHolder = (StockholderViewHolder) holder;
        OrderForm orderForm = getStockholder(position);
        if (orderForm != null) {
            viewHolder.secuidText.setText(TradeTextUtils.maskIfEnabled(orderForm.orderNo));
            viewHolder.statusText.setText(orderForm.orderTime);
            // The check compares with the text "0"; any other value or a null orderDate leaves the
            // row without a click, and INVISIBLE keeps the arrow's space so rows line up.
            if (orderForm.orderDate != null && orderForm.orderDate.equals("0")) {
                viewHolder.rightArrow.setVisibility(View.VISIBLE);
                viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View v) {
                        // The position captured at bind time is looked up again at click, and the
                        // fragment receives that OrderForm.
                        if (listener != null)
                            listener.onItemClick(getStockholder(position));
                    }
                });
            } else {
                viewHolder.rightArrow.setVisibility(View.INVISIBLE);
                // a recycled row may still carry the click listener of an earlier binding
                viewHolder.itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Holds the three views of one row, looked up once when the holder is created.
     */
    public static final class StockholderViewHolder extends RecyclerView.ViewHolder {
        TextView secuidText;
        TextView statusText;
        ImageView rightArrow;

        public StockholderViewHolder(View itemView) {
            super(itemView);
            secuidText = itemView.findViewById(R.id.secuid);
            statusText = itemView.findViewById(R.id.status);
            rightArrow = itemView.findViewById(R.id.rightArrow);
        }
    }

    public interface StockholderClickListener {
        void onItemClick(OrderForm orderForm);
    }
}
