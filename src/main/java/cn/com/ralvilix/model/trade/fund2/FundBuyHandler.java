/*
 * Builds the fund query and the order for this order type, and turns the query reply into a
 * FundDetail for the inherited listener. FundRedeemHandler sends the same 1626 query. Here the
 * order carries ofcode, an optional tacode and dividMethod.
 */
package cn.com.ralvilix.model.trade.fund2;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;
import com.talvirex.table.RecordTable;

public final class FundBuyHandler extends FundResponseHandler {
    @Override
    public final void sendRequest(String netAddr, String ofCode) {
        EnoRequests.requestCached("fundquery", "tc_mfuncno=1400&tc_sfuncno=1626&"
                + netAddr + "&ofcode=" + ofCode, this);
    }

    @Override
    public final void submitOrder(String netAddr, String riskSignSno,
                                  FundOrderRequest orderRequest, String localIp) {
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=39");
        // netAddr is appended as passed, not through LoginUtil.appendNetAddr as in the purchase
        // and subscribe handlers.
        sb.append("&").append(netAddr);
        sb.append("&ofcode=").append(orderRequest.ofCode);
        if (orderRequest.taCode != null && orderRequest.taCode.length() > 0) {
            sb.append("&tacode=").append(orderRequest.taCode);
        }
        sb.append("&dividmethod=").append(orderRequest.dividMethod);
        sb.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));

        EnoRequests.requestUncached("fundorder", sb.toString(), this);
    }

    @Override
    protected final void parseFundDetail(RecordTable[] tables) {
        // Only tables[0] is read; an empty array or an error table goes to listener.onError and no
        // FundDetail is built.
        if (tables.length == 0) {
            listener.onError("结果解析错误");
            return;
        }
        RecordTable t = tables[0];
        if (t.isError()) {
            listener.onError(t.getFirstString());
            return;
        }
        FundDetail fundDetail = new FundDetail();
        fundDetail.ofCode = t.getString("ofcode");
        fundDetail.ofName = t.getString("ofname");
        fundDetail.nav = t.getString("nav");
        fundDetail.taCode = t.getString("tacode");
        // The ofavl column lands in available; fields with no column read here, such as fundType,
        // stay null.
        fundDetail.available = t.getString("ofavl");
        listener.onFundDetail(fundDetail);
    }
}
