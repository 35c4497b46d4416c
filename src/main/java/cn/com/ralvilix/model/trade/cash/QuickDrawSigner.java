/*
 * Sends an uncached request that signs with the fixed parameters fundcode AA0007 and action U for
 * the logged-in account. The request is tagged with a sequence-numbered "signQuickDrawProtocol"
 * id. This object is passed as the callback, so inherited TradeBase logic handles the reply.
 */
package cn.com.ralvilix.model.trade.cash;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.agreement.TradeBase;
import cn.com.ralvilix.model.trade.agreement.TradeBaseListener;

/**
 * 快速提取权限
 */
public final class QuickDrawSigner extends TradeBase {

    public QuickDrawSigner(TradeBaseListener listener) {
        super(listener);
    }

    public final void signQuickDraw(final AccountInfo info) {
        final String comUrl = info != null ? info.comUrl : "";
        final String message = LoginUtil.checkLoginInfo(comUrl);
        // When the login data fails the check, nothing is sent. The message reaches
        // listener.onErrorText 500 ms later on the calling thread's Looper.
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
        sb.append("tc_mfuncno=1400&tc_sfuncno=201&");
        sb.append(comUrl);
        sb.append("&fundcode=AA0007&action=U&specialctrl=0");
        EnoRequests.requestUncached(tagger.withSequence("signQuickDrawProtocol"), sb.toString(), this);
    }
}
