/*
 * Sends an uncached signing request for the logged-in account with the fixed parameters ectype 3
 * and action A. The request is tagged with a sequence-numbered "signEYds" id. This object is the
 * callback, so inherited TradeBase logic handles the reply.
 */
package cn.com.ralvilix.model.trade.customer;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.agreement.TradeBase;
import cn.com.ralvilix.model.trade.agreement.TradeBaseListener;

/**
 * 电子合同签名
 */
public final class EYdsSigner extends TradeBase {

    public EYdsSigner(TradeBaseListener listener) {
        super(listener);
    }

    public final void signEYds(final AccountInfo info) {
        final String comUrl = info != null ? info.comUrl : "";
        final String message = LoginUtil.checkLoginInfo(comUrl);
        // A failed login check sends nothing and posts the message to listener.onErrorText 500 ms
        // later on the calling thread's Looper.
        if(message != null && message.length() > 0){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onErrorText(message);
                }
            },500);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=217&");
        sb.append(comUrl);
        sb.append("&ectype="+3+"&");
        sb.append("action="+"A");
        EnoRequests.requestUncached(tagger.withSequence("signEYds"), sb.toString(), this);
    }
}
