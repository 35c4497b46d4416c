/*
 * Callback that reduces a reply to success or failure for any result key. A transport error goes
 * to onError, and bytes that fail to parse or an error table go to onFail. Anything else calls
 * onSuccess without reading the table.
 */
package cn.com.ralvilix.model.trade.fund2;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class FundActionRequest implements ResultCallback {
    public ActionListener listener;

    public FundActionRequest(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String key, byte[] data, ErrorKind errorKind) {
        if (listener == null) {
            return;
        } else if (errorKind != null) {
            listener.onError(errorKind);
            return;
        }
        RecordTable t;
        try {
            t = new RecordTable(data);
        } catch (Exception e) {
            listener.onFail("结果解析错误");
            return;
        }
        if (t.isError()) {
            listener.onFail(t.getFirstString());
            return;
        }
        listener.onSuccess();
    }

    public interface ActionListener {
        void onSuccess();
        void onError(ErrorKind errorKind);
        void onFail(String errorStr);
    }
}
