/*
 * Sits between a fund screen and FundResponseHandler. The constructor registers the presenter as
 * the handler's listener, and each handler callback is forwarded unchanged to the OpenFundView.
 * Requests go out through submit. It needs an AccountInfo from AccountManager for the presenter's
 * login type, and a login check that returns no message. The account parameter comes from the
 * selected account when one is set, otherwise from the page's common value.
 */
package cn.com.ralvilix.trade.openfund;

import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.fund2.FundDetail;
import cn.com.ralvilix.model.trade.fund2.FundResponseHandler;
import com.talvirex.net.ErrorKind;

public final class OpenFundPresenter implements FundResponseHandler.FundListener {
    /**
     * When null, getAccountParam falls back to the page's comUrl and getSelectedAccountText falls
     * back to the page's default fund.
     */
    Account selectedAccount;
    FundResponseHandler tradeModel;
    LoginType loginType;
    OpenFundView resultListener;

    public OpenFundPresenter(OpenFundView view, FundResponseHandler fundResponseHandler,
            LoginType loginType) {
        this.tradeModel = fundResponseHandler;
        fundResponseHandler.setListener(this);
        this.loginType = loginType;
        this.resultListener = view;
    }

    /**
     * Returns true only when a request was sent. With no page for the login type it returns false
     * and the view is not notified. A non-empty message from LoginUtil.checkLoginInfo is reported
     * through onError and also yields false. getAccountParam is computed once for the check and
     * again for the request.
     */
    public final boolean submit(String trDt) {
        if (AccountManager.getPage(this.loginType) == null) {
            return false;
        }
        String checkLoginInfo = LoginUtil.checkLoginInfo(getAccountParam());
        if (checkLoginInfo == null || checkLoginInfo.length() <= 0) {
            this.tradeModel.sendRequest(getAccountParam(), trDt);
            return true;
        }
        this.resultListener.onError(checkLoginInfo);
        return false;
    }

    @Override
    public final void onOrderResult(ErrorKind errorKind) {
        this.resultListener.onOrderResult(errorKind);
    }

    @Override
    public final void onError(String message) {
        this.resultListener.onError(message);
    }

    @Override
    public final void onFailure(String message) {
        this.resultListener.onFailure(message);
    }

    @Override
    public final void onFundDetail(FundDetail fundDetail) {
        this.resultListener.onFundDetail(fundDetail);
    }

    @Override
    public final void onSerialNo(String serialNo) {
        this.resultListener.onSerialNo(serialNo);
    }

    @Override
    public final void onQueryResult(ErrorKind errorKind) {
        this.resultListener.onQueryResult(errorKind);
    }

    /**
     * Returns an empty string when no page exists for the login type. Otherwise it returns the
     * page's fund URL for the selected account, or the page's comUrl when no account is selected.
     */
    public final String getAccountParam() {
        AccountInfo page = AccountManager.getPage(this.loginType);
        if (page == null) {
            return "";
        }
        Account current = this.selectedAccount;
        if (current != null) {
            return page.buildFundUrl(current);
        }
        return page.comUrl;
    }

    /**
     * Prefers the selected account's display name, then the page's default fund. It returns an
     * empty string when there is no page or no default fund.
     */
    public final String getSelectedAccountText() {
        Account current = this.selectedAccount;
        if (current != null) {
            return current.displayName;
        }
        AccountInfo page = AccountManager.getPage(this.loginType);
        if (page == null) {
            return "";
        }
        if (page.defaultFund == null) {
            return "";
        }
        return page.defaultFund.displayName;
    }

    /**
     * Without a page for the login type the answer is false. Otherwise the page decides.
     */
    public final boolean hasAvailableFund() {
        AccountInfo page = AccountManager.getPage(this.loginType);
        if (page == null) {
            return false;
        }
        return page.hasAvailableFund();
    }
}
