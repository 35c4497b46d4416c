/*
 * Handles replies whose flag starts with "gemtransferconfirm". It reports a transport error kind,
 * an error message from the first table, or the "retmsg" text. Both callbacks ignore replies with
 * any other flag, and no method here sends a request.
 */
package cn.com.ralvilix.model.trade.credit;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class GemTransferConfirm implements ResponseCallback {
    private GemTransferConfirmListener callback;

    public interface GemTransferConfirmListener {
        void onConfirmResponse(ErrorKind kind);
        void onConfirmError(String errMsg);
        void onConfirmMessage(String msg);
    }

    public GemTransferConfirm(GemTransferConfirmListener listener) {
        callback = listener;
    }

    @Override
    public final void onError(String flag, ErrorKind kind) {
        // This is a prefix match, so a flag with any suffix after "gemtransferconfirm" is still
        // accepted.
        if (flag.startsWith("gemtransferconfirm")) {
            callback.onConfirmResponse(kind);
        }
    }

    @Override
    public final void onData(String flag, RecordTable[] data) {
        if (flag.startsWith("gemtransferconfirm")) {
            // Empty data gives a fixed message, and an error table gives its first string. Either
            // way, retmsg is not read.
            if (data.length == 0) {
                callback.onConfirmError("结果解析错误");
                return;
            }
            RecordTable rt = data[0];
            if (rt.isError()) {
                callback.onConfirmError(rt.getFirstString());
                return;
            }

            String msg = rt.getString("retmsg");
            callback.onConfirmMessage(msg);
        }
    }

}
