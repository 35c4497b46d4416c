/*
 * Runs a FundDebtQuery and a FundEffectQuery, each with this presenter as its listener, and
 * forwards their results to one CreditPresenterView. Debt data goes to onSuccess. Debt errors go
 * to onMessage, and request errors to onRequestError. Fund-effect results go to onUnavailable, its
 * errors to onWarning and its responses to onNetError.
 */
package cn.com.ralvilix.trade.rzrq;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.credit.FundDebtQuery;
import cn.com.ralvilix.model.trade.credit.FundEffectQuery;

import com.talvirex.net.ErrorKind;

public final class CreditDataPresenter implements FundDebtQuery.FundDebtListener, FundEffectQuery.FundEffectListener {
    final CreditCallbacks.CreditPresenterView callback;
    final LoginType account;
    final FundDebtQuery request;
    final FundEffectQuery listRequest;
    /**
     * Set to true when either query delivers data; nothing in this class resets it.
     */
    boolean hasLoaded;

    public CreditDataPresenter(CreditCallbacks.CreditPresenterView callback, LoginType account) {
        this.callback = callback;
        this.account = account;
        this.request = new FundDebtQuery(this);
        this.listRequest = new FundEffectQuery(this);
    }

    @Override
    public final void onRequestError(ErrorKind errorKind) {
        this.callback.onRequestError(errorKind);
    }

    @Override
    public final void onError(String msg) {
        this.callback.onMessage(msg);
    }

    @Override
    public final void onFundDebtLoaded(String marginRatio, String stockLimit) {
        this.hasLoaded = true;
        this.callback.onSuccess(marginRatio, stockLimit);
    }

    @Override
    public final void onFundEffectResponse(ErrorKind errorKind) {
        this.callback.onNetError(errorKind);
    }

    @Override
    public final void onFundEffectError(String msg) {
        this.callback.onWarning(msg);
    }

    @Override
    public final void onFundEffectLoaded(String msg) {
        this.hasLoaded = true;
        // The fund-effect result text reaches the view through onUnavailable, not onSuccess.
        this.callback.onUnavailable(msg);
    }
}
