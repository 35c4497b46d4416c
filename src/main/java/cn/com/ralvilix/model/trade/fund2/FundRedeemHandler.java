/*
 * Builds the fund query and the order for this order type, and turns the query reply into a
 * FundDetail. The query is the same 1626 query FundBuyHandler sends. The order adds redeemType,
 * and the parsed detail adds openFundKind to the fields the buy handler fills.
 */
package cn.com.ralvilix.model.trade.fund2;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;
import com.talvirex.table.RecordTable;

public final class FundRedeemHandler extends FundResponseHandler {
    @Override
    public final void sendRequest(String netAddr, String ofCode) {
        EnoRequests.requestCached("fundquery", "tc_mfuncno=1400&tc_sfuncno=1626&" + netAddr + "&ofcode=" + ofCode, this);
    }

    @Override
    public final void submitOrder(String netAddr, String riskSignSno, FundOrderRequest orderRequest, String localIp) {
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=36");
        // netAddr is appended as passed, without LoginUtil.appendNetAddr.
        sb.append("&").append(netAddr);
        sb.append("&ofcode=").append(orderRequest.ofCode);
        // The amount (the shares) is sent under the orderqty key here, while purchase and subscribe send it as
        // orderamt.
        sb.append("&orderqty=").append(orderRequest.amount);
        if (orderRequest.taCode != null && orderRequest.taCode.length() > 0) {
            sb.append("&tacode=").append(orderRequest.taCode);
        }
        sb.append("&redeemtype=").append(orderRequest.redeemType);
        sb.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));

        EnoRequests.requestUncached("fundorder", sb.toString(), this);
    }

    @Override
    protected final void parseFundDetail(RecordTable[] tables) {
        // Only tables[0] is used. An empty array or an error table goes to listener.onError and
        // returns before any FundDetail is created.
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
        fundDetail.available = t.getString("ofavl");
        // openfundkind is the one column read here that FundBuyHandler does not read.
        fundDetail.openFundKind = t.getString("openfundkind");
        listener.onFundDetail(fundDetail);
    }
}
