/*
 * Response handling shared by older request classes. Every reply, whatever its tag, goes through
 * handleResponse. A network error goes to onResponse, and a parse failure or error table goes to
 * onFail. Otherwise the whole table, parsed by OrderDataParser.parseOrderList, goes to onOrders.
 */
package cn.com.ralvilix.model.trade.data;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;
import java.util.List;

/**
 * 通用交易数据请求基类.
 *
 * <p>所有请求的返回数据都通过接口{@link #onResult(String, byte[], ErrorKind)}处理。
 */
@Deprecated
public abstract class LegacyRequest implements ResultCallback {

    /** app提供的接口. */
    public OrderListener callback;

    /**
     * 构造函数
     *
     * @param param 回调接口
     */
    public LegacyRequest(OrderListener param) {
        this.callback = param;
    }

    /**
     * 将返回数据交给 {@link #handleResponse(String, byte[], ErrorKind)} 处理。
     */
    @Override
    public void onResult(String senderName, byte[] result, ErrorKind err) {
        // No tag check here, unlike DateRangeRequest and TradeCallback; senderName is passed on so
        // an overriding handleResponse can use it.
        this.handleResponse(senderName, result, err);
    }

    protected void handleResponse(String senderName, byte[] result, ErrorKind err) {
        // A null listener drops the reply; public callback can be reassigned at any time.
        final OrderListener listener = this.callback;
        if (listener == null)
            return;

        if (err != null) {
            listener.onResponse(err);
            return;
        }

        RecordTable table;
        try {
            table = new RecordTable(result);
        }
        catch (Exception e) {
            this.callback.onFail("结果解析错误");
            return;
        }

        // An error table carries its message in the first string, which is passed to onFail.
        if (table.isError()) {
            this.callback.onFail(table.getFirstString());
            return;
        }

        // The parsed list goes out in one call.
        List<EnumMap<TradeField, Object>> data = OrderDataParser.parseOrderList(table);
        this.callback.onOrders(data);
    }
}
