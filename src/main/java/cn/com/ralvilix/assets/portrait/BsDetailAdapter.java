/*
 * Binds trade match records into rows that show time, price, matched quantity and a buy or sell
 * label. Package code assigns items directly, and RecyclerView then creates and binds one row per
 * record. The oprType code picks both the label and one color, and that color is applied to the
 * label and the quantity columns together.
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.TradeMatchModels.MatchRecord;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.List;

final class BsDetailAdapter extends RecyclerView.Adapter {
    /**
     * Scratch value that each bind overwrites before use, so it carries no meaning from one row to
     * the next.
     */
    private int color;
    private final Context context;
    /**
     * Assigned directly by package code. Null gives zero rows.
     */
    List<MatchRecord> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BsDetailViewHolder viewHolder = (BsDetailViewHolder) holder;
        MatchRecord item = items.get(position);
        // A null record returns before any view is touched, so a recycled holder keeps whatever
        // the previous row left in it.
        if (item == null) {
            return;
        }
        viewHolder.timeText.setText(item.time);
        viewHolder.priceText.setText(item.price);
        viewHolder.valueText.setText(item.matchQty);

        // Code "1" gets the buy label in the red rise color and "2" the sell label in green. Null
        // or any other code clears the label and copies the price column's current color, which
        // this adapter never sets, so the row falls back to the layout's own color.
        if (item.oprType != null && item.oprType.equals("1")) {
            viewHolder.bsText.setText("买入");
            color = ThemeUtils.getThemeColor(context, R.attr.global_stock_color_zd_red);
        } else if(item.oprType != null && item.oprType.equals("2")) {
            viewHolder.bsText.setText("卖出");
            color = ThemeUtils.getThemeColor(context, R.attr.global_stock_color_zd_green);
        } else {
            viewHolder.bsText.setText(null);
            color = viewHolder.priceText.getCurrentTextColor();
        }
        // Label and quantity share one color so the side of the trade reads across both columns.
        viewHolder.bsText.setTextColor(color);
        viewHolder.valueText.setTextColor(color);
    }

    public BsDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        if (items == null)
            return 0;
        else
            return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself. Passing the parent
        // still gives the row layout params that suit it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assets_profit_bs_detail_item, parent, false);
        return new BsDetailViewHolder(view);
    }

    public final class BsDetailViewHolder extends RecyclerView.ViewHolder {
        final TextView timeText;
        final TextView bsText;
        final TextView priceText;
        final TextView valueText;

        public BsDetailViewHolder(View view) {
            super(view);
            // The generic ids value1 to value4 hold, in order, the time, side, price and quantity
            // columns.
            timeText = view.findViewById(R.id.value1);
            bsText = view.findViewById(R.id.value2);
            priceText = view.findViewById(R.id.value3);
            valueText = view.findViewById(R.id.value4);
        }
    }
}
