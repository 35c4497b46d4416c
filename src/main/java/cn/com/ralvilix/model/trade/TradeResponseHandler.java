/*
 * Reduces a raw trade reply to success or failure for a listener. It checks for a network error
 * first, then a parse failure, then an error flag set in the reply, and reports success only when
 * none of these apply. The reply's contents are not passed on.
 */
package cn.com.ralvilix.model.trade;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class TradeResponseHandler implements ResultCallback {

    public interface TradeResultListener {
        void onSuccess();

        void onError(String msg);

        void onNetError(ErrorKind e);
    }

    public TradeResultListener listener;

    public TradeResponseHandler(TradeResultListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String queryTag, byte[] data, ErrorKind e) {
        if (listener == null) {
            //找不到回调接收者，直接返回
            return;
        }
        if (e != null) {
            listener.onNetError(e);
            return;
        }
        RecordTable rt;
        try {
            // Any exception from parsing is reported as a parse-error message instead of being
            // rethrown.
            rt = new RecordTable(data);
        } catch (Exception e1) {
            listener.onError("结果解析错误");
            return;
        }
        if (rt.isError()) {
            listener.onError(rt.getFirstString());
            return;
        }
        listener.onSuccess();
    }

}
