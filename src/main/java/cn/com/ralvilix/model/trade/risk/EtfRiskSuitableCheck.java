/*
 * Runs the ETF risk-suitability check. After the login check it builds a query from a fixed
 * function prefix, the account's comUrl, gprglx, ofcode and up to three optional market fields,
 * and sends it uncached through EnoRequests. RiskSuitableBase handles the reply and reports it to
 * the RiskSuitableListener.
 */
package cn.com.ralvilix.model.trade.risk;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

/**
 * ETF风险适当性检查
 *
 */
public final class EtfRiskSuitableCheck extends RiskSuitableBase {
    /**
     * 构造
     *
     * @param lis
     *            数据接收监听器
     */
    public EtfRiskSuitableCheck(RiskSuitableListener lis) {
        super(lis);
    }

    /**
     * 请求ETF风险适当性检查
     *
     */
    public final boolean requestEtfSuitable(AccountInfo info, String gprglx
            , String ofcode, String market, String secuMarket, String isCrossMarket) {
        String loginer = (info == null) ? ""
                : info.comUrl;
        String err = LoginUtil.checkLoginInfo(loginer);
        if ((err != null) && (err.length() > 0)) {
            if (listener != null)
                listener.onError(err);
            return false;
        }
        String request = "tc_mfuncno=1400&tc_sfuncno=1532";
        request += "&" + info.comUrl;
        // gprglx and ofcode are appended as given, with no emptiness check.
        request += "&gprglx=" + gprglx;
        request += "&ofcode=" + ofcode;
        // The three optional fields are added only when non-empty: market "1" adds "&market=1",
        // while null or "" adds nothing.
        if ((market != null) && (market.length() > 0))
            request += "&market=" + market;
        if ((secuMarket != null) && (secuMarket.length() > 0))
            request += "&secumarket=" + secuMarket;
        if ((isCrossMarket != null) && (isCrossMarket.length() > 0))
            request += "&iscrossmarket=" + isCrossMarket;
        EnoRequests.requestUncached(funcTable.withSequence("etfrisksuitablycheck"), request, this);
        return true;
    }
}
