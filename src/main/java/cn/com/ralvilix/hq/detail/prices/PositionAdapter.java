/*
 * Lists HoldingRecord rows, each with a market value, a profit title and a colored profit figure.
 * onBindViewHolder reads the record's StockPosition to choose the title by board. It also uses
 * that position to choose which of the record's two profit figures to show.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.zxg.HoldingRecord;
import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.util.QuoteFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class PositionAdapter
        extends RecyclerView.Adapter<PositionAdapter.PositionViewHolder> {

    /**
     * The list is held by reference, so outside changes show only after a RecyclerView notify
     * call.
     */
    private ArrayList<HoldingRecord> positions;

    public PositionAdapter(ArrayList<HoldingRecord> positions) {
        this.positions = positions;
    }

    @Override
    public final int getItemCount() {
        // A null list gives zero rows.
        return this.positions == null ? 0 : this.positions.size();
    }

    final HoldingRecord getPosition(int position) {
        return positions.get(position);
    }

    @Override
    public final PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stockdetail_position_item, parent, false);
        return new PositionViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(PositionViewHolder holder, int position) {
        HoldingRecord record = getPosition(position);
        holder.costView.setText(record.position.marketValue);
        // HGT and SGT board codes get the title with the (人民币) suffix; every other board gets the
        // plain one.
        if (record.position.boardType.equals(StockMarketType.HGT.code)
                || record.position.boardType.equals(StockMarketType.SGT.code)) {
            holder.profitTitleView.setText("参考盈亏(人民币)");
        } else {
            holder.profitTitleView.setText("参考盈亏");
        }
        BigDecimal profit;
        StockPosition stockPosition = record.position;
        // True only for SH_A or SH_B positions whose code is exactly six characters starting with
        // 519. For example, "519001" on SH_A uses getDailyProfit, while "5190011" or any other
        // board falls to getNetValueProfit.
        boolean isETF = (
                (StockMarketType.SH_A.matchesCode(stockPosition.boardType)
                        || StockMarketType.SH_B.matchesCode(stockPosition.boardType)) &&
                        stockPosition.stockCode.startsWith("519") &&
                        stockPosition.stockCode.length() == 6
        );
        if (isETF) {
            profit = record.getDailyProfit();
        } else {
            profit = record.getNetValueProfit();
        }
        // The color follows the sign: signum gives -1, 0 or 1 for a loss, no change or a gain.
        holder.profitView.setTextColor(QuoteFormatter.getFixedZdColor(profit.signum()));
        // BigDecimal.toString keeps the value's scale, so 12.50 is shown as "12.50" with no
        // rounding.
        String profitStr = profit.toString();
        holder.profitView.setText(profitStr);

    }

    /**
     * Caches the three text views of one row so that binding skips repeated lookups.
     */
    public static final class PositionViewHolder
            extends RecyclerView.ViewHolder {

        TextView costView;
        TextView profitTitleView;
        TextView profitView;

        public PositionViewHolder(View itemView) {
            super(itemView);
            costView = itemView.findViewById(R.id.costTv);
            profitTitleView = itemView.findViewById(R.id.ykTitle);
            profitView = itemView.findViewById(R.id.ykTv);
        }
    }

}
