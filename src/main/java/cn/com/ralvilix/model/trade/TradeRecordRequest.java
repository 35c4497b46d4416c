/*
 * Request base that turns a reply into a list of order records. The same listener is handed to
 * TradeRequestBase, so parameter-check failures and reply errors reach one object. Replies come to
 * handleResponse through TradeRequestBase's tag-filtered onResult.
 */
package cn.com.ralvilix.model.trade;

import cn.com.ralvilix.model.trade.data.OrderCallback;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public abstract class TradeRecordRequest extends TradeRequestBase {
    protected RecordListener recordListener;

    public TradeRecordRequest(RecordListener listener) {
        super(listener);
        recordListener = listener;
    }

    @Override
    protected final void handleResponse(byte[] data, ErrorKind err) {
        if (recordListener == null) {
            return;
        }

        // A network error is passed on through onResponse, and nothing is parsed.
        if (err != null) {
            recordListener.onResponse(err);
            return;
        }

        RecordTable table;
        try {
            table = new RecordTable(data);
        } catch (Exception e) {
            recordListener.onFail("结果解析错误");
            return;
        }

        // An error table reports its first string through onFail. Otherwise OrderDataParser builds
        // the record rows from the table.
        if (table.isError()) {
            recordListener.onFail(table.getFirstString());
            return;
        }

        recordListener.onRecords(OrderDataParser.parseOrderList(table));
    }

    public interface RecordListener extends OrderCallback {
        void onRecords(List<EnumMap<TradeField, Object>> records);
    }
}
