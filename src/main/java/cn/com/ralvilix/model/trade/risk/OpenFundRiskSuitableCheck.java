/*
 * Runs the open-fund risk-suitability check. After the login check it sends a fixed function
 * prefix, the account's comUrl, oftrdid, ofcode and tacode uncached through EnoRequests.
 * RiskSuitableBase then reports the reply to the RiskSuitableListener.
 */
package cn.com.ralvilix.model.trade.risk;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

/**
 * 开放式基金风险适当性检查
 *
 */
public final class OpenFundRiskSuitableCheck extends RiskSuitableBase {
    /**
     * 构造
     *
     * @param lis
     *            数据接收监听器
     */
    public OpenFundRiskSuitableCheck(RiskSuitableListener lis) {
        super(lis);
    }

    /**
     * 开放式基金风险适当性检查
     *
     */
    public final boolean requestOpenFundSuitable(AccountInfo info, String oftrdid
            , String ofcode, String tacode) {
        String loginer = (info == null) ? ""
                : info.comUrl;
        String err = LoginUtil.checkLoginInfo(loginer);
        // A non-empty login error is reported through onError, and false is returned with nothing
        // sent.
        if ((err != null) && (err.length() > 0)) {
            if (listener != null)
                listener.onError(err);
            return false;
        }
        String request = "tc_mfuncno=1400&tc_sfuncno=1639";
        request += "&" + info.comUrl;
        // All three codes are appended unconditionally, in this order.
        request += "&oftrdid=" + oftrdid;
        request += "&ofcode=" + ofcode;
        request += "&tacode=" + tacode;
        EnoRequests.requestUncached(funcTable.withSequence("openfundrisksuitablycheck"), request, this);
        return true;
    }
}
