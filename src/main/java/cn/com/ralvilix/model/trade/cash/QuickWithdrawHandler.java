/*
 * Dispatches responses for three quick-withdraw request ids: "QuickWithdrawQuery",
 * "QuickWithdrawQueryFee" and "QuickWithdrawOrder". Network errors go to onNetError. Data arrives
 * as already-parsed RecordTable arrays, and the first table decides between success and failure. A
 * null callback makes both entry points do nothing.
 */
package cn.com.ralvilix.model.trade.cash;

import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;
import java.util.List;

public final class QuickWithdrawHandler implements ResponseCallback {

    /**
     * Receiver interface; which method fires depends on the request id and on the error code in
     * the first table.
     */
    public  interface QuickWithdrawCallback {
        void onNetError(ErrorKind errKind);
        void onError(String msg);
        void onWithdrawInfo(List<EnumMap<TradeField, Object>> orders,String title,String content);
        void onOrderSuccess();
        void onFeeError(String msg);
        void onFeeInfo(List<EnumMap<TradeField, Object>> orders);
        void onBalanceError(String msg);
        void onLimitError(String msg);
    }

    private QuickWithdrawCallback callback;

    public QuickWithdrawHandler(QuickWithdrawCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(String reqId, ErrorKind errKind){
        if(callback != null){
          callback.onNetError(errKind);
        }
    }

    @Override
    public final void onData(String reqId, RecordTable[] tables) {
        if (callback == null)
            return;
        // An empty table array is reported as a parse error before any request id is examined, so
        // every later branch can safely read tables[0].
        if (tables.length == 0) {
            callback.onError("结果解析错误");
            return;
        }
        if (reqId.equals("QuickWithdrawQuery")) {
            if (tables.length > 0 && tables[0].isError()) {
                // Error codes "6002" and "6003" get their own callbacks; any other code falls back
                // to onError with the table's first string.
                String errcode = tables[0].getString("errcode");
                if(errcode.equals("6002")){
                    callback.onBalanceError(tables[0].getFirstString());
                } else if (errcode.equals("6003")) {
                    callback.onLimitError(tables[0].getFirstString());
                } else {
                    callback.onError(tables[0].getFirstString());
                }
            } else {
                if(tables.length >= 2){
                    String title = tables[1].getString("title");
                    String content =  tables[1].getString("content");
                    String type = tables[1].getString("type");
                    // Title and content from the second table are passed on only when its type
                    // column is "T"; otherwise both arguments are null.
                    if(type.equals("T")){
                        callback.onWithdrawInfo(OrderDataParser.parseOrderList(tables[0]),title,content);
                    }else {
                        callback.onWithdrawInfo(OrderDataParser.parseOrderList(tables[0]),null,null);
                    }
                }
            }
        } else if (reqId.equals("QuickWithdrawQueryFee")) {
            RecordTable headTable = tables[0];
            if (headTable.isError()) {
                callback.onFeeError(headTable.getFirstString());
                return;
            }
            // Fee rows come from the first table only.
            List<EnumMap<TradeField, Object>> orders = OrderDataParser.parseOrderList(headTable);
            callback.onFeeInfo(orders);
        } else if (reqId.equals("QuickWithdrawOrder")) {
            RecordTable headTable = tables[0];
            if (headTable.isError()) {
                callback.onFeeError(headTable.getFirstString());
                return;
            }
            callback.onOrderSuccess();
        }
    }
}
