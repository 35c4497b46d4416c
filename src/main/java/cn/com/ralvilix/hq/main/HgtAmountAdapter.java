/*
 * Turns the first row of a quote result into up to four labelled amount cells for a RecyclerView.
 * updateData rebuilds the item list from four fields of that row, adding an item only for a field
 * that holds a Number, so the list has between zero and four entries in a fixed order. Any rows
 * after the first are ignored. onBindViewHolder shows each item's label and its amount formatted
 * by QuoteFormatter.formatLong. MainRankPresenter calls updateData and then notifyDataSetChanged
 * when fresh data arrives.
 */
package cn.com.ralvilix.hq.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.ArrayList;
import java.util.EnumMap;

public final class HgtAmountAdapter extends RecyclerView.Adapter {
    /**
     * The constructor's updateData call creates this list, and later refreshes clear and reuse it,
     * so it is non-null once construction ends.
     */
    private ArrayList<HgtAmountItem> items;

    public HgtAmountAdapter(ArrayList<EnumMap<QuoteField, Object>> values) {
        updateData(values);
    }

    @Override
    public final int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Package-private so MainRankPresenter can refill it on refresh. It does not notify the
     * RecyclerView, so the caller must call notifyDataSetChanged afterwards, as the presenter
     * does.
     */
    final void updateData(ArrayList<EnumMap<QuoteField, Object>> values) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }

        // A null or empty list leaves no items, so getItemCount returns 0 and nothing is drawn.
        if (values != null && values.size() > 0) {
            EnumMap<QuoteField, Object> map = values.get(0);
            Object amount = map.get(QuoteField.HGTED_HGT);
            HgtAmountItem item;

            // Only a Number makes an item. A missing key or a value of another type, such as a
            // String, is skipped, and the entries after it move up one cell.
            if (amount != null && amount instanceof Number) {
                item = new HgtAmountItem();
                item.name = "沪港通初始额度";
                item.amount = (Number) amount;
                this.items.add(item);
            }

            amount = map.get(QuoteField.SGT_INITED);
            if (amount != null && amount instanceof Number) {
                item = new HgtAmountItem();
                item.name = "深港通初始额度";
                item.amount = (Number) amount;
                this.items.add(item);
            }

            amount = map.get(QuoteField.HGTED_GGT);
            if (amount != null && amount instanceof Number) {
                item = new HgtAmountItem();
                item.name = "沪港通日中剩余额度";
                item.amount = (Number) amount;
                this.items.add(item);
            }

            amount = map.get(QuoteField.SGT_LEFTED);
            if (amount != null && amount instanceof Number) {
                item = new HgtAmountItem();
                item.name = "深港通日中剩余额度";
                item.amount = (Number) amount;
                this.items.add(item);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.main_hgt_restamount_item, parent, false);
        return new HgtAmountViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HgtAmountViewHolder holder = (HgtAmountViewHolder) viewHolder;
        // The position is always below getItemCount, so get() stays in range. The null check only
        // guards a null element.
        HgtAmountItem item = this.items.get(position);

        if (item != null) {
            holder.nameView.setText(item.name);
            holder.amountView.setText(QuoteFormatter.formatLong(item.amount));
        }
    }

    public static final class HgtAmountViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView amountView;

        public HgtAmountViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.nameTv);
            this.amountView = itemView.findViewById(R.id.amountTv);
        }
    }

    /**
     * A plain label and amount pair, built only by updateData.
     */
    static final class HgtAmountItem {
        public String name;
        public Number amount;
    }
}
