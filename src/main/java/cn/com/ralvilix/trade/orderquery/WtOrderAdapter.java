/*
 * Shows one entrust (order) row per EnumMap of TradeField values, all in one layout. Each row
 * binds the stock, direction, time, price, status, quantities, entrust number and shareholder
 * code. A remark section appears only when the remark field holds text. The expand state is
 * re-applied from the adapter's selection on every bind, so a recycled row never keeps another
 * position's expansion.
 */
package cn.com.ralvilix.trade.orderquery;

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

public final class WtOrderAdapter extends SelectableEnumMapAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast comes before the null check and holds because onCreateViewHolder creates only
        // WtOrderHolder.
        WtOrderHolder viewHolder = (WtOrderHolder)holder;
        EnumMap<TradeField, Object> item = getItemMap(pos);
        if(item != null) {
            AccountFieldBinder.bind(viewHolder.stockNameView, item, TradeField.NAME);
            viewHolder.codeMarketView.setStockCode(AccountFieldBinder.displayValue(item, TradeField.CODE));
            AccountFieldBinder.bind(viewHolder.buyFlagView, item, TradeField.BSFLAGDESC);
            viewHolder.codeMarketView.setMarket(AccountFieldBinder.displayValue(item, TradeField.MARKET));
            // OPERDATE is passed first, with ORDERDATE and ORDERTIME as the further arguments of
            // bindWithFallbackSuffix, to fill the time view.
            AccountFieldBinder.bindWithFallbackSuffix(viewHolder.timeView, item, TradeField.OPERDATE, TradeField.ORDERDATE, TradeField.ORDERTIME);
            AccountFieldBinder.bind(viewHolder.priceView, item, TradeField.ORDERPRICE);
            AccountFieldBinder.bind(viewHolder.statusView, item, TradeField.ORDERSTATUSDESC);
            AccountFieldBinder.bind(viewHolder.orderQtyView, item, TradeField.ORDERQTY);
            AccountFieldBinder.bind(viewHolder.entrustNoView, item, TradeField.ORDERSNO);
            AccountFieldBinder.bind(viewHolder.cancelQtyView, item, TradeField.CANCELQTY);
            AccountFieldBinder.bind(viewHolder.shareholderCodeView, item, TradeField.SECUID);
            AccountFieldBinder.bind(viewHolder.matchQtyView, item, TradeField.MATCHQTY);

            // Visibility is set in both branches because recycled holders keep their last
            // visibility. A missing REMARK, or one whose text is empty, hides the whole remark
            // block with GONE, so it takes no space. A REMARK of "" therefore gives a hidden
            // block.
            Object remarkObj = item.get(TradeField.REMARK);
            if (remarkObj != null && remarkObj.toString().length() != 0) {
                viewHolder.remarkView.setText(remarkObj.toString());
                viewHolder.remarkBackView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.remarkBackView.setVisibility(View.GONE);
            }
        }
        // This sits outside the null check, so even a row with no map gets its expand state reset.
        viewHolder.setExpanded(innerExpandListener, isSelected(pos));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trade_order_wt_item, viewGroup, false);
        return new WtOrderHolder(view);
    }

    /**
     * remarkBackView is the plain container that is shown or hidden. remarkView is the text inside
     * it.
     */
    public static final class WtOrderHolder extends ExpandableViewHolder {
        TextView stockNameView;
        TextView buyFlagView;
        StockCodeMarketView codeMarketView;
        TextView timeView;
        TextView priceView;
        TextView statusView;
        TextView orderQtyView;
        View remarkBackView;
        TextView entrustNoView;
        TextView cancelQtyView;
        TextView shareholderCodeView;
        TextView matchQtyView;
        TextView remarkView;

        public WtOrderHolder(View view) {
            super(view);
            stockNameView = (TextView) view.findViewById(R.id.stockName);
            buyFlagView = (TextView) view.findViewById(R.id.buyFlag);
            codeMarketView = (StockCodeMarketView) view.findViewById(R.id.codeMarket);
            timeView = (TextView) view.findViewById(R.id.time);
            priceView = (TextView) view.findViewById(R.id.wtjg);
            statusView = (TextView) view.findViewById(R.id.cjzt);
            orderQtyView = (TextView) view.findViewById(R.id.wtsl);
            remarkBackView = view.findViewById(R.id.remarkBack);
            entrustNoView = (TextView) view.findViewById(R.id.wtbh);
            cancelQtyView = (TextView) view.findViewById(R.id.cdsl);
            shareholderCodeView = (TextView) view.findViewById(R.id.gddm);
            matchQtyView = (TextView) view.findViewById(R.id.cjsl);
            remarkView = (TextView) view.findViewById(R.id.remark);
        }
    }
}
