/*
 * Runs the suitability flow for an open fund order. submitOpenFund stores the fund codes, callback
 * and extra data, then sends OpenFundRiskSuitableCheck. Unlike the base class, onItems passes a
 * fixed tag and the extra data to the signing screen. When that screen returns OK, onConfirmed
 * sends OpenFundSuitSignNo with the stored codes. The result reaches ResultCallback with both
 * codes.
 */
package cn.com.ralvilix.trade.suitability;

import android.app.Activity;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.model.trade.risk.OpenFundRiskSuitableCheck;
import cn.com.ralvilix.model.trade.risk.OpenFundSuitSignNo;
import cn.com.ralvilix.trade.SignActivityLauncher;
import cn.com.ralvilix.trade.openfund.ResultCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public final class OpenFundOperation extends TradeOperationBase {
    private OpenFundRiskSuitableCheck submitTask;
    private OpenFundSuitSignNo confirmTask;

    private ResultCallback resultCallback;
    /**
     * accountCode is not stored, because the sign request needs only accountInfo, stockCode and
     * secondCode.
     */
    private AccountInfo accountInfo;

    private String stockCode;
    private String secondCode;
    /**
     * Used only when starting the signing screen in onItems.
     */
    private JSONObject extraData;

    public OpenFundOperation(Activity activity, LoginType loginType, InteractivePageHost host) {
        super(activity, loginType, host);
    }

    public final void submitOpenFund(AccountInfo accountInfo,
                            String accountCode,
                            String stockCode,
                            String secondCode,
                            ResultCallback callback,
                            JSONObject extraData) {
        // Created on first use and reused for later submissions.
        if (submitTask == null)
            submitTask = new OpenFundRiskSuitableCheck(this);

        this.stockCode = stockCode;
        this.secondCode = secondCode;
        this.resultCallback = callback;
        this.accountInfo = accountInfo;
        this.extraData = extraData;

        // showToastCode appears only when the suitability request was sent.
        if (submitTask.requestOpenFundSuitable(accountInfo, accountCode, stockCode, secondCode))
            interaction.showToastCode(null, 0);
    }

    @Override
    protected final void onConfirmed() {
        if (confirmTask == null)
            confirmTask = new OpenFundSuitSignNo(this);
        if (confirmTask.requestOpenFundSign(accountInfo, stockCode, secondCode))
            interaction.showToastCode(null, 0);
    }

    @Override
    protected final void notifyCallback(boolean success, String errorMsg) {
        // Both codes are passed back, so the caller can tell which fund pair the result is for.
        if (resultCallback != null)
            resultCallback.onResult(stockCode, secondCode, success, errorMsg);
    }

    @Override
    public final void onItems(ArrayList<TradeTip> tipItems) {
        interaction.dismissDialogs();
        SignActivityLauncher.startSign(mActivity, userSession, tipItems,
                160, true, "openFund_ConfirmRisk", extraData);
    }
}
