/*
 * Base class for stock and warrant trade tasks. Subclasses build the query and order requests and
 * send them with this object as the callback, under tags starting with "query" or "order". onError
 * and onData route each response by that prefix to the public listener. Query data goes through
 * parseStockInfo, which a subclass may override to map different columns. Order data always yields
 * the "ordersno" serial. listener must be assigned before any response arrives.
 */
package cn.com.ralvilix.model.trade.stock2;

import cn.com.ralvilix.model.account.AccountInfo;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

public abstract class StockTradeTask implements ResponseCallback {

    /**
     * The caller assigns this public field. Only parseStockInfo checks it for null, and onError
     * and the order branch call it directly.
     */
    public StockTradeListener listener;

    public interface StockTradeListener {
        void onStockInfo(StockInfo info);
        void onQueryResponse(ErrorKind errorKind);
        void onOrderResult(ErrorKind errorKind);
        void onFailure(String errorInfo);
        void onSerialNo(String serialNo);
        void onQueryError(String errorInfo);
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        // A tag with neither prefix is dropped without any callback.
        if (tag.startsWith("query")) {
            listener.onQueryResponse(errorKind);
        } else if (tag.startsWith("order")) {
            listener.onOrderResult(errorKind);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] results) {
        if (tag.startsWith("query")) {
            // Query data goes to an overridable method, so that a subclass such as WarrantTask can
            // read different columns. Order parsing is final and fixed here.
            parseStockInfo(results);
        } else if (tag.startsWith("order")) {
            if (results.length == 0) {
                listener.onFailure("结果解析错误");
                return;
            }
            RecordTable table = results[0];
            if (table.isError()) {
                listener.onFailure(table.getFirstString());
                return;
            }
            // The serial number is read from the "ordersno" column of the first table.
            String serialNo = table.getString("ordersno");
            listener.onSerialNo(serialNo);
        }
    }

    /**
     * 查询股票信息
     * @return 是否已发送请求
     */
    public abstract boolean queryStock(AccountInfo accountInfo, String stockCode, String bsFlag, String secuId, String market);

    /**
     * Default column mapping for ordinary stocks. A table that is not an error but carries text in
     * "errorinfo" still reaches onStockInfo, with that text in errorInfo.
     */
    public void parseStockInfo(RecordTable[] results) {
        if (listener == null) {
            return;
        }
        if (results.length == 0) {
            listener.onQueryError("结果解析错误");
            return;
        }
        RecordTable table = results[0];
        if (table.isError()) {
            listener.onQueryError(table.getFirstString());
            return;
        }
        StockInfo info = new StockInfo();
        info.stockCode = table.getString("stkcode");
        info.stockName = table.getString("stkname");
        info.market = table.getString("market");
        info.secuId = table.getString("secuid");
        // The "maxstkqty" column maps to maxQty, and "calprice" maps to calcPrice.
        info.maxQty = table.getString("maxstkqty");
        info.errorInfo = table.getString("errorinfo");
        info.calcPrice = table.getString("calprice");
        listener.onStockInfo(info);
    }


    /**
     * 下单
     * @return 是否已发送请求
     */
    public abstract boolean submitOrder(AccountInfo accountInfo, StockOrderParams orderParams);
}
