package cn.com.ralvilix.trade.openfund;

import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.fund2.FundDetail;
import cn.com.ralvilix.model.trade.fund2.FundResponseHandler;
import com.talvirex.net.ErrorKind;

/**
 * Passes fund request results to the view and builds account ids for the current login type.
 */
public final class OpenFundPresenter implements FundResponseHandler.FundListener {
    Account account;
    FundResponseHandler service;
    LoginType session;
    OpenFundView view;

    public OpenFundPresenter(OpenFundView view, FundResponseHandler fundResponseHandler,
            LoginType loginType) {
        this.service = fundResponseHandler;
        // Registers itself, so every handler callback goes on to the view.
        fundResponseHandler.setListener(this);
        this.session = loginType;
        this.view = view;
    }

    public final boolean submit(String trDt) {
        // Without an account page for this login type nothing is sent.
        if (AccountManager.getPage(this.session) == null) {
            return false;
        }
        String checkLoginInfo = LoginUtil.checkLoginInfo(getAccountId());
        // A null or empty check result means the login is usable; any other text is shown as the
        // error.
        if (checkLoginInfo == null || checkLoginInfo.length() <= 0) {
            this.service.sendRequest(getAccountId(), trDt);
            return true;
        }
        this.view.onError(checkLoginInfo);
        return false;
    }

    @Override
    public final void onOrderResult(ErrorKind errorKind) {
        this.view.onOrderResult(errorKind);
    }

    @Override
    public final void onError(String message) {
        this.view.onError(message);
    }

    @Override
    public final void onFailure(String message) {
        this.view.onFailure(message);
    }

    @Override
    public final void onFundDetail(FundDetail fundDetail) {
        this.view.onFundDetail(fundDetail);
    }

    @Override
    public final void onSerialNo(String serialNo) {
        this.view.onSerialNo(serialNo);
    }

    @Override
    public final void onQueryResult(ErrorKind errorKind) {
        this.view.onQueryResult(errorKind);
    }

    /**
     * Returns "" without an account page. A set account takes precedence over the page's comUrl.
     */
    public final String getAccountId() {
        AccountInfo page = AccountManager.getPage(this.session);
        if (page == null) {
            return "";
        }
        Account current = this.account;
        if (current != null) {
            return page.buildFundUrl(current);
        }
        return page.comUrl;
    }

    /**
     * A set account wins even with no account page; otherwise the page's default fund name, or ""
     * when page or fund is missing.
     */
    public final String getBranchCode() {
        Account current = this.account;
        if (current != null) {
            return current.displayName;
        }
        AccountInfo page = AccountManager.getPage(this.session);
        if (page == null) {
            return "";
        }
        if (page.defaultFund == null) {
            return "";
        }
        return page.defaultFund.displayName;
    }

    public final boolean isVerified() {
        AccountInfo page = AccountManager.getPage(this.session);
        if (page == null) {
            return false;
        }
        // False when there is no account page for this login type.
        return page.hasAvailableFund();
    }
}
