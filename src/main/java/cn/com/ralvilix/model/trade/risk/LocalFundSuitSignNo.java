/*
 * Requests the local-fund risk-disclosure signing serial number. After the login check it sends a
 * fixed function prefix, the account's comUrl, stkcode and oftrdid uncached through EnoRequests.
 * RiskSignNoQuery then delivers the serial number or an error to the RiskSignNoListener.
 */
package cn.com.ralvilix.model.trade.risk;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

/**
 * 本地基金风险揭示
 *
 */
public final class LocalFundSuitSignNo extends RiskSignNoQuery {
    /**
     * 构造
     *
     * @param lis
     *            数据接收监听器
     */
    public LocalFundSuitSignNo(RiskSignNoListener lis) {
        super(lis);
    }

    /**
     * 请求本地基金电子风险揭示
     *
     */
    public final boolean requestLocalFundSign(AccountInfo info, String stkcode
            , String oftrdid) {
        String loginer = (info == null) ? ""
                : info.comUrl;
        String err = LoginUtil.checkLoginInfo(loginer);
        if ((err != null) && (err.length() > 0)) {
            // Login failures go to onSignNoError and nothing is sent.
            if (listener != null)
                listener.onSignNoError(err);
            return false;
        }
        String request = "tc_mfuncno=1400&tc_sfuncno=1527";
        request += "&" + info.comUrl;
        // The parameters take stkcode before oftrdid, the reverse of LocalFundRiskSuitableCheck,
        // and the query keeps that order; both are appended unconditionally.
        request += "&stkcode=" + stkcode;
        request += "&oftrdid=" + oftrdid;
        EnoRequests.requestUncached(funcTable.withSequence("localfundsuitsignno"), request, this);
        return true;
    }
}
