/*
 * Shows order (entrust) records as expandable rows, with an optional remark area. Binding takes
 * the record map for a position, fills the cached views through AccountFieldBinder, and shows or
 * hides the remark block depending on the REMARK value. It ends by syncing the expanded state with
 * the base adapter's selection.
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
融资融券委托适配器
 */
public final class EntrustListAdapter extends SelectableEnumMapAdapter {

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast is safe only because onCreateViewHolder builds nothing but EntrustListHolder.
        final EntrustListHolder entrustListHolder = (EntrustListHolder) holder;
        final EnumMap<TradeField, Object> item = getItemMap(position);
        if (item != null) {
            AccountFieldBinder.bind(entrustListHolder.stockNameTv, item, TradeField.NAME);
            entrustListHolder.codeMarketView.setStockCode(AccountFieldBinder.displayValue(item, TradeField.CODE));
            AccountFieldBinder.bindMarginIcon(entrustListHolder.buyFlagTv, item, TradeField.CREDITFLAG_DESC, TradeField.CREDITFLAG);
            entrustListHolder.codeMarketView.setMarket(AccountFieldBinder.displayValue(item, TradeField.MARKET));
            // Two date fields are passed, OPERDATE first and then ORDERDATE, with ORDERTIME as the
            // suffix field; the binder chooses among them.
            AccountFieldBinder.bindWithFallbackSuffix(entrustListHolder.timeTv, item, TradeField.OPERDATE, TradeField.ORDERDATE, TradeField.ORDERTIME);
            AccountFieldBinder.bind(entrustListHolder.entrustPriceTv, item, TradeField.ORDERPRICE);
            AccountFieldBinder.bind(entrustListHolder.orderStatusTv, item, TradeField.ORDERSTATUSDESC);
            AccountFieldBinder.bind(entrustListHolder.entrustQtyTv, item, TradeField.ORDERQTY);
            AccountFieldBinder.bind(entrustListHolder.entrustNoTv, item, TradeField.ORDERSNO);
            AccountFieldBinder.bind(entrustListHolder.cancelQtyTv, item, TradeField.CANCELQTY);
            AccountFieldBinder.bind(entrustListHolder.shareholderCodeTv, item, TradeField.SECUID);
            AccountFieldBinder.bind(entrustListHolder.dealQtyTv, item, TradeField.MATCHQTY);
            // The raw value is read here instead of going through the binder, so that its presence
            // can control whether the remark block is visible.
            final Object remarkObj = item.get(TradeField.REMARK);
            // Null and an empty string both hide the block; GONE also removes its space, so rows
            // without a remark are shorter.
            if (remarkObj == null || remarkObj.toString().length() == 0) {
                entrustListHolder.remarkBackView.setVisibility(View.GONE);
            } else {
                // The text is set before the block becomes visible, so a recycled row never
                // flashes the previous row's remark.
                entrustListHolder.remarkTv.setText(remarkObj.toString());
                entrustListHolder.remarkBackView.setVisibility(View.VISIBLE);
            }
        }
        // This is outside the null check, so the expansion state is updated even when the item map
        // is missing.
        entrustListHolder.setExpanded(innerExpandListener, isSelected(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntrustListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_order_wt_item, parent, false));
    }

    /**
     * Holds the order row's views; remarkBackView is the container whose visibility is toggled,
     * and remarkTv is the text inside it.
     */
    public static final class EntrustListHolder extends ExpandableViewHolder {
        TextView stockNameTv;
        TextView buyFlagTv;
        StockCodeMarketView codeMarketView;
        TextView entrustNoTv;
        TextView timeTv;
        TextView entrustPriceTv;
        TextView entrustQtyTv;
        TextView dealQtyTv;
        TextView orderStatusTv;
        TextView cancelQtyTv;
        TextView shareholderCodeTv;
        View remarkBackView;
        TextView remarkTv;

        /**
         * Each ID is looked up once when the holder is created; a missing ID leaves that field
         * null, and binding it would then fail.
         */
        public EntrustListHolder(View itemView) {
            super(itemView);
            stockNameTv = itemView.findViewById(R.id.stockName);
            buyFlagTv = itemView.findViewById(R.id.buyFlag);
            codeMarketView = itemView.findViewById(R.id.codeMarket);
            timeTv = itemView.findViewById(R.id.time);
            entrustPriceTv = itemView.findViewById(R.id.wtjg);
            orderStatusTv = itemView.findViewById(R.id.cjzt);
            entrustQtyTv = itemView.findViewById(R.id.wtsl);
            remarkBackView = itemView.findViewById(R.id.remarkBack);
            entrustNoTv = itemView.findViewById(R.id.wtbh);
            cancelQtyTv = itemView.findViewById(R.id.cdsl);
            shareholderCodeTv = itemView.findViewById(R.id.gddm);
            dealQtyTv = itemView.findViewById(R.id.cjsl);
            remarkTv = itemView.findViewById(R.id.remark);
        }
    }
}
