/*
 * Handles the reply to a request named exactly "innertrans" and reports it to InnerTransCallback.
 * A network error goes to onNetError, and a parse failure or server error record goes to onError.
 * On success, onTransferred receives the outsno and insno fields.
 */
package cn.com.ralvilix.model.trade.transfer;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class InnerTransRequest implements ResultCallback {
    public interface InnerTransCallback {
        void onTransferred(String outSno, String inSno);
        void onNetError(ErrorKind err);
        void onError(String err);
    }

    public InnerTransCallback callback;

    public InnerTransRequest(InnerTransCallback listener) {
        this.callback = listener;
    }

    @Override
    public void onResult(String apiName, byte[] data, ErrorKind err) {
        // Exact match, unlike the prefix checks in the bank requests, so a name with any suffix is
        // not handled here.
        if (apiName.equals("innertrans")) {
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

                if (result.isError()) {
                    callback.onError(result.getFirstString());
                    return;
                }

                // The arguments keep the callback's order: outsno first, then insno.
                callback.onTransferred(result.getString("outsno"), result.getString("insno"));
            }

        }
    }
}
