/*
 * Sends a cancel request for one condition order and reports the outcome through
 * CancelConditionCallback. cancelCondition builds a form-style body from a fixed function header,
 * the account's comUrl, an optional contract id and a client marker. It sends the body uncached
 * under the token "condition_cancel". Replies arrive in onData or onError, which turn them into
 * tips, error text or the raw error kind.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class CancelConditionRequest implements ResponseCallback {
    private CancelConditionCallback callback;

    public interface CancelConditionCallback {
        void onCancelSuccess(final ErrorKind ret);

        void onCancelTips(final String tips);

        void onCancelError(final String error);
    }

    public CancelConditionRequest(final CancelConditionCallback callback) {
        this.callback = callback;
    }

    public final boolean cancelCondition(final AccountInfo info, final String contractId) {
        final String headerId = "tc_mfuncno=1400&tc_sfuncno=434&";
        // info must be non-null. Its comUrl is joined directly after the header, and a contract id
        // is added only when it is non-empty.
        String bodyId = headerId + info.comUrl;
        if (contractId != null && contractId.length() > 0) {
            bodyId += "&contractid=" + contractId;
        }
        bodyId += "&clientfrom=12";
        EnoRequests.requestUncached("condition_cancel", bodyId, this);
        // Always returns true. The outcome reaches the caller only through the callback.
        return true;
    }

    @Override
    public final void onError(final String token, final ErrorKind err) {
        // Transport failures are passed on as their ErrorKind through onCancelSuccess. With a null
        // callback they are dropped.
        if (this.callback != null) {
            this.callback.onCancelSuccess(err);
        }
    }

    @Override
    public final void onData(final String token, final RecordTable[] recordTables) {
        // An empty result goes to onCancelError with a fixed text, and an error table with its
        // first string. Otherwise the first table's "tips" value is passed on. Unlike onError,
        // these paths do not check the callback for null.
        if (recordTables.length == 0) {
            this.callback.onCancelError("结果解析错误");
            return;
        }
        final RecordTable info = recordTables[0];
        if (info.isError()) {
            this.callback.onCancelError(info.getFirstString());
            return;
        }
        final String tips = info.getString("tips");
        this.callback.onCancelTips(tips);
    }
}
