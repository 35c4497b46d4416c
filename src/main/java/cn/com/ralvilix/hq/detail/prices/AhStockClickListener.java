package cn.com.ralvilix.hq.detail.prices;

import android.view.View;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;

import java.util.EnumMap;

/**
 * Turns a click on the A/H row into a StockItem built from the row's current priceMap, then hands
 * it to the listener.
 */
final class AhStockClickListener implements View.OnClickListener {

    final StockClickListener listener;

    final AhStockView ahStockView;

    AhStockClickListener(AhStockView ahStockView, StockClickListener l) {
        this.ahStockView = ahStockView;
        this.listener = l;
    }

    @Override
    public final void onClick(View v) {
        // Clicks before a price map is set are dropped, and the listener is not called.
        if (ahStockView.priceMap != null) {
            EnumMap<QuoteField, Object> map = ahStockView.priceMap;
            StockItem stockItem = new StockItem();
            // A missing name or code leaves that StockItem field at its default.
            Object obj = map.get(QuoteField.NAME);
            if (obj != null) {
                stockItem.stockName = obj.toString();
            }
            obj = map.get(QuoteField.CODE);
            if (obj != null) {
                stockItem.stockCode = obj.toString();
            }
            obj = map.get(QuoteField.CLASSID);
            // Class and exchange ids are copied only when the value is a Number; anything else
            // keeps the StockItem default.
            if (obj instanceof Number) {
                stockItem.classId = ((Number) obj).intValue();
            }
            obj = map.get(QuoteField.EXCHID);
            if (obj instanceof Number) {
                stockItem.exchangeId = ((Number) obj).intValue();
            }
            listener.onStockClick(stockItem);
        }
    }

}
