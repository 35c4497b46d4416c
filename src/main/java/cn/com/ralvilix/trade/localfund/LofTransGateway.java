/*
 * Sends a trade request for an account, reporting through LofTransCallback.
 */
package cn.com.ralvilix.trade.localfund;

import cn.com.ralvilix.model.account.AccountInfo;

public interface LofTransGateway {

    void requestTrade(AccountInfo ap, String doCode, String code, String mrtrad, String secuid, String orderQty, LofTransCallback callback);
}
