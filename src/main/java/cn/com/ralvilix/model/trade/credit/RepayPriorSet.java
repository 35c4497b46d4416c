/*
 * Submits a repayment priority setting and reports a transport error kind, an error message, or
 * the success and failure counts. The request and onError both use the tag "repaypriorset".
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.EnoRequests;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class RepayPriorSet implements ResponseCallback {
    private RepayPriorSetListener callback;

    public interface RepayPriorSetListener {
        void onRepayPriorSetLoaded(String succCount, String failCount);
        void onRepayPriorSetResponse(ErrorKind kind);
        void onRepayPriorSetError(String errMsg);
    }

    public RepayPriorSet(RepayPriorSetListener listener) {
        callback = listener;
    }

    /**
     * spec must be a query-string fragment, and bundle is added only when it is non-empty. Returns
     * true once the request is handed to EnoRequests.
     */
    public final boolean setRepayPrior(String spec, String bundle) {
        String requestUrl = "tc_mfuncno=1400&tc_sfuncno=555&" + spec;
        if (bundle != null && bundle.length() > 0) {
            requestUrl += "&bundle=" + bundle;
        }

        EnoRequests.requestUncached("repaypriorset", requestUrl, this);
        return true;
    }

    @Override
    public final void onError(String flag, ErrorKind kind) {
        // Errors carrying another flag are dropped.
        if (flag.equals("repaypriorset")) {
            callback.onRepayPriorSetResponse(kind);
        }
    }

    @Override
    public final void onData(String flag, RecordTable[] data) {
        // Unlike onError, this does not check the flag.
        if (data.length == 0) {
            callback.onRepayPriorSetError("结果解析错误");
            return;
        }
        // Only the first table counts, and an error table's first string becomes the message.
        RecordTable rt = data[0];
        if (rt.isError()) {
            callback.onRepayPriorSetError(rt.getFirstString());
            return;
        }

        // The counts stay as the raw strings of the "success" and "failed" columns, for example
        // "3" and "0", passed on unparsed.
        String succ = rt.getString("success");
        String fail = rt.getString("failed");
        callback.onRepayPriorSetLoaded(succ, fail);
    }

}
