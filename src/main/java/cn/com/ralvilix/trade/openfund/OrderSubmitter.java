/*
 * Submits an open fund order for an account with three string values and a JSON object, reporting
 * the outcome to a ResultCallback.
 */
package cn.com.ralvilix.trade.openfund;

import cn.com.ralvilix.model.account.AccountInfo;
import org.json.JSONObject;

public interface OrderSubmitter {
    void submitOpenFund(AccountInfo accountInfo, String firstValue, String secondValue, String thirdValue,
            ResultCallback resultCallback, JSONObject jsonObject);
}
