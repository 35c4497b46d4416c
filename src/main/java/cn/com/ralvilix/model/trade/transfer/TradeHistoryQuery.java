/*
 * Sends a trade history query for a date range, using comUrl as the session part of the query
 * string. The request passes this object, a LegacyRequest, as the result callback, so the
 * inherited code handles the reply. A login error is reported to callback.onFail 500 ms later and
 * nothing is sent.
 */
package cn.com.ralvilix.model.trade.transfer;

import android.os.Handler;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.LegacyRequest;
import cn.com.ralvilix.model.trade.data.OrderListener;

/**
 * query trade history list from server.
 */

public final class TradeHistoryQuery extends LegacyRequest {

    public TradeHistoryQuery(OrderListener callback) {
        super(callback);
    }

    /**
     * startDate and endDate are appended as given, and count is always sent as 999.
     */
    public final void queryTrades(String startDate, String endDate, final String comUrl) {
        final String error = LoginUtil.checkLoginInfo(comUrl);
        if (error != null && error.length() > 0) {
            // The delay means onFail is not called from inside queryTrades.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    callback.onFail(error);
                }
            }, 500);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=119");
        sb.append("&");
        sb.append(comUrl);
        sb.append("&strdate=");
        sb.append(startDate);
        sb.append("&enddate=");
        sb.append(endDate);
        sb.append("&count=999");

        EnoRequests.requestUncachedLegacy("TradeQuery", sb.toString(), this);
    }

}
