/*
 * Handles replies tagged cybzqorder and reports them through a CybOrderCallback. A network error,
 * a parse failure and an error flag in the reply each go to their own method; otherwise the retmsg
 * column is passed on as a message.
 */
package cn.com.ralvilix.model.trade.agreement;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class CybOrderHandler implements ResultCallback {

    public interface CybOrderCallback {
        void onError(String errInfo);

        void onMessage(String message);

        void onNetFailure(ErrorKind error);
    }

    /**
     * Package-visible so CybOrderErrorTask can use it. It may be null, in which case replies are
     * dropped.
     */
    CybOrderCallback callback;

    public CybOrderHandler(CybOrderCallback cb) {
        callback = cb;
    }

    @Override
    public void onResult(String key, byte[] data, ErrorKind error) {
        switch (key) {
            case "cybzqorder":
                if (callback != null) {
                    if (error != null) {
                        callback.onNetFailure(error);
                        return;
                    }
                    RecordTable rt;
                    try {
                        rt = new RecordTable(data);
                    } catch (Exception e) {
                        callback.onError("结果解析错误");
                        return;
                    }
                    if (rt.isError()) {
                        callback.onError(rt.getFirstString());
                        return;
                    }
                    rt.moveFirst();
                    String retMsg = rt.getString("retmsg");
                    // An empty or missing retmsg ends handling with no callback.
                    if (retMsg != null && retMsg.length() > 0) {
                        callback.onMessage(retMsg);
                    }
                }
                break;
        }
    }
}
