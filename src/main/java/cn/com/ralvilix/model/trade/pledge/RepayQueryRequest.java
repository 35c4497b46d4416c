/*
 * Queries repayable contracts and the available fund amount. It gives the callback the head
 * table's fundavl value and one RepayDetail per tail record.
 */
package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.trade.data.OrderCallback;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class RepayQueryRequest implements ResponseCallback {
    protected RepayQueryCallback callback;

    public interface RepayQueryCallback extends OrderCallback {
        void onRepayLoaded(String maxAmount, ArrayList<RepayDetail> repayDetails);
    }

    public RepayQueryRequest(RepayQueryCallback callback) {
        this.callback = callback;
    }

    public final boolean queryRepay(String baseQuery, boolean onlyFundAvl) {
        String query = "tc_mfuncno=1900&tc_sfuncno=14&" + baseQuery;
        if (onlyFundAvl) {
            // False leaves the flag out rather than sending 0.
            query += "&onlyfundavl=1";
        }
        OtcRequests.send("repayquery", query, this);
        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        // Network errors go to onResponse, and reply failures go to onFail in onData.
        this.callback.onResponse(errorKind);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (tables.length == 0) {
            this.callback.onFail("结果解析错误");
            return;
        }

        // Stays empty if no head table arrives.
        String maxAmount = "";
        ArrayList<RepayDetail> detailList = new ArrayList<RepayDetail>();

        for (RecordTable table : tables) {
            // Tables are handled in arrival order. An error table stops at once, even after some
            // details were collected, and onRepayLoaded is not called.
            if (table.isError()) {
                this.callback.onFail(table.getFirstString());
                return;
            }

            if (table.status.startsWith("head")) {
                maxAmount = table.getString("fundavl");
            } else if (table.status.startsWith("tail")) {
                for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                    // This step fills contractNo and buybackAmt, which the confirm step leaves
                    // null. result and remark stay null.
                    RepayDetail detail = new RepayDetail();
                    detail.contractNo = table.getString("contno");
                    detail.trdMarketCode = table.getString("trdmktcode");
                    detail.stockCode = table.getString("stkcode");
                    detail.secName = table.getString("secname");
                    detail.underlyingQty = table.getString("underlyingqty");
                    detail.buybackAmt = table.getString("buybackamt");
                    detail.market = table.getString("market");
                    detailList.add(detail);
                }
            }
        }

        this.callback.onRepayLoaded(maxAmount, detailList);
    }
}
