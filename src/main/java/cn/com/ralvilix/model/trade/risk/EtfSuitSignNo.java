/*
 * Requests the ETF risk-disclosure signing serial number. After the login check it builds a query
 * from a fixed function prefix, the account's comUrl, gprglx, ofcode and up to three optional
 * market fields, and sends it uncached through EnoRequests. RiskSignNoQuery receives the reply and
 * passes the serial number or an error to the RiskSignNoListener.
 */
package cn.com.ralvilix.model.trade.risk;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

/**
 * ETF电子风险揭示书签署流水
 *
 */
public final class EtfSuitSignNo extends RiskSignNoQuery {
    /**
     * 构造
     *
     * @param lis
     *            数据接收监听器
     */
    public EtfSuitSignNo(RiskSignNoListener lis) {
        super(lis);
    }

    /**
     * 请求ETF电子风险揭示
     *
     */
    public final boolean requestEtfSign(AccountInfo info, String gprglx
            , String ofcode, String market, String secuMarket, String isCrossMarket) {
        String loginer = (info == null) ? ""
                : info.comUrl;
        String err = LoginUtil.checkLoginInfo(loginer);
        // Login failures go to onSignNoError, the error callback of RiskSignNoListener.
        if ((err != null) && (err.length() > 0)) {
            if (listener != null)
                listener.onSignNoError(err);
            return false;
        }
        // This query differs from EtfRiskSuitableCheck's only in its tc_sfuncno and its tag.
        String request = "tc_mfuncno=1400&tc_sfuncno=1533";
        request += "&" + info.comUrl;
        request += "&gprglx=" + gprglx;
        request += "&ofcode=" + ofcode;
        // Optional fields are skipped when null or empty.
        if ((market != null) && (market.length() > 0))
            request += "&market=" + market;
        if ((secuMarket != null) && (secuMarket.length() > 0))
            request += "&secumarket=" + secuMarket;
        if ((isCrossMarket != null) && (isCrossMarket.length() > 0))
            request += "&iscrossmarket=" + isCrossMarket;
        EnoRequests.requestUncached(funcTable.withSequence("etfsuitsignno"), request, this);
        return true;
    }
}
