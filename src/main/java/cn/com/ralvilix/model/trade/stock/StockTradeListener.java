/*
 * Callbacks that BaseStockTrade sends to its listener. It extends the quote listener, so one
 * listener gets both quote updates and trade results.
 */
package cn.com.ralvilix.model.trade.stock;

import android.util.Pair;

import cn.com.ralvilix.model.trade.StockHqPoller;
import cn.com.ralvilix.model.trade.TradeField;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;

public interface StockTradeListener extends StockHqPoller.HqListener {
    /**
     * entry is the object that was registered when the query was sent, looked up by its request
     * key.
     */
    void onMaxAmountResult(OrderEntry entry, EnumMap<TradeField, String> result);

    void onStockMaxAmountNetResult(ErrorKind kind);

    void onMaxAmountNetResult(ErrorKind kind);

    void onError(String error);

    void onMaxAmountError(String error);

    /**
     * selList is null when the reply had no selection table.
     */
    void onSelectionRequired(String error, ArrayList<Pair<String, String>> selList);

    void onHqResult(EnumMap<TradeField, String> result);
}
