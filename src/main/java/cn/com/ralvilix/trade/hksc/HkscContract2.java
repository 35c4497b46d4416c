/*
 * Declares the screen callbacks that HkscPresenter2 drives on top of the inherited trade data
 * callbacks; isPriceFixed is read each time quotes start and is passed to StockOrderRequest.start.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.trade.TradeCallbacks;

import java.util.EnumMap;

public interface HkscContract2 {
    public interface HkscView extends TradeCallbacks.TradeDataCallback {
        void resetInput();
        void showError(String message);
        void showQuote(EnumMap<QuoteField, Object> fields);
        void showLimitPrice(String price);
        void showSecurityInfo(EnumMap<TradeField, String> fields);
        boolean isPriceFixed();
    }
}
