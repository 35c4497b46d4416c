/*
 * Handles the reply to a request named exactly "trans". A network error goes to onNetError, and an
 * unparsable reply or server error record goes to onError. On success, onSno receives the sno
 * field. With a null callback the reply is ignored.
 */
package cn.com.ralvilix.model.trade.transfer;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class TransferRequest implements ResultCallback {
    public interface TransferCallback {
        void onSno(String sno);
        void onNetError(ErrorKind err);
        void onError(String err);
    }

    public TransferCallback callback;

    public TransferRequest(TransferCallback listener) {
        this.callback = listener;
    }

    @Override
    public void onResult(String apiName, byte[] data, ErrorKind err) {
        if (apiName.equals("trans")) {
            if (callback != null) {
                if (err != null) {
                    callback.onNetError(err);
                    return;
                }

                RecordTable result;
                try {
                    result = new RecordTable(data);
                } catch (Exception e) {
                    callback.onError("结果解析错误");
                    return;
                }

                // The error flag is checked before any field is read, so onSno is called only for
                // a non-error table.
                if (result.isError()) {
                    callback.onError(result.getFirstString());
                    return;
                }

                callback.onSno(result.getString("sno"));
            }
        }
    }

}
