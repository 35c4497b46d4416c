/*
 * Builds the two requests of a fixed-investment order: a query for the fund's order data and the
 * order submission. Both are posted through EnoRequests with this handler as the callback, so the
 * replies go to the inherited FundResponseHandler code. The query matches the one the purchase and
 * subscribe handlers send, except for its oftrdid value. submitOrder turns a FundOrderRequest into
 * one key=value string joined with &.
 */
package cn.com.ralvilix.model.trade.fund2;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

public final class FixedInvestmentOrderHandler extends FundResponseHandler {

    @Override
    public final void sendRequest(String netAddr, String ofCode) {
        // netAddr is spliced in as passed, with the literal supplying the & on both sides of it.
        EnoRequests.requestCached("fundquery", "tc_mfuncno=1400&tc_sfuncno=1640&" + netAddr + "&oftrdid=2&moneytype=0&ofcode=" + ofCode, this);
    }

    @Override
    public final void submitOrder(String netAddr, String riskSignSno, FundOrderRequest orderRequest, String localIp) {
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=1645");
        sb.append("&").append(LoginUtil.appendNetAddr(netAddr, localIp));

        // fixedFlag chooses action=U, otherwise action=A; the rest of the string is built the same
        // way in both cases.
        if (orderRequest.fixedFlag) {
            sb.append("&action=U");
        } else {
            sb.append("&action=A");
        }

        sb.append("&ofcode=").append(orderRequest.ofCode);
        sb.append("&orderamt=").append(orderRequest.amount);

        if (orderRequest.taCode != null && orderRequest.taCode.length() > 0) {
            sb.append("&tacode=").append(orderRequest.taCode);
        }

        // overkind, actionmode and sendday are appended on every call. The fields below are sent
        // only when they are non-null and non-empty, so an empty endDate, for example, sends no
        // enddate key at all.
        sb.append("&overkind=").append(orderRequest.overKind);
        sb.append("&actionmode=").append(orderRequest.actionMode);
        sb.append("&sendday=").append(orderRequest.sendDay);

        if (orderRequest.overParamAmt != null && orderRequest.overParamAmt.length() > 0) {
            sb.append("&overparamamt=").append(orderRequest.overParamAmt);
        }

        if (orderRequest.beginDate != null && orderRequest.beginDate.length() > 0) {
            sb.append("&begindate=").append(orderRequest.beginDate);
        }

        if (orderRequest.endDate != null && orderRequest.endDate.length() > 0) {
            sb.append("&enddate=").append(orderRequest.endDate);
        }

        if (riskSignSno != null && riskSignSno.length() > 0) {
            sb.append("&risksignsno=").append(riskSignSno);
        }

        sb.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));

        if (orderRequest.sendSn != null && orderRequest.sendSn.length() > 0) {
            sb.append("&sendsn=").append(orderRequest.sendSn);
        }

        // fundName goes out under the sno key.
        if (orderRequest.fundName != null && orderRequest.fundName.length() > 0) {
            sb.append("&sno=").append(orderRequest.fundName);
        }

        if (orderRequest.orderDate != null && orderRequest.orderDate.length() > 0) {
            sb.append("&orderdate=").append(orderRequest.orderDate);
        }

        EnoRequests.requestUncached("fundorder", sb.toString(), this);
    }
}
