/*
 * Binds a list of holdings into RecyclerView rows that show a name, a code, a follow action label,
 * two figures and a signed percentage rate. setData copies the caller's list, sets the follow mode
 * and calls notifyDataSetChanged, after which onBindViewHolder fills each CurrentPositionHolder
 * from items. A tap on a row's follow label is passed to FollowListener with the row position;
 * nothing happens while listener is null.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.fortune.fortunestar.data.HoldingItem;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class CurrentPositionAdapter extends RecyclerView.Adapter {
    /**
     * Stays null until the first setData, so getItemCount returns 0 before then.
     */
    private ArrayList<HoldingItem> items;
    /**
     * Applies to every row: it controls the code view and whether the follow label can appear.
     */
    private boolean showFollow = false;
    /**
     * Package-visible and set from outside; onBindViewHolder checks it for null on each click.
     */
    FollowListener listener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder xVar, int i) {
        CurrentPositionHolder currentPositionHolder = (CurrentPositionHolder) xVar;
        HoldingItem holdingItem = items.get(i);
        // The first row hides its divider, so no line is drawn above the top row.
        currentPositionHolder.dividerView.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
        if (holdingItem != null) {
            currentPositionHolder.stockNameView.setText(TextUtils.isEmpty(holdingItem.stockName) ? "--" : holdingItem.stockName);
            currentPositionHolder.stockCodeView.setVisibility(showFollow ? View.VISIBLE : View.GONE);
            currentPositionHolder.stockCodeView.setText(TextUtils.isEmpty(holdingItem.stockCode) ? "--" : holdingItem.stockCode);
            if (showFollow) {
                currentPositionHolder.followView.setText(holdingItem.operDesc);
                // INVISIBLE rather than GONE keeps the label's space, so rows without a buy or
                // sell action keep the same layout as rows with one.
                currentPositionHolder.followView.setVisibility((holdingItem.isBuy() || holdingItem.isSell()) ? View.VISIBLE : View.INVISIBLE);
                // mutate() gives this view its own copy of the drawable's state, so setColor does
                // not change the background of other rows that share it; the cast requires the
                // label's background to be a GradientDrawable.
                GradientDrawable gradientDrawable = (GradientDrawable) currentPositionHolder.followView.getBackground().mutate();
                int[] resolveColors = ThemeUtils.resolveColors(currentPositionHolder.itemView.getContext(), new int[]{R.color.fortunestar_buy_btn_color, R.color.fortunestar_sell_btn_color});
                // Index 0 (the buy color) is used only for buy items; every other item gets index
                // 1.
                gradientDrawable.setColor(holdingItem.isBuy() ? resolveColors[0] : resolveColors[1]);
            } else {
                currentPositionHolder.followView.setVisibility(View.INVISIBLE);
            }
            currentPositionHolder.presentPriceView.setText(String.valueOf(holdingItem.quantity));
            // The base value is quantity when it is positive, otherwise cost; for example quantity
            // 0 and cost 8 gives a base of 8.
            double costPrice = holdingItem.quantity;
            if (!(holdingItem.quantity > 0.0)) {
                costPrice = holdingItem.cost;
            }
            double doubleValue = NumberParser.parseNumber(holdingItem.price, 0.0).doubleValue();
            currentPositionHolder.costView.setText(holdingItem.price);
            // percentage change against the item's price; "--" when either side is missing
            if (doubleValue <= 0.0) {
                currentPositionHolder.earningRateView.setText("--");
                doubleValue = 0.0;
            } else if (!(costPrice <= 0.0)) {
                // Example: base 11 and price "10" give (11 - 10) / 10 * 100 = 10, shown as
                // Amount.format(10, 2) with a percent sign appended.
                doubleValue = (((costPrice - doubleValue) / doubleValue) * 100.0d);
                currentPositionHolder.earningRateView.setText(String.format("%s%%", Amount.format(doubleValue, 2)));
            } else {
                currentPositionHolder.earningRateView.setText("--");
                doubleValue = 0.0;
            }
            // The text color follows only the sign of the rate: positive passes 1, negative -1,
            // and zero or "--" passes 0.
            currentPositionHolder.earningRateView.setTextColor(QuoteFormatter.getZdColor(currentPositionHolder.itemView.getContext(), doubleValue == 0.0 ? 0 : doubleValue > 0.0 ? 1 : -1));
        }
        // The listener is set even when holdingItem is null, and it reports the position i that
        // this row had when it was bound.
        currentPositionHolder.followView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                if (listener != null) {
                    listener.onFollow(i);
                }
            }
        });
    }

    /**
     * The list is copied into the adapter's own list, so later edits to the caller's list are not
     * shown. list must not be null. showFollow switches follow mode for all rows.
     */
    final void setData(ArrayList<HoldingItem> list, boolean showFollow) {
        // Created once and reused; clear then addAll replaces the contents while keeping the same
        // list object.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(list);
        this.showFollow = showFollow;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        ArrayList<HoldingItem> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CurrentPositionHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fortunestar_current_position_item, viewGroup, false));
    }

    /**
     * Looks up the row's views once when the row is created, so binding does not call findViewById
     * again.
     */
    public final class CurrentPositionHolder extends RecyclerView.ViewHolder {
        TextView earningRateView;
        TextView stockNameView;
        TextView stockCodeView;
        TextView followView;
        TextView presentPriceView;
        TextView costView;
        View dividerView;

        public CurrentPositionHolder(View view) {
            super(view);
            this.earningRateView = view.findViewById(R.id.earning_rate);
            this.stockNameView = view.findViewById(R.id.stoke_name);
            this.stockCodeView = view.findViewById(R.id.stoke_code);
            this.followView = view.findViewById(R.id.follow);
            this.presentPriceView = view.findViewById(R.id.present_price);
            this.costView = view.findViewById(R.id.cost);
            this.dividerView = view.findViewById(R.id.viewLine);
        }
    }

    /**
     * Receives the adapter position of the row whose follow label was tapped.
     */
    interface FollowListener {
        void onFollow(final int i);
    }
}
