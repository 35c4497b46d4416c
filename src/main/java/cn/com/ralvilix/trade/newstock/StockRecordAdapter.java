/*
 * Supplies rows to an AdapterView from a SparseArray of records, each an EnumMap from TradeField
 * to value. getView inflates a row once, caches a RecordViewHolder in the view's tag, and on reuse
 * fills name, quantity, cash amount, price, code and market from the record. Absent fields show
 * "--".
 */
package cn.com.ralvilix.trade.newstock;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.util.EnumMap;

public final class StockRecordAdapter extends BaseAdapter {
    /**
     * getRecord reads this with records.get(position), which treats position as a key rather than
     * an index. The keys are expected to run from 0 to size()-1.
     */
    SparseArray<EnumMap<TradeField, Object>> records;

    protected final class RecordViewHolder {
        TextView nameView;
        TextView quantityView;
        TextView priceView;
        TextView cashAmountView;

        StockCodeMarketView codeMarketView;

        public RecordViewHolder(View view) {
            priceView = (TextView) view.findViewById(R.id.fxjg);
            quantityView = (TextView) view.findViewById(R.id.zqsl);
            nameView = (TextView) view.findViewById(R.id.stockName);
            codeMarketView = (StockCodeMarketView) view.findViewById(R.id.codeMarket);
            cashAmountView = (TextView) view.findViewById(R.id.xjje);
        }

        /**
         * Shows the stored object's toString, so numbers print in their default form; only a
         * missing or null value becomes "--".
         */
        static void bindField(EnumMap<TradeField, Object> row, TradeField key, TextView view) {
            Object fieldObj = row.get(key);
            String fieldStr;

            if (fieldObj == null) {
                fieldStr = "--";
            } else {
                fieldStr = fieldObj.toString();
            }

            view.setText(fieldStr);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_newstock_zqjk_item, parent, false);
            // The holder lives in the view's tag, so a reused row skips the findViewById calls.
            convertView.setTag(new RecordViewHolder(convertView));
        }

        RecordViewHolder holder = (RecordViewHolder) convertView.getTag();
        // getRecord returns null only when records is null, and getCount is zero in that case.
        EnumMap<TradeField, Object> row = getRecord(position);

        RecordViewHolder.bindField(row, TradeField.HITGTY, holder.quantityView);
        RecordViewHolder.bindField(row, TradeField.NAME, holder.nameView);

        // The code goes to the custom view through setStockCode instead of bindField, with the
        // same "--" for a missing value.
        holder.codeMarketView.setStockCode(row.get(TradeField.CODE) == null ? "--" : row.get(TradeField.CODE).toString());

        RecordViewHolder.bindField(row, TradeField.HITAMT, holder.cashAmountView);
        RecordViewHolder.bindField(row, TradeField.MATCHPRICE2, holder.priceView);

        Object marketObj = row.get(TradeField.MARKET);

        // setMarket is called only when the record carries a market value.
        if (marketObj != null) {
            holder.codeMarketView.setMarket(marketObj.toString());
        }

        return convertView;
    }

    private EnumMap<TradeField, Object> getRecord(int position) {
        if (records == null) {
            return null;
        }

        return records.get(position);
    }

    @Override
    public final int getCount() {
        if (records == null) {
            return 0;
        }

        return records.size();
    }

    @Override
    public final Object getItem(int position) {
        return getRecord(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, the same numbers getRecord uses as keys.
        return position;
    }
}
