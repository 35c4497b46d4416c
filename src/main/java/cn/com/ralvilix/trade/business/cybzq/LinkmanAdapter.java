/*
 * Shows a list of OrderForm entries, one row each, and reports a tapped row's entry to an
 * ItemSelectListener. The items list is held as a field and read when rows are bound. Each bind
 * writes the masked number into one text view and the order time into the other. Each bind also
 * sets a throttled click handler on the row, and that handler looks the entry up again when the
 * row is tapped.
 */
package cn.com.ralvilix.trade.business.cybzq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.OrderForm;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class LinkmanAdapter extends RecyclerView.Adapter {
    /**
     * Null until something assigns it; the adapter then treats the list as empty.
     */
    ArrayList<OrderForm> items;
    ItemSelectListener listener;

    public LinkmanAdapter(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null only when items is unset; a position outside the list still throws from
     * ArrayList.get.
     */
    final OrderForm getItem(int position) {
        if (items == null)
            return null;

        return items.get(position);
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.cybzq_information_check_item, parent, false);
        return new ItemViewHolder(item);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder item = (ItemViewHolder) holder;

        OrderForm data = getItem(position);
        if (data != null) {
            // A row whose orderStatus is exactly "0" gets the fixed suffix after the masked
            // number; a null status takes the plain branch.
            if (data.orderStatus != null && data.orderStatus.equals("0")) {
                item.secuidText.setText(TradeTextUtils.maskIfEnabled(data.orderNo) + " (主股东)");
            } else {
                item.secuidText.setText(TradeTextUtils.maskIfEnabled(data.orderNo));
            }
            item.statusText.setText(data.orderTime);
            item.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    if (listener != null) {
                        // The position is the one captured at bind time, and the entry is read
                        // again through getItem when the click fires.
                        listener.onItemSelected(getItem(position));
                    }
                }
            });
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(OrderForm item);
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView secuidText;
        TextView statusText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder, so binding only sets their text.
            secuidText = itemView.findViewById(R.id.secuid);
            statusText = itemView.findViewById(R.id.status);
        }
    }
}
