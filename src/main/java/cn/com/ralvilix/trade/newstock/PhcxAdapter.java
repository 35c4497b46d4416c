/*
 * Renders rows from a trade query, each an EnumMap of TradeField to value, through the row and
 * holder hooks of NewStockItemAdapter, which calls bind for each row. bind shows the business
 * date, name and code, the MATENO value and the MATCHQTY1 quantity, then the masked account id and
 * the market. The base ItemHolder supplies bindText and formatValue.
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

public final class PhcxAdapter extends NewStockItemAdapter {

    @Override
    protected View createItemView(ViewGroup parent) {
        // The layout must provide time, secuId, stockName, codeMarket, qsph and rgsl, which the
        // holder looks up.
        int layoutId = R.layout.trade_newstock_phcx_item;
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    protected ItemHolder createHolder(View itemView) {
        return new PhcxViewHolder(itemView);
    }

    protected final class PhcxViewHolder extends ItemHolder {

        private TextView timeTv;
        private TextView secuIdTv;
        private TextView stockNameTv;
        private StockCodeMarketView codeMarketView;
        private TextView qshTv;
        private TextView rgslTv;

        public PhcxViewHolder(View itemView) {
            super(itemView);

            timeTv = (TextView) itemView.findViewById(R.id.time);
            secuIdTv = (TextView) itemView.findViewById(R.id.secuId);
            stockNameTv = (TextView) itemView.findViewById(R.id.stockName);
            codeMarketView = (StockCodeMarketView) itemView.findViewById(R.id.codeMarket);
            // qsph receives MATENO and rgsl receives MATCHQTY1 in bind.
            qshTv = (TextView) itemView.findViewById(R.id.qsph);
            rgslTv = (TextView) itemView.findViewById(R.id.rgsl);
        }

        @Override
        public void bind(EnumMap<TradeField, Object> item) {

            bindText(item, TradeField.BIZDATE1, timeTv);
            bindText(item, TradeField.NAME, stockNameTv);
            // The code is read through formatValue before the market, so setMarket below acts on a
            // view that already holds this row's code.
            codeMarketView.setStockCode(formatValue(item, TradeField.CODE));
            bindText(item, TradeField.MATENO, qshTv);
            bindText(item, TradeField.MATCHQTY1, rgslTv);

            // The security account id always passes through maskIfEnabled before display; when it
            // is missing, the view is cleared.
            Object value = item.get(TradeField.SECUID);
            if (value != null) {
                secuIdTv.setText(TradeTextUtils.maskIfEnabled(value.toString()));
            } else {
                secuIdTv.setText("");
            }

            // A row without MARKET leaves setMarket uncalled.
            value = item.get(TradeField.MARKET);
            if (value != null) {
                codeMarketView.setMarket(value.toString());
            }
        }
    }
}
