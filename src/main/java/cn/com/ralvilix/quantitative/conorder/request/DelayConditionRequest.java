/*
 * Extends a condition order's validity and reports the outcome through DelayConditionCallback.
 * delayCondition adds the contract id, month count and expiry date to the body only when each one
 * is non-empty. It then sends the body uncached under the token "condition_delay". Replies become
 * tips, error text or the raw error kind, just as in the cancel request.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class DelayConditionRequest implements ResponseCallback {
    private DelayConditionCallback callback;

    public interface DelayConditionCallback {
        void onDelaySuccess(final ErrorKind err);

        void onDelayError(String message);

        void onDelayTips(final String tips);
    }

    public DelayConditionRequest(final DelayConditionCallback call) {
        this.callback = call;
    }

    public final boolean delayCondition(final AccountInfo info, final String contractId, final String months, final String date) {
        final String headerId = "tc_mfuncno=1400&tc_sfuncno=430&";
        String bodyId = headerId + info.comUrl;
        if (contractId != null && contractId.length() > 0) {
            bodyId += "&contractid=" + contractId;
        }
        // Null or empty parts are left out rather than sent blank. For example, months "3" with an
        // empty date adds only "&month=3".
        if (months != null && months.length() > 0) {
            bodyId += "&month=" + months;
        }
        if (date != null && date.length() > 0) {
            bodyId += "&exptime=" + date;
        }

        bodyId += "&clientfrom=12";
        EnoRequests.requestUncached("condition_delay", bodyId, this);
        // Returns true regardless. Outcomes arrive only through the callback.
        return true;
    }

    @Override
    public final void onError(final String token, final ErrorKind err) {
        // Network failures go to onDelaySuccess with their ErrorKind, behind a null check that
        // onData does not have.
        if (this.callback != null) {
            this.callback.onDelaySuccess(err);
        }
    }

    @Override
    public final void onData(final String token, final RecordTable[] recordTables) {
        // An empty result or an error table goes to onDelayError. Otherwise the first table's
        // "tips" value is passed on.
        if (recordTables.length == 0) {
            this.callback.onDelayError("结果解析错误");
            return;
        }
        final RecordTable info = recordTables[0];
        if (info.isError()) {
            this.callback.onDelayError(info.getFirstString());
            return;
        }
        final String tips = info.getString("tips");
        this.callback.onDelayTips(tips);
    }
}
