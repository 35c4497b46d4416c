/*
 * Shared base for order tasks. Subclasses build and send the max-amount query and the order with
 * this object as the response callback, and onData and onError route each reply by its tag prefix
 * to the matching Callback method. The setters must be called first, since request builders read
 * stockCode and every reply path calls callback. The default handlers read only the first result
 * table, and subclasses may override them.
 */
package cn.com.ralvilix.model.trade.fund;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.TradeFieldParser;
import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

import java.util.EnumMap;

public abstract class OrderRequest implements ResponseCallback {

    /**
     * Receives every outcome; it must be set before any reply arrives, because each path
     * dereferences it.
     */
    protected Callback callback;
    protected String stockCode;

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public interface Callback {
        void onOrderError(String message);

        void onOrderNetError(ErrorKind errorKind);

        void onOrderSuccess(String serialNumber);

        void onMaxAmountNetError(ErrorKind errorKind);

        void onMaxAmountError(String message);

        void onMaxAmountSuccess(EnumMap<TradeField, String> values);
    }

    public abstract void queryMaxAmount(String accountId, String accountType, String positionStr);

    public abstract void placeOrder(String quantity, String accountId, String accountType, String dealNo, String positionStr);

    @Override
    public final void onError(final String requesTag, ErrorKind errorKind) {
        // startsWith lets numbered tags such as QueryStockMaxAmount3 reach the same branch; tags
        // with neither prefix are dropped.
        if (requesTag.startsWith("QueryStockMaxAmount")) {
            callback.onMaxAmountNetError(errorKind);
        } else if (requesTag.startsWith("StockOrder")) {
            callback.onOrderNetError(errorKind);
        }
    }

    @Override
    public final void onData(String requesTag, RecordTable[] resultSet) {
        // The full tag is passed on so that subclasses can read a number after the prefix.
        if (requesTag.startsWith("QueryStockMaxAmount")) {
            handleMaxAmountResult(requesTag, resultSet);
        } else if (requesTag.startsWith("StockOrder")) {
            handleOrderResult(resultSet);
        }
    }

    protected void handleMaxAmountResult(String requestTag, RecordTable[] resultSet) {
        // An empty reply becomes a fixed parse-error message, and an error table yields its first
        // string. Otherwise the fields are parsed into a TradeField map.
        if (resultSet.length == 0) {
            callback.onMaxAmountError("结果解析错误");
        } else {
            RecordTable result = resultSet[0];
            if (result.isError()) {
                callback.onMaxAmountError(result.getFirstString());
            } else {
                EnumMap<TradeField, String> values = TradeFieldParser.parseFields(result);
                callback.onMaxAmountSuccess(values);
            }
        }
    }

    protected void handleOrderResult(RecordTable[] resultSet) {
        if (resultSet.length == 0) {
            callback.onOrderError("结果解析错误");
        } else {
            RecordTable result = resultSet[0];
            if (result.isError()) {
                callback.onOrderError(result.getFirstString());
            } else {
                // Subclasses that read sno override this method.
                String serialNumber = result.getString("ordersno");
                callback.onOrderSuccess(serialNumber);
            }
        }
    }
}
