/*
 * Queries one fund by code for the signed-in account and forwards the outcome to an
 * OpenFundQueryView. The constructor registers this object as the listener of a single
 * FundTransQueryCallback, so every query reuses it. Replies come back through onFail, onError and
 * onDetail, which map one to one onto the view's methods.
 */
package cn.com.ralvilix.trade.openfund;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.fund2.FundDetail;
import cn.com.ralvilix.model.trade.fund2.FundTransQueryCallback;

public final class OpenFundQueryPresenter implements FundTransQueryCallback.TransQueryListener {
    private LoginType fundAccount;
    private OpenFundQueryView view;

    private FundTransQueryCallback request;

    public OpenFundQueryPresenter(OpenFundQueryView view, LoginType fundAccount) {
        this.request = new FundTransQueryCallback();
        this.request.setListener(this);
        this.fundAccount = fundAccount;
        this.view = view;
    }

    /**
     * Returns false without calling the view when there is no AccountInfo. Returns false after
     * onQueryError when the login check gives a non-empty message. A true result only means the
     * request was sent.
     */
    public boolean queryByCode(String fundCode) {
        final AccountInfo cdZq = AccountManager.getPage(fundAccount);
        if (cdZq == null) {
            return false;
        }
        final String errMsg = LoginUtil.checkLoginInfo(cdZq.comUrl);
        if (errMsg != null && errMsg.length() > 0) {
            view.onQueryError(errMsg);
            return false;
        }

        final StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=1641&");
        sb.append(cdZq.comUrl);
        // For fund code 000001 the string ends with comUrl followed by &count=1&ofcodes=000001.
        sb.append("&count=1&ofcodes=").append(fundCode);
        EnoRequests.requestCached("fundtransquery", sb.toString(), request);

        return true;
    }

    @Override
    public void onFail(String message) {
        view.onQueryError(message);
    }

    @Override
    public void onError(ErrorKind errorKind) {
        view.onNetError(errorKind);
    }

    @Override
    public void onDetail(FundDetail queryResult) {
        view.onResult(queryResult);
    }
}
