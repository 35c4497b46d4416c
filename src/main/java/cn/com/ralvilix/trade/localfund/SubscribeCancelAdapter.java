/*
 * Shows cancellable subscription records in a RecyclerView, one checkable row each.
 * onCreateViewHolder inflates a single layout into a CancelItemHolder. onBindViewHolder fills that
 * holder's views from the record at its position through AccountFieldBinder, while the inherited
 * listener and selectedPositions track which rows are ticked.
 */
package cn.com.ralvilix.trade.localfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.CheckableAdapter;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeRecordAdapter;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.util.EnumMap;

public final class SubscribeCancelAdapter extends TradeRecordAdapter {
    public SubscribeCancelAdapter(CheckableAdapter.OnSelectionChangedListener listener) {
        super(listener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent without attaching keeps the layout width and height set on
        // the item's root in XML.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.offline_subscribe_cancel_item, viewGroup, false);
        return new CancelItemHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder returns only CancelItemHolder, whatever the
        // view type.
        final CancelItemHolder holder = (CancelItemHolder) viewHolder;
        final EnumMap<TradeField, Object> record = getRecord(position);
        // A null record leaves the row's views as they were, including its check box.
        if (record != null) {
            AccountFieldBinder.bind(holder.stockName, record, TradeField.NAME);
            // Code and market both go to one StockCodeMarketView, so they are set from display
            // values instead of being bound as text.
            holder.stockCodeMarket.setStockCode(AccountFieldBinder.displayValue(record, TradeField.CODE));
            AccountFieldBinder.bindWithFallbackSuffix(holder.orderTime, record, TradeField.OPERDATE2, TradeField.OPERDATE2, TradeField.ORDERTIME);
            AccountFieldBinder.bind(holder.buyFlag, record, TradeField.BSFLAGDESC);
            holder.stockCodeMarket.setMarket(AccountFieldBinder.displayValue(record, TradeField.MARKET));
            AccountFieldBinder.bind(holder.frozenAmount, record, TradeField.ORDERFRZAMT);
            AccountFieldBinder.bind(holder.etfStatus, record, TradeField.ETF_STATUS);
            AccountFieldBinder.bind(holder.orderQty, record, TradeField.ORDERQTY);
            AccountFieldBinder.bind(holder.shareholderCode, record, TradeField.SECUID);
            AccountFieldBinder.bind(holder.frozenCode, record, TradeField.FRZCODE);
            AccountFieldBinder.bind(holder.frozenName, record, TradeField.FRZNAME);
            // The checked state is set from selectedPositions on every bind, so a reused holder
            // shows the tick of its current position and not of the row it last displayed.
            bindCheckBox(holder, holder.selectBox);
            holder.selectBox.setChecked(selectedPositions.contains(position));
        }
    }

    /**
     * Looks up each row's views once, when the row is created, so binding only sets values. The
     * enclosing adapter reads these fields in onBindViewHolder.
     */
    public final class CancelItemHolder extends RecyclerView.ViewHolder {
        TextView stockName;
        TextView buyFlag;
        StockCodeMarketView stockCodeMarket;
        TextView orderTime;
        TextView frozenAmount;
        TextView etfStatus;
        TextView orderQty;
        TextView shareholderCode;
        TextView frozenCode;
        TextView frozenName;
        CheckBox selectBox;

        public CancelItemHolder(View itemView) {
            super(itemView);
            stockName = itemView.findViewById(R.id.stockName);
            buyFlag = itemView.findViewById(R.id.buyFlag);
            stockCodeMarket = itemView.findViewById(R.id.codeMarket);
            orderTime = itemView.findViewById(R.id.time);
            frozenAmount = itemView.findViewById(R.id.djzj);
            etfStatus = itemView.findViewById(R.id.wtzt);
            orderQty = itemView.findViewById(R.id.wtsl);
            shareholderCode = itemView.findViewById(R.id.gddm);
            frozenCode = itemView.findViewById(R.id.zqdm);
            frozenName = itemView.findViewById(R.id.zqmc);
            selectBox = itemView.findViewById(R.id.select);
        }
    }
}
