/*
 * Sends an uncached risk-notice signing request tagged with a sequence-numbered "signEcontract"
 * id, and TradeBase handles the reply. The constructor's fundCode goes into
 * LoginUtil.appendNetAddr along with the login data. The action argument is appended as the
 * fundcode parameter. Two checks run first, login data and then a non-empty action; if either
 * fails, nothing is sent and the message is posted to listener.onErrorText after 500 ms.
 */
package cn.com.ralvilix.model.trade.customer;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.agreement.TradeBase;
import cn.com.ralvilix.model.trade.agreement.TradeBaseListener;

/**
 * 重要风险提示
 */
public final class RiskNoticeSigner extends TradeBase {
    private String fundCode;

    public RiskNoticeSigner(TradeBaseListener listener, String fundCode) {
        super(listener);
        this.fundCode = fundCode;
    }

    public final void signRiskNotice(final AccountInfo info, String action) {
        final String comUrl = info != null ? info.comUrl : "";
        final String message = LoginUtil.checkLoginInfo(comUrl);
        if(message != null && message.length() > 0){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onErrorText(message);
                }
            },500);
            return;
        }
        // A null or empty action fails here with a fixed message. Login is checked first, so a
        // login problem is reported instead.
        if (action == null || action.length() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onErrorText("基金代码不能为空。");
                }
            },500);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=248&");
        sb.append(LoginUtil.appendNetAddr(comUrl, fundCode));
        sb.append("signrisknotice="+1+"&");
        sb.append("action="+"A"+"&");
        sb.append("fundcode="+action);
        EnoRequests.requestUncached(tagger.withSequence("signEcontract"), sb.toString(), this);
    }
}
