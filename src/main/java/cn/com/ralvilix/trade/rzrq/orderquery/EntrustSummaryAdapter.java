/*
 * Shows order summary rows in one of two forms, chosen by the inherited selectable flag. When the
 * flag is not set, rows use the day summary layout and DayEntrustSummaryHolder. When it is set,
 * rows use the history layout and HisEntrustSummaryHolder, which adds a time view filled from
 * ORDERDATE. Binding checks the holder's actual class, not the flag, so each holder is filled
 * according to the layout it was created with. Both branches bind the same name, code, market,
 * price and quantity fields and then apply the expansion state.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.trade.query.ExpandableViewHolder;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.util.EnumMap;

/*
融资融券委托汇总适配器
 */
public final class EntrustSummaryAdapter extends SelectableEnumMapAdapter<RecyclerView.ViewHolder> {

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The selectable flag chooses both the layout and the holder class; viewType is not used.
        // Not selectable gives today's summary layout. Otherwise the history layout is used, which
        // adds a time view.
        if (!selectable) {
            final View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_order_daywthz_item, parent, false);
            return new DayEntrustSummaryHolder(item);
        } else {
            final View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_order_hiswthz_item, parent, false);
            return new HisEntrustSummaryHolder(item);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null map skips the whole block, including setExpanded, so a recycled row keeps both
        // its old text and its old expansion state.
        final EnumMap<TradeField, Object> map = getItemMap(position);
        if (map != null) {
            // Dispatch uses instanceof, not the flag, because holders created before the flag
            // changed must still be bound to the views they actually have.
            if (holder instanceof DayEntrustSummaryHolder) {
                DayEntrustSummaryHolder dayHolder = (DayEntrustSummaryHolder) holder;
                AccountFieldBinder.bind(dayHolder.stockNameTv, map, TradeField.NAME);
                dayHolder.codeMarketView.setStockCode(AccountFieldBinder.displayValue(map, TradeField.CODE));
                // In this adapter the buy/sell flag view shows BSFLAGDESC as plain text.
                AccountFieldBinder.bind(dayHolder.buyFlagTv, map, TradeField.BSFLAGDESC);
                dayHolder.codeMarketView.setMarket(AccountFieldBinder.displayValue(map, TradeField.MARKET));
                AccountFieldBinder.bind(dayHolder.entrustPriceTv, map, TradeField.ORDERPRICE);
                AccountFieldBinder.bind(dayHolder.dealQtyTv, map, TradeField.MATCHQTY);
                AccountFieldBinder.bind(dayHolder.entrustQtyTv, map, TradeField.ORDERQTY);
                AccountFieldBinder.bind(dayHolder.dealAmtTv, map, TradeField.MATCHAMT);
                AccountFieldBinder.bind(dayHolder.cancelQtyTv, map, TradeField.CANCELQTY);
                // Expansion is set inside each branch, so a holder of neither class is left
                // unbound.
                dayHolder.setExpanded(innerExpandListener, isSelected(position));
            } else if (holder instanceof HisEntrustSummaryHolder) {
                HisEntrustSummaryHolder hisHolder = (HisEntrustSummaryHolder) holder;
                AccountFieldBinder.bind(hisHolder.stockNameTv, map, TradeField.NAME);
                hisHolder.codeMarketView.setStockCode(AccountFieldBinder.displayValue(map, TradeField.CODE));
                AccountFieldBinder.bind(hisHolder.buyFlagTv, map, TradeField.BSFLAGDESC);
                hisHolder.codeMarketView.setMarket(AccountFieldBinder.displayValue(map, TradeField.MARKET));
                // Passing null as the suffix field means only ORDERDATE is used for the time text.
                AccountFieldBinder.bindWithSuffix(hisHolder.timeTv, map, TradeField.ORDERDATE, null);
                AccountFieldBinder.bind(hisHolder.entrustPriceTv, map, TradeField.ORDERPRICE);
                AccountFieldBinder.bind(hisHolder.dealQtyTv, map, TradeField.MATCHQTY);
                AccountFieldBinder.bind(hisHolder.entrustQtyTv, map, TradeField.ORDERQTY);
                AccountFieldBinder.bind(hisHolder.dealAmtTv, map, TradeField.MATCHAMT);
                AccountFieldBinder.bind(hisHolder.cancelQtyTv, map, TradeField.CANCELQTY);
                hisHolder.setExpanded(innerExpandListener, isSelected(position));
            }
        }
    }

    /**
     * Like DayEntrustSummaryHolder but with an extra timeTv, which the history layout provides.
     */
    public static final class HisEntrustSummaryHolder extends ExpandableViewHolder {
        TextView stockNameTv;
        TextView buyFlagTv;
        StockCodeMarketView codeMarketView;
        TextView timeTv;
        TextView entrustPriceTv;
        TextView dealQtyTv;
        TextView entrustQtyTv;
        TextView dealAmtTv;
        TextView cancelQtyTv;

        public HisEntrustSummaryHolder(View itemView) {
            super(itemView);
            stockNameTv = itemView.findViewById(R.id.stockName);
            buyFlagTv = itemView.findViewById(R.id.buyFlag);
            codeMarketView = itemView.findViewById(R.id.codeMarket);
            entrustPriceTv = itemView.findViewById(R.id.wtjg);
            dealQtyTv = itemView.findViewById(R.id.cjsl);
            entrustQtyTv = itemView.findViewById(R.id.wtsl);
            dealAmtTv = itemView.findViewById(R.id.cjje);
            cancelQtyTv = itemView.findViewById(R.id.cdsl);
            timeTv = itemView.findViewById(R.id.time);
        }
    }

    /**
     * The day summary layout has no time view, so this holder has no timeTv.
     */
    public static final class DayEntrustSummaryHolder extends ExpandableViewHolder {
        TextView stockNameTv;
        TextView buyFlagTv;
        StockCodeMarketView codeMarketView;
        TextView entrustPriceTv;
        TextView dealQtyTv;
        TextView entrustQtyTv;
        TextView dealAmtTv;
        TextView cancelQtyTv;

        public DayEntrustSummaryHolder(View itemView) {
            super(itemView);
            stockNameTv = itemView.findViewById(R.id.stockName);
            buyFlagTv = itemView.findViewById(R.id.buyFlag);
            codeMarketView = itemView.findViewById(R.id.codeMarket);
            entrustPriceTv = itemView.findViewById(R.id.wtjg);
            dealQtyTv = itemView.findViewById(R.id.cjsl);
            entrustQtyTv = itemView.findViewById(R.id.wtsl);
            dealAmtTv = itemView.findViewById(R.id.cjje);
            cancelQtyTv = itemView.findViewById(R.id.cdsl);
        }
    }
}
