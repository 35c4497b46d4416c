/*
 * Sends the trade query on sub-function 2 for a comUrl string. Replies go through LegacyRequest to
 * onOrders. A failed login check reports onFail 500 ms later through a Handler instead of sending.
 */
package cn.com.ralvilix.model.trade.data;

import android.os.Handler;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

public final class TradeQueryRequest extends LegacyRequest {

    public TradeQueryRequest(OrderListener param) {
        super(param);
    }

    /**
     * 交易查询.
     *
     * @param com com码
     */
    public final void queryTradeRecords(String com) {
        // com is passed unchanged, so a null com reaches the login check as null rather than "".
        String errMsg = LoginUtil.checkLoginInfo(com);
        if (errMsg != null && errMsg.length() > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TradeQueryRequest.this.callback.onFail(errMsg);
                }
            }, 500);
            return;
        }

        String url = "tc_mfuncno=1400&tc_sfuncno=2&";
        url += com;
        // The fixed "TradeQuery" tag is not checked on the way back, since LegacyRequest handles
        // every reply.
        EnoRequests.requestUncachedLegacy("TradeQuery", url, this);
    }

}
