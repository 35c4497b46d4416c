/*
 * Runs the two-step suitability flow for a local fund query. submitQuery stores the account and
 * stock and sends LocalFundRiskSuitableCheck. Once the signing screen returns OK, onConfirmed
 * sends LocalFundSuitSignNo with the stored values. The result reaches the LofTransCallback
 * together with the stock code.
 */
package cn.com.ralvilix.trade.suitability;

import android.app.Activity;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.risk.LocalFundRiskSuitableCheck;
import cn.com.ralvilix.model.trade.risk.LocalFundSuitSignNo;
import cn.com.ralvilix.trade.localfund.LofTransCallback;

public final class LocalFundQueryOperation extends TradeOperationBase {
    private LocalFundRiskSuitableCheck queryTask;
    private LocalFundSuitSignNo queryConfirmTask;
    private LofTransCallback callback;

    /**
     * Set by submitQuery and read back by onConfirmed, which therefore needs a prior submitQuery.
     */
    private AccountInfo accountInfo;
    private String stockCode;
    private String accountCode;

    public LocalFundQueryOperation(Activity activity, LoginType loginType, InteractivePageHost host) {
        super(activity, loginType, host);
    }

    public final void submitQuery(AccountInfo accountInfo,
                            String accountCode,
                            String stockCode,
                            LofTransCallback callback) {
        // Created once on first use and then reused.
        if (queryTask == null)
            queryTask = new LocalFundRiskSuitableCheck(this);

        this.stockCode = stockCode;
        this.accountInfo = accountInfo;
        this.callback = callback;
        this.accountCode = accountCode;

        if (queryTask.requestLocalFundSuitable(accountInfo, accountCode, stockCode))
            interaction.showToastCode(null, 0);
    }

    @Override
    protected final void onConfirmed() {
        if (queryConfirmTask == null)
            queryConfirmTask = new LocalFundSuitSignNo(this);
        // The sign request takes stockCode before accountCode, the reverse of the order in
        // requestLocalFundSuitable.
        if (queryConfirmTask.requestLocalFundSign(accountInfo, stockCode, accountCode))
            interaction.showToastCode(null, 0);
    }

    @Override
    protected final void notifyCallback(boolean success, String errorMsg) {
        // With no callback registered the outcome is ignored.
        if (callback != null)
            callback.onCallback(stockCode, success, errorMsg);
    }
}
