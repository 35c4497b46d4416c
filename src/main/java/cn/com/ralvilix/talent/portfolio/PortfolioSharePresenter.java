/*
 * Requests a share link for a portfolio and opens the share dialog with it. requestShare sends a
 * query built from symbol, customerId and device data through shareRequest, which was created with
 * this presenter as its callback. The result comes back to onUrl, or to one of the error methods.
 * mContext, symbol, customerId, portfolioName and resultHandler are never assigned here and must
 * be set before use.
 */
package cn.com.ralvilix.talent.portfolio;

import android.content.Context;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.share.ShareHelper2;
import cn.com.ralvilix.talent.consult.TalentUrlRequest;
import cn.com.ralvilix.util.ThrottleGate;

public final class PortfolioSharePresenter implements TalentUrlRequest.UrlCallback, PortfolioShareView {
    Context mContext;
    String symbol;
    String customerId;
    String portfolioName;
    private ThrottleGate loginChecker = new ThrottleGate();

    @Override
    public final void requestShare() {
        TalentUrlRequest request = this.shareRequest;
        String params = "tc_mfuncno=1100&tc_sfuncno=223&qrytype=1&symbol=".concat(String.valueOf(symbol));
        // A null customerId is sent as an empty value, and the OS version follows "Android"
        // directly with no separator.
        params = params + "&custid=" + (customerId == null ? "" : customerId)
                + "&os=Android" + PhoneInfo.osVersion;
        params = params + "&soft_name=" + NoticeConfig.DEFAULT_VALUE;
        params = params + "&phone_num=" + PhoneHolder.getPhoneNum();
        HqRequestSender.send(request.filter.withSequence("share_portfolio"), params, request);
    }

    @Override
    public final void onUrl(String url) {
        ShareHelper2.showMessage(mContext, "示例理财", "我在这里发现一个组合【"+portfolioName+"】还不错，推荐关注", url);
    }

    InteractivePageHost resultHandler = null;

    private TalentUrlRequest shareRequest = new TalentUrlRequest(this);

    @Override
    public final void onError10(String msg) {
        // Errors are shown only when loginChecker.tryAcquire grants the call, and resultHandler
        // must be assigned by then.
        if (loginChecker.tryAcquire()) {
            resultHandler.showError(msg);
        }
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (loginChecker.tryAcquire()) {
            resultHandler.showNetError(errorKind);
        }
    }
}
