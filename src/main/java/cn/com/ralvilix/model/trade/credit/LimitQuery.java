/*
 * Sends the limit query and routes replies tagged "limitquery" or "limitadjust" to matching
 * listener callbacks. No method here sends the adjust request. limitAdjustPrefix is public, and
 * replies tagged "limitadjust" are still parsed, ending in an adjust message or error.
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.EnoRequests;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class LimitQuery implements ResponseCallback {
    /**
     * These are the function numbers 533 for the query and 534 for the adjust. Both prefixes lack
     * a trailing ampersand.
     */
    private static String limitQueryPrefix = "tc_mfuncno=1400&tc_sfuncno=533";
    public static String limitAdjustPrefix = "tc_mfuncno=1400&tc_sfuncno=534";
    private LimitQueryListener callback;

    public interface LimitQueryListener {
        void onLimitQueryLoaded(LimitInfo result);
        void onLimitQueryResponse(ErrorKind kind);
        void onLimitAdjustResponse(ErrorKind kind);
        void onLimitQueryError(String errMsg);
        void onLimitAdjustError(String errMsg);
        void onLimitAdjustMessage(String msg);
    }

    public LimitQuery(LimitQueryListener listener) {
        callback = listener;
    }

    /**
     * An ampersand is added before spec, so spec must not start with one. The tag "limitquery"
     * must match the one checked in onError and onData, or the reply is dropped.
     */
    public final void queryLimit(String spec) {
        EnoRequests.requestUncached("limitquery", limitQueryPrefix + "&" + spec, this);
    }

    @Override
    public final void onError(String flag, ErrorKind kind) {
        // Flags other than the two tags are ignored silently.
        if (flag.equals("limitquery")) {
            callback.onLimitQueryResponse(kind);
        } else if (flag.equals("limitadjust")) {
            callback.onLimitAdjustResponse(kind);
        }
    }

    @Override
    public final void onData(String flag, RecordTable[] data) {
        if (flag.equals("limitquery")) {
            // Both branches read only the first table: empty data gives a fixed message, and an
            // error table gives its first string.
            if (data.length == 0) {
                callback.onLimitQueryError("结果解析错误");
                return;
            }
            RecordTable rt = data[0];
            if (rt.isError()) {
                callback.onLimitQueryError(rt.getFirstString());
                return;
            }
            // Copies five columns by their raw names. For example, "dqrzed" goes to creditQuota
            // and "sxedsx" goes to quotaLimit.
            LimitInfo info = new LimitInfo();
            info.fundId = rt.getString("fundid");
            info.creditQuota = rt.getString("dqrzed");
            info.shortQuota = rt.getString("dqrqed");
            info.quotaLimit = rt.getString("sxedsx");
            info.currentLimit = rt.getString("dqsxed");
            callback.onLimitQueryLoaded(info);
        } else if (flag.equals("limitadjust")) {
            if (data.length == 0) {
                callback.onLimitAdjustError("结果解析错误");
                return;
            }
            RecordTable rt = data[0];
            if (rt.isError()) {
                callback.onLimitAdjustError(rt.getFirstString());
                return;
            }
            // A successful adjust reports the "~msgok" column as its message.
            callback.onLimitAdjustMessage(rt.getString("~msgok"));
        }
    }

}
