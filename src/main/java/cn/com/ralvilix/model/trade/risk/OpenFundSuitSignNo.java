/*
 * Requests the open-fund risk-disclosure signing serial number. After the login check it sends a
 * fixed function prefix, the account's comUrl, ofcode and tacode uncached through EnoRequests.
 * RiskSignNoQuery then delivers the serial number or an error to the RiskSignNoListener.
 */
package cn.com.ralvilix.model.trade.risk;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

/**
 * 开放式基金电子风险揭示
 *
 */
public final class OpenFundSuitSignNo extends RiskSignNoQuery {
    /**
     * 构造
     *
     * @param lis
     *            数据接收监听器
     */
    public OpenFundSuitSignNo(RiskSignNoListener lis) {
        super(lis);
    }

    /**
     * 开放式基金电子风险揭示
     *
     */
    public final boolean requestOpenFundSign(AccountInfo info, String ofcode, String tacode) {
        String loginer = (info == null) ? ""
                : info.comUrl;
        String err = LoginUtil.checkLoginInfo(loginer);
        if ((err != null) && (err.length() > 0)) {
            // Login failures go to onSignNoError and nothing is sent.
            if (listener != null)
                listener.onSignNoError(err);
            return false;
        }
        String request = "tc_mfuncno=1400&tc_sfuncno=1646";
        request += "&" + info.comUrl;
        // Unlike OpenFundRiskSuitableCheck, no oftrdid is sent, and ofcode and tacode are appended
        // unconditionally.
        request += "&ofcode=" + ofcode;
        request += "&tacode=" + tacode;
        // This tag is the one RiskSignNoQuery's callbacks compare with isLatestTag.
        EnoRequests.requestUncached(funcTable.withSequence("openfundsuitsignno"), request, this);
        return true;
    }
}
