/*
 * Sends a cached legacy rule query for a cash product, with the caller's type appended as the xylx
 * parameter. Every reply goes to the inherited parseNotice, which reports to the NoticeListener.
 * Missing login data is reported through listener.onError 500 ms later, and nothing is sent.
 */
package cn.com.ralvilix.model.trade.cash;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.NoticeRequestBase;

import com.talvirex.net.ErrorKind;

public final class CashProductRuleHandler extends NoticeRequestBase {
    public CashProductRuleHandler(NoticeListener listener) {
        super(listener);
    }

    public final void queryCashProductRule(final AccountInfo info, int type) {
        final String comUrl = info != null ? info.comUrl : "";
        final String message = LoginUtil.checkLoginInfo(comUrl);
        if(message != null && message.length() > 0){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onError(message);
                }
            },500);
            return;
        }
        String sb = "tc_mfuncno=1400&tc_sfuncno=1298&" + comUrl
                + "&xylx=" + type;
        EnoRequests.requestCachedLegacy("CashProductRuleQuery", sb, this);
    }

    @Override
    public final void onResult(String reqId, byte[] result, ErrorKind errKind) {
        // The request id is not checked, so any reply routed here is parsed as a notice.
        parseNotice(result, errKind);
    }
}
