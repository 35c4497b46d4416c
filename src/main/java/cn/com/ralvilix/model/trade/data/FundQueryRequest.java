/*
 * Sends two fund queries for an account: a summary on sub-function 1017 and a detail on 1012.
 * Replies go through LegacyRequest, which parses them into order lists for onOrders. A failed
 * login check reports onFail 500 ms later through a Handler instead of sending.
 */
package cn.com.ralvilix.model.trade.data;

import android.os.Handler;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

public final class FundQueryRequest extends LegacyRequest {

    public FundQueryRequest(OrderListener param) {
        super(param);
    }

    /**
     * 查询资金汇总.
     *
     * @param account 账户信息
     */
    public final void queryFundSummary(AccountInfo account) {
        // A null account becomes an empty comUrl, which is handed to the login check instead of
        // throwing.
        final String comUrl = account == null ? "" : account.comUrl;
        String errMsg = LoginUtil.checkLoginInfo(comUrl);
        if (errMsg != null && errMsg.length() > 0) {
            Handler handler = new Handler();
            // The delayed Runnable needs a Looper on the calling thread and lets this method
            // return before onFail runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FundQueryRequest.this.callback.onFail(errMsg);
                }
            }, 500);
            return;
        }

        // comUrl is appended directly after the trailing "&" of the function parameters.
        String url = "tc_mfuncno=1400&tc_sfuncno=1017&";
        url += comUrl;
        EnoRequests.requestUncachedLegacy("fundHz", url, this);
    }

    public final void queryFundDetail(AccountInfo account) {
        final String comUrl = account == null ? "" : account.comUrl;
        String errMsg = LoginUtil.checkLoginInfo(comUrl);
        if (errMsg != null && errMsg.length() > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FundQueryRequest.this.callback.onFail(errMsg);
                }
            }, 500);
            return;
        }

        String url = "tc_mfuncno=1400&tc_sfuncno=1012&";
        url += comUrl;
        // Detail uses the same "fundHz" tag as the summary; LegacyRequest ignores tags, so both
        // replies take the same path to onOrders.
        EnoRequests.requestUncachedLegacy("fundHz", url, this);
    }

}
