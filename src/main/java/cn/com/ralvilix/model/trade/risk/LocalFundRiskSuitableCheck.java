/*
 * Runs the local-fund risk-suitability check. After the login check it sends a fixed function
 * prefix, the account's comUrl, oftrdid and stkcode uncached through EnoRequests. RiskSuitableBase
 * then reports the reply to the RiskSuitableListener.
 */
package cn.com.ralvilix.model.trade.risk;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

/**
 * 本地基金风险适当性检查
 *
 */
public final class LocalFundRiskSuitableCheck extends RiskSuitableBase {
    /**
     * 构造
     *
     * @param lis
     *            数据接收监听器
     */
    public LocalFundRiskSuitableCheck(RiskSuitableListener lis) {
        super(lis);
    }

    /**
     * 请求本地基金风险适当性检查
     *
     */
    public final boolean requestLocalFundSuitable(AccountInfo info, String oftrdid
            , String stkcode) {
        String loginer = (info == null) ? ""
                : info.comUrl;
        // A non-empty login error goes to onError, and the method returns false without sending.
        String err = LoginUtil.checkLoginInfo(loginer);
        if ((err != null) && (err.length() > 0)) {
            if (listener != null)
                listener.onError(err);
            return false;
        }
        String request = "tc_mfuncno=1400&tc_sfuncno=1526";
        request += "&" + info.comUrl;
        // Both codes are appended unconditionally, in this order.
        request += "&oftrdid=" + oftrdid;
        request += "&stkcode=" + stkcode;
        EnoRequests.requestUncached(funcTable.withSequence("localfundrisksuitablycheck"), request, this);
        return true;
    }
}
