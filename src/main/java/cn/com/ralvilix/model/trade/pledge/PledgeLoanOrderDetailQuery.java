/*
 * Fetches the details of one loan order picked from a row. It uses sub-function 21 when built for
 * buyback and 22 otherwise. The contract number is read from the row's rptcontsno column and sent
 * under the same name, and the reply is handled by TradeRequestBase with its ResultListener.
 */
package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeCallback;
import cn.com.ralvilix.model.trade.data.TradeRequestBase;
import cn.com.ralvilix.model.trade.otc.OtcRequests;

import java.util.ArrayList;

public final class PledgeLoanOrderDetailQuery extends TradeRequestBase {
    /**
     * Chooses sub-function 21 when true and 22 when false. It is fixed at construction.
     */
    private boolean isBuyBack;

    public PledgeLoanOrderDetailQuery(TradeCallback.ResultListener resultListener, boolean isBuyBack) {
        super(resultListener);
        this.isBuyBack = isBuyBack;
    }

    @Override
    public final boolean onExecute(AccountInfo accountInfo, ArrayList<ColumnInfo> row) {
        String params;
        if (this.isBuyBack) {
            // The empty append adds nothing. The result is the function prefix, an ampersand, then
            // the account's common URL parameters.
            params = new StringBuilder().append("").append("tc_mfuncno=1900&tc_sfuncno=21").toString() + "&" + accountInfo.comUrl;
        } else {
            params = new StringBuilder().append("").append("tc_mfuncno=1900&tc_sfuncno=22").toString() + "&" + accountInfo.comUrl;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(params);
        stringBuilder.append("&rptcontsno=");
        // findFieldValue is inherited and looks up the named column in row. Its result is appended
        // unchanged.
        stringBuilder.append(findFieldValue(row, "rptcontsno"));
        params = stringBuilder.toString();
        OtcRequests.sendQuery(this.urlConfig.withSequence("PledgeLoanOrderDetail"), params, this);
        return true;
    }
}
