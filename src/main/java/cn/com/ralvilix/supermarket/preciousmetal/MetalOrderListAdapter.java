/*
 * Shows a list of precious-metal orders in a RecyclerView, one row per order, and reports row taps
 * to the OrderClickListener given at construction. setData replaces the whole list and refreshes
 * every row. onCreateViewHolder inflates a row and caches its four text views in an
 * OrderViewHolder, and onBindViewHolder fills them from the order at that position. Each row shows
 * the time, product name, status and a partly coloured price, and a tap hands the bound order back
 * through the listener.
 */
package cn.com.ralvilix.supermarket.preciousmetal;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.MetalOrder;
import cn.com.ralvilix.util.DateFormatter;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class MetalOrderListAdapter extends RecyclerView.Adapter {
    /**
     * Holds the list passed to setData by reference and is null until then; getItemCount treats
     * null as an empty list.
     */
    private ArrayList<MetalOrder> orders;
    /**
     * May be null, in which case row taps do nothing, because the click handler checks it before
     * calling.
     */
    OrderClickListener listener;

    public interface OrderClickListener {
        void onOrderClick(MetalOrder order);
    }

    /**
     * Looks up the row's text views once per inflated row, so binding does not search the view
     * hierarchy again for each order.
     */
    public static final class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView prodNameView;
        TextView statusView;
        TextView priceView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            this.timeView = itemView.findViewById(R.id.time);
            this.prodNameView = itemView.findViewById(R.id.prodName);
            this.priceView = itemView.findViewById(R.id.orderPrice);
            this.statusView = itemView.findViewById(R.id.status);
        }
    }

    public final void setData(ArrayList<MetalOrder> orders) {
        this.orders = orders;
        // Rebinds every visible row, since no finer change information is worked out.
        notifyDataSetChanged();
    }

    public MetalOrderListAdapter(OrderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.orders == null ? 0 : this.orders.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.metalorder_list_item, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder returns nothing but OrderViewHolder instances.
        final OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
        final MetalOrder order = orders.get(i);
        // A null entry binds nothing, though it still counts as a row in getItemCount.
        if (order != null) {
            // The time text is built from whichever parts are present. A date alone gives the
            // formatted date, and a time alone gives a leading space and the time. Both give the
            // date, a space and the time, and neither gives an empty string.
            String time = "";
            if (order.orderDate != null && order.orderDate.length() > 0) {
                time += DateFormatter.formatDate(order.orderDate);
            }
            if (order.orderTime != null && order.orderTime.length() > 0) {
                time += " " + order.orderTime;
            }
            orderViewHolder.timeView.setText(time);
            TextViewUtils.setTextOrDash(orderViewHolder.prodNameView, order.productName);
            TextViewUtils.setTextOrDash(orderViewHolder.statusView, order.orderStatus);
            // Without a price, priceView is not set at all, and the quantity is left out even when
            // present.
            if (order.orderPrice != null) {
                String price = "￥" + order.orderPrice;
                if (order.orderQty != null) {
                    price += " x" + order.orderQty;
                }
                // For orderPrice "12.50" and orderQty "3" the text is "￥12.50 x3". The span below
                // ends at 5 + 1 = 6, so it covers the one-character sign and the five price
                // characters and leaves " x3" in the normal colour.
                SpannableString spannableString = new SpannableString(price);
                // Highlight the currency sign and the price, not the quantity
                spannableString.setSpan(new ForegroundColorSpan(ThemeUtils.getAttrColor(orderViewHolder.itemView.getContext(), R.attr.global_text_color_warn)),
                        0, order.orderPrice.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                orderViewHolder.priceView.setText(spannableString);
            }

            // Each bind attaches a new listener that replaces the one from the row's previous
            // order. It captures this order, so the callback reports the order that was shown
            // rather than looking it up by position when tapped.
            orderViewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    if (listener != null) {
                        listener.onOrderClick(order);
                    }
                }
            });
        }
    }
}
