/*
 * Fetches the pledge loan product kinds available to an account. queryKinds sends function 1900,
 * sub-function 9, with the account credential under the tag "PledgeLoanKind". onData converts each
 * row of the first returned table into a PledgeLoanKind and delivers the array. An empty reply, an
 * error table or a transport failure goes to the listener's error methods instead.
 */
package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.otc.OtcRequests;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 获取股票质押业务品种
 */

public final class PledgeLoanKindQuery implements ResponseCallback {
    private KindListener listener;

    public interface KindListener {
        void onKinds(PledgeLoanKind[] kinds);

        void onKindsNetError(ErrorKind errorKind);
        void onKindsError(String error);
    }

    public PledgeLoanKindQuery(final KindListener listener) {
        this.listener = listener;
    }

    public final void queryKinds(final AccountInfo account) {
        final StringBuilder builder = new StringBuilder();

        builder.append("tc_mfuncno=1900&tc_sfuncno=9");
        builder.append("&");
        // comUrl is appended as the rest of the query string, so account must be non-null and
        // already logged in.
        builder.append(account.comUrl);

        OtcRequests.request("PledgeLoanKind", builder.toString(), this);
    }

    @Override
    public final void onError(final String requestTag, final ErrorKind errorKind) {
        if (listener != null) listener.onKindsNetError(errorKind);
    }

    @Override
    public final void onData(final String requestTag, final RecordTable[] otcData) {
        if (listener == null) return;

        if (otcData.length == 0) {
            listener.onKindsError("结果解析错误");
            return;
        }

        final RecordTable rt = otcData[0];

        if (rt.isError()) {
            listener.onKindsError(rt.getFirstString());
            return;
        }

        // The array is sized by rowCount, so a table with no rows yields an empty array rather
        // than an error.
        final PledgeLoanKind[] result = new PledgeLoanKind[rt.rowCount];

        // The cursor starts on the first row and moves once per element, so element i holds row i.
        rt.moveFirst();
        for (int i = 0, len = result.length; i <len;i++) {
            final PledgeLoanKind k = new PledgeLoanKind();
            k.code = rt.getString("kindcode"); //品种代码
            k.name = rt.getString("kindname"); //品种名称
            // Both getText and getString are read from the same column and kept in separate
            // fields, so the raw and the display form are both available.
            k.termValue = rt.getText("kindterm");
            k.termName = rt.getString("kindterm");
            k.rateValue = rt.getText("repointrrate"); //利率
            k.rateName = rt.getString("repointrrate");

            result[i] = k;
            rt.moveNext();
        }

        listener.onKinds(result);

    }

}
