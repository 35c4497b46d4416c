/*
 * Shows one row per securities holding, with the stock name, code and market, shareholder code and
 * share balance, each read from that row's EnumMap of TradeField values. onCreateViewHolder
 * inflates the row layout into a HoldingViewHolder, which looks up its child views once.
 * onBindViewHolder takes the map for the position from the inherited itemMaps list through
 * getItemMap and hands each field to AccountFieldBinder.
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
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.util.EnumMap;

public final class HoldingQueryAdapter extends SelectableEnumMapAdapter {
    /**
     * Looks up the four child views once per inflated row, so rebinding a recycled row does no
     * further view searches.
     */
    public final class HoldingViewHolder extends RecyclerView.ViewHolder {
        TextView balanceView;
        StockCodeMarketView codeMarketView;
        TextView nameView;
        TextView shareholderCodeView;

        public HoldingViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.codeMarketView = (StockCodeMarketView) view.findViewById(R.id.codeMarket);
            this.balanceView = (TextView) view.findViewById(R.id.gfye);
            this.shareholderCodeView = (TextView) view.findViewById(R.id.gddm);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final long getItemId(int pos) {
        // The position serves as the id, so an id marks a slot in the list rather than a
        // particular holding.
        return pos;
    }

    @Override // cn.com.ralvilix.trade.query.SelectableEnumMapAdapter
    public final EnumMap<TradeField, Object> getItemMap(int pos) {
        return (EnumMap<TradeField, Object>) this.itemMaps.get(pos);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new HoldingViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wjjxsg_query_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates no other holder type.
        HoldingViewHolder holdingViewHolder = (HoldingViewHolder) holder;
        EnumMap<TradeField, Object> itemMap = getItemMap(position);
        AccountFieldBinder.bind(holdingViewHolder.nameView, itemMap, TradeField.NAME);
        holdingViewHolder.codeMarketView.setStockCode(AccountFieldBinder.displayValue(itemMap, TradeField.CODE));
        AccountFieldBinder.bind(holdingViewHolder.shareholderCodeView, itemMap, TradeField.SECUID);
        AccountFieldBinder.bind(holdingViewHolder.balanceView, itemMap, TradeField.STKBAL);
        // MARKET is read from the map directly, not through displayValue, and a missing market
        // reaches setMarket as null.
        Object market = itemMap.get(TradeField.MARKET);
        holdingViewHolder.codeMarketView.setMarket(market != null ? market.toString() : null);
    }
}
