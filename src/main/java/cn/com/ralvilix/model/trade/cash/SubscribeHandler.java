/*
 * Routes replies for a subscribe flow. Replies tagged "query" use the inherited LegacyRequest
 * handling. Replies tagged "subscribe" are parsed as a single RecordTable and produce one
 * callback: a network error, failure text, or subscribe success. Other request ids get no
 * callback.
 */
package cn.com.ralvilix.model.trade.cash;

import cn.com.ralvilix.model.trade.data.LegacyRequest;
import cn.com.ralvilix.model.trade.data.OrderListener;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

public final class SubscribeHandler extends LegacyRequest {
    public interface SubscribeCallback extends OrderListener {
        void onSubscribeSuccess();
    }

    public SubscribeHandler(SubscribeCallback listener) {
        super(listener);
    }

    @Override
    public final void onResult(String reqId, byte[] result, ErrorKind errKind) {
        if (reqId.equals("query")) {
            super.onResult(reqId, result, errKind);
        } else if (reqId.equals("subscribe")) {
            if (errKind != null) {
                callback.onResponse(errKind);
                return;
            }
            RecordTable resultTable;
            try {
                resultTable = new RecordTable(result);
            } catch (Exception exp) {
                callback.onFail("结果解析错误");
                return;
            }
            // An error table gives its first string as the failure text. Otherwise the callback is
            // cast to SubscribeCallback, which the constructor requires.
            if (resultTable.isError()) {
                callback.onFail(resultTable.getFirstString());
            } else {
                ((SubscribeCallback)callback).onSubscribeSuccess();
            }
        }
    }
}
