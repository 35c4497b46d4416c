/*
 * Runs the two-step suitability flow for a local fund deal. submitTrade stores the order fields
 * and sends an EtfRiskSuitableCheck, whose results are handled by the base class. When the signing
 * screen returns OK, onConfirmed resends the same stored fields through EtfSuitSignNo. The outcome
 * is delivered to the LofTransCallback together with the stock code.
 */
package cn.com.ralvilix.trade.suitability;

import android.app.Activity;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.risk.EtfRiskSuitableCheck;
import cn.com.ralvilix.model.trade.risk.EtfSuitSignNo;
import cn.com.ralvilix.trade.localfund.LofTransCallback;

public final class LocalFundDealOperation extends TradeOperationBase {
    private EtfRiskSuitableCheck dealTask;
    private EtfSuitSignNo confirmTask;
    private LofTransCallback callback;

    /**
     * These fields carry the order from submitTrade to onConfirmed, so onConfirmed relies on an
     * earlier submitTrade; a later submitTrade overwrites them.
     */
    private AccountInfo accountInfo;
    private String stockCode;
    private String accountCode;
    private String marketCode;
    private String quantity;
    private String extraParam;

    public LocalFundDealOperation(Activity activity, LoginType loginType, InteractivePageHost host) {
        super(activity, loginType, host);
    }

    public final void submitTrade(AccountInfo accountInfo,
                            String accountCode,
                            String stockCode,
                            String marketCode,
                            String quantity,
                            String btype,
                            LofTransCallback callback) {
        // The check task is created on first use and reused for later submissions.
        if (dealTask == null)
            dealTask = new EtfRiskSuitableCheck(this);

        this.stockCode = stockCode;
        this.accountInfo = accountInfo;
        this.callback = callback;
        this.accountCode = accountCode;
        this.marketCode = marketCode;
        this.quantity = quantity;
        // btype is kept as extraParam and becomes the last argument of the sign request.
        extraParam = btype;

        // showToastCode is shown only when the check request was actually sent.
        if (dealTask.requestEtfSuitable(accountInfo, accountCode, stockCode, marketCode, quantity, btype))
            interaction.showToastCode(null, 0);
    }

    @Override
    protected final void onConfirmed() {
        if (confirmTask == null)
            confirmTask = new EtfSuitSignNo(this);
        if (confirmTask.requestEtfSign(accountInfo, accountCode, stockCode, marketCode, quantity, extraParam))
            interaction.showToastCode(null, 0);
    }

    @Override
    protected final void notifyCallback(boolean success, String errorMsg) {
        // A null callback means the result is dropped silently.
        if (callback != null)
            callback.onCallback(stockCode, success, errorMsg);
    }
}
