/*
 * Builds the fund query and the order submission for this order type, and both replies come back
 * to this handler. It matches FundSubscribeHandler except for oftrdid=0 in the query and sfuncno
 * 1642 in the order.
 */
package cn.com.ralvilix.model.trade.fund2;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

public final class FundPurchaseHandler extends FundResponseHandler {
    @Override
    public final void sendRequest(String netAddr, String ofCode) {
        EnoRequests.requestCached("fundquery", "tc_mfuncno=1400&tc_sfuncno=1640&" + netAddr + "&oftrdid=0&moneytype=0&ofcode=" + ofCode, this);
    }

    @Override
    public final void submitOrder(String netAddr, String riskSignSno, FundOrderRequest orderRequest, String localIp) {
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=1642");
        sb.append("&").append(LoginUtil.appendNetAddr(netAddr, localIp));

        sb.append("&ofcode=").append(orderRequest.ofCode);
        sb.append("&orderamt=").append(orderRequest.amount);

        if (orderRequest.taCode != null && orderRequest.taCode.length() > 0) {
            sb.append("&tacode=").append(orderRequest.taCode);
        }

        // riskSignSno, like tacode, is sent only when it is non-null and non-empty.
        if (riskSignSno != null && riskSignSno.length() > 0) {
            sb.append("&risksignsno=").append(riskSignSno);
        }

        // ordertime is SystemClock.elapsedRealtime(), milliseconds since device boot, not
        // wall-clock time.
        sb.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));

        EnoRequests.requestUncached("fundorder", sb.toString(), this);
    }
}
