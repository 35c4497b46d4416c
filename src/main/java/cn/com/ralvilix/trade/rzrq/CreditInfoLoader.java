/*
 * Wraps a FundDebtQuery and passes only the loaded stock limit to a LoadListener. Both error
 * callbacks are empty, so failures never reach the listener.
 */
package cn.com.ralvilix.trade.rzrq;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.credit.FundDebtQuery;

import com.talvirex.net.ErrorKind;

public final class CreditInfoLoader implements FundDebtQuery.FundDebtListener {
    private final LoadCallbacks.LoadListener callback;
    public final LoginType account;
    public final FundDebtQuery request;
    /**
     * Becomes true on the first successful load and is never reset here.
     */
    boolean hasLoaded;

    public CreditInfoLoader(LoadCallbacks.LoadListener callback, final LoginType account) {
        this.callback = callback;
        this.account = account;
        this.request = new FundDebtQuery(this);
    }

    @Override
    public final void onRequestError(ErrorKind errorKind) {

    }

    @Override
    public final void onError(String msg) {

    }

    @Override
    public final void onFundDebtLoaded(String marginRatio, String stockLimit) {
        this.hasLoaded = true;
        // marginRatio is dropped; the listener sees stockLimit alone.
        callback.onLoaded(stockLimit);
    }
}
