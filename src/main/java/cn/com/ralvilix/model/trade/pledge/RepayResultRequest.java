/*
 * Fetches the outcome of submitted repayments. The callback gets the head table's sumresult as an
 * overall status and one RepayDetail per tail record holding stock code, result and remark.
 */
package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.trade.data.OrderCallback;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class RepayResultRequest implements ResponseCallback {
    protected RepayResultCallback callback;

    public interface RepayResultCallback extends OrderCallback {
        void onResultLoaded(String allStatus, ArrayList<RepayDetail> results);
    }

    public RepayResultRequest(RepayResultCallback callback) {
        this.callback = callback;
    }

    public final boolean queryResult(String baseQuery, String snos) {
        String query = "tc_mfuncno=1900&tc_sfuncno=16&" + baseQuery;
        // snos is appended unchanged when it is non-empty. Otherwise the query carries no snos
        // filter.
        if (snos != null && snos.length() > 0) {
            query = query + "&snos=" + snos;
        }
        OtcRequests.send("repayresult", query, this);
        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        this.callback.onResponse(errorKind);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (tables.length == 0) {
            this.callback.onFail("结果解析错误");
            return;
        }

        // Empty, not null, when no head table comes back.
        String allStatus = "";
        ArrayList<RepayDetail> results = new ArrayList<RepayDetail>();

        for (RecordTable table : tables) {
            // The first error table ends processing with onFail, and onResultLoaded is not called.
            if (table.isError()) {
                this.callback.onFail(table.getFirstString());
                return;
            }

            if (table.status.startsWith("head")) {
                allStatus = table.getString("sumresult");
            } else if (table.status.startsWith("tail")) {
                for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                    // Only stockCode, result and remark are set. The other six fields stay null.
                    RepayDetail item = new RepayDetail();
                    item.stockCode = table.getString("stkcode");
                    item.result = table.getString("result");
                    item.remark = table.getString("remark");
                    results.add(item);
                }
            }
        }

        this.callback.onResultLoaded(allStatus, results);
    }
}
