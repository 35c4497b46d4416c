/*
 * Turns a tap on the A/H quote block into a stock selection. On click it reads the AhStockView's
 * current priceMap and copies name, code, class and exchange into a new StockItem. It then hands
 * that item to the StockClickListener.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.view.View;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;

import java.util.EnumMap;

final class AhStockClickListener implements View.OnClickListener {

    final StockClickListener listener;

    final AhStockView ahStockView;

    AhStockClickListener(AhStockView ahStockView, StockClickListener listener) {
        this.ahStockView = ahStockView;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // The map is read at click time, so taps before it is set do nothing and later taps use
        // the latest quote.
        if (ahStockView.priceMap != null) {
            EnumMap<QuoteField, Object> map = ahStockView.priceMap;
            StockItem stockItem = new StockItem();
            Object value = map.get(QuoteField.NAME);
            if (value != null) {
                stockItem.stockName = value.toString();
            }
            value = map.get(QuoteField.CODE);
            if (value != null) {
                stockItem.stockCode = value.toString();
            }
            value = map.get(QuoteField.CLASSID);
            // A class or exchange value that is not a Number leaves the StockItem's default in
            // place.
            if (value instanceof Number) {
                stockItem.classId = ((Number) value).intValue();
            }
            value = map.get(QuoteField.EXCHID);
            if (value instanceof Number) {
                stockItem.exchangeId = ((Number) value).intValue();
            }
            listener.onStockClick(stockItem);
        }
    }

}
