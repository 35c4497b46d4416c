/*
 * Checks the login state of an account and starts a LimitQuery, then sends each limit query and
 * limit adjustment callback to a CreditQueryView. Query errors go to onMessage and query responses
 * to onNetError. Adjustment errors go to onWarning, responses to onRequestFailure and messages to
 * onTimeout.
 */
package cn.com.ralvilix.trade.rzrq;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.credit.LimitInfo;
import cn.com.ralvilix.model.trade.credit.LimitQuery;

import com.talvirex.net.ErrorKind;

public final class CreditQueryRouter implements LimitQuery.LimitQueryListener {
    CreditQueryView view;
    LimitQuery query;

    public CreditQueryRouter(CreditQueryView view) {
        this.view = view;
        this.query = new LimitQuery(this);
    }

    /**
     * Returns true only when a query was sent. A login warning shows the message and returns
     * false.
     */
    public final boolean queryAccount(AccountInfo accountInfo) {
        // A null account gives an empty comUrl, which still goes through checkLoginInfo. If no
        // warning comes back, the length check below returns false without a query.
        String comUrl = accountInfo != null ? accountInfo.comUrl : "";
        String warningText = LoginUtil.checkLoginInfo(comUrl);

        if (warningText != null && warningText.length() > 0) {
            this.view.onMessage(warningText);
            return false;
        }

        if (comUrl != null && comUrl.length() > 0) {
            query.queryLimit(comUrl);
            return true;
        }

        return false;
    }

    @Override
    public final void onLimitQueryError(String msg) {
        this.view.onMessage(msg);
    }

    @Override
    public final void onLimitQueryResponse(ErrorKind errorKind) {
        this.view.onNetError(errorKind);
    }

    @Override
    public final void onLimitQueryLoaded(LimitInfo limitInfo) {
        this.view.onData(limitInfo);
    }

    @Override
    public final void onLimitAdjustError(String msg) {
        this.view.onWarning(msg);
    }

    @Override
    public final void onLimitAdjustResponse(ErrorKind errorKind) {
        this.view.onRequestFailure(errorKind);
    }

    @Override
    public final void onLimitAdjustMessage(String msg) {
        // Adjustment messages are shown as onTimeout.
        this.view.onTimeout(msg);
    }
}
