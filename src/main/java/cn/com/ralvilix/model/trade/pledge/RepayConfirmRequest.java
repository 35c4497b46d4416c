/*
 * Sends a repayment confirm request for a set of contracts and gathers the reply for a
 * RepayConfirmCallback: totals plus per-stock RepayDetail rows. The head table gives the three
 * totals and the tail table gives one detail per record. An error table anywhere ends with onFail.
 */
package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.trade.data.OrderCallback;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class RepayConfirmRequest implements ResponseCallback {
    protected RepayConfirmCallback callback;

    public interface RepayConfirmCallback extends OrderCallback {
        void onRepayConfirmed(String totalBuyback, String itemAmount, String itemFee, ArrayList<RepayDetail> list);
    }

    public RepayConfirmRequest(RepayConfirmCallback callback) {
        this.callback = callback;
    }

    public final boolean confirmRepay(String baseQuery, String contNos) {
        String query = "tc_mfuncno=1900&tc_sfuncno=15&" + baseQuery;

        if (contNos != null && contNos.length() > 0) {
            // contNos is appended unchanged. If it is null or empty, the parameter is left out.
            query += "&contnos=" + contNos;
        }

        OtcRequests.send("repayconfirm", query, this);
        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        // Network errors go to onResponse, while onData reports its failures through onFail.
        this.callback.onResponse(errorKind);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (tables.length == 0) {
            this.callback.onFail("结果解析错误");
            return;
        }

        // The three totals start empty, so a reply with no head table passes empty strings, not
        // nulls.
        String totalBuybackAmt = "";
        String totalInitTrdAmt = "";
        String totalFee = "";
        ArrayList<RepayDetail> list = new ArrayList<RepayDetail>();

        for (RecordTable table : tables) {
            if (table.isError()) {
                this.callback.onFail(table.getFirstString());
                return;
            }

            if (table.status.startsWith("head")) {
                // totalinittrdamt fills the itemAmount argument and totalfee fills itemFee.
                totalBuybackAmt = table.getString("totalbuybackamt");
                totalInitTrdAmt = table.getString("totalinittrdamt");
                totalFee = table.getString("totalfee");
            } else if (table.status.startsWith("tail")) {
                for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                    // Only market code, stock code, name, quantity and market are set here.
                    // contractNo, buybackAmt, result and remark stay null.
                    RepayDetail detail = new RepayDetail();
                    detail.trdMarketCode = table.getString("trdmktcode");
                    detail.stockCode = table.getString("stkcode");
                    detail.secName = table.getString("secname");
                    detail.underlyingQty = table.getString("underlyingqty");
                    detail.market = table.getString("market");
                    list.add(detail);
                }
            }
        }

        this.callback.onRepayConfirmed(totalBuybackAmt, totalInitTrdAmt, totalFee, list);
    }
}
