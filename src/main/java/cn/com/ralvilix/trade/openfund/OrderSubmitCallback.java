/*
 * Hands an order's login type, TA code and name, fund code and fund info to a submitter, together
 * with the callback that reports the result.
 */
package cn.com.ralvilix.trade.openfund;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.fund2.FundInfo;

public interface OrderSubmitCallback {
    void onSubmit(LoginType loginType, String taCode, String taName, String fundCode, FundInfo fundInfo, OrderResultCallback callback);
}
