/*
 * Renders history rows from trade query results, each an EnumMap of TradeField to value.
 * NewStockItemAdapter gets the row view and holder through createItemView and createHolder, and
 * calls bind on the holder; bindText and formatValue come from the base ItemHolder. bind fills
 * date, name, code, match price and hit quantity, then the masked account id and the market.
 */
package cn.com.ralvilix.trade.newstock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.util.EnumMap;

public final class HistoryLotteryAdapter extends NewStockItemAdapter {

    @Override
    protected View createItemView(ViewGroup parent) {
        // The layout must provide codeMarket, time, secuId, stockName, cjjg and zqsl, which the
        // holder looks up.
        int layoutId = R.layout.trade_newstock_lszq_item;
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    protected ItemHolder createHolder(View itemView) {
        return new HistoryLotteryViewHolder(itemView);
    }

    protected final class HistoryLotteryViewHolder extends ItemHolder {

        private TextView timeTv;
        private TextView secuIdTv;
        private TextView stockNameTv;
        private StockCodeMarketView codeMarketView;
        private TextView hitQtyTv;
        private TextView matchPriceTv;

        public HistoryLotteryViewHolder(View itemView) {
            super(itemView);

            codeMarketView = (StockCodeMarketView) itemView.findViewById(R.id.codeMarket);
            timeTv = (TextView) itemView.findViewById(R.id.time);
            secuIdTv = (TextView) itemView.findViewById(R.id.secuId);
            stockNameTv = (TextView) itemView.findViewById(R.id.stockName);
            // cjjg receives MATCHPRICE2 and zqsl receives HITGTY in bind.
            matchPriceTv = (TextView) itemView.findViewById(R.id.cjjg);
            hitQtyTv = (TextView) itemView.findViewById(R.id.zqsl);
        }

        @Override
        public void bind(EnumMap<TradeField, Object> item) {

            bindText(item, TradeField.MATCHDATE3, timeTv);
            bindText(item, TradeField.NAME, stockNameTv);
            // The code goes through formatValue and is set first; the market is applied further
            // down once MARKET has been read.
            codeMarketView.setStockCode(formatValue(item, TradeField.CODE));
            bindText(item, TradeField.MATCHPRICE2, matchPriceTv);
            bindText(item, TradeField.HITGTY, hitQtyTv);

            // The security account id always passes through maskIfEnabled before display; when it
            // is missing, the view is cleared.
            Object value = item.get(TradeField.SECUID);
            if (value != null) {
                secuIdTv.setText(TradeTextUtils.maskIfEnabled(value.toString()));
            } else {
                secuIdTv.setText("");
            }

            // Only a present MARKET updates the code view, and it is applied after the stock code.
            value = item.get(TradeField.MARKET);
            if (value != null) {
                codeMarketView.setMarket(value.toString());
            }
        }
    }
}
