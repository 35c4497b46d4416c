/*
 * Shows the holdings for a stock as rows of cost price, daily profit and market value. Each quote
 * snapshot is stamped onto every holding record and the whole list is redrawn, so profit and
 * market value are computed from the holding by getDailyProfit and getMarketValue each time a row
 * is bound.
 */
package cn.com.ralvilix.hq.detail.land;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.widget.NameValueView;
import cn.com.ralvilix.hq.zxg.HoldingRecord;
import cn.com.ralvilix.model.hq.QuoteField;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumMap;

public final class PositionListAdapter extends RecyclerView.Adapter<PositionListAdapter.PositionItemHolder> {

    /**
     * Assigned from outside with no notify call of its own; getItemCount treats null as an empty
     * list.
     */
    public ArrayList<HoldingRecord> items;

    public final void setQuoteData(EnumMap<QuoteField, Object> quoteValues) {
        // A null snapshot leaves the records and the display as they were.
        if (quoteValues == null) return;
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            // Every record is given the same map instance.
            getItemAt(i).quoteValues = quoteValues;
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private HoldingRecord getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public final void onBindViewHolder(PositionItemHolder holder, final int position) {
        HoldingRecord quoteItem = getItemAt(position);

        holder.costView.setValue(quoteItem.position.costPrice);
        final BigDecimal dailyProfit = quoteItem.getDailyProfit();
        // The color depends only on the sign of the profit, -1, 0 or 1, while the text shows the
        // full value.
        holder.profitView.setValueColorByZdSign(dailyProfit.signum());
        holder.profitView.setValue(dailyProfit.toString());
        holder.marketValueView.setValue(quoteItem.getMarketValue().toString());

        // The last row hides its divider. Both branches set visibility because a recycled holder
        // may still carry the other state.
        if (position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final PositionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stockdetail_position_item_land, parent, false);
        return new PositionItemHolder(view);
    }

    static final class PositionItemHolder extends RecyclerView.ViewHolder {
        NameValueView profitView;
        NameValueView costView;
        NameValueView marketValueView;
        View          dividerView;

        PositionItemHolder(View itemView) {
            super(itemView);

            costView = (NameValueView) itemView.findViewById(R.id.cost);
            profitView = (NameValueView) itemView.findViewById(R.id.profit);
            marketValueView= (NameValueView) itemView.findViewById(R.id.marketValue);
            dividerView = itemView.findViewById(R.id.dividerView);
        }
    }
}
