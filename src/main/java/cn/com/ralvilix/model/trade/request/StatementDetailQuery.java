/*
 * Requests detail for one selected row under function 1565, the number StatementListQuery also
 * uses for the list. The row's poststr, found by findFieldValue among the selected columns, is
 * sent with requestdetail=1, and the method returns true once the request is handed off.
 */
package cn.com.ralvilix.model.trade.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.TradeRequestBase;

import java.util.ArrayList;

public final class StatementDetailQuery extends TradeRequestBase {

    public StatementDetailQuery(cn.com.ralvilix.model.trade.data.TradeCallback.ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    public final boolean onExecute(AccountInfo account, ArrayList<cn.com.ralvilix.model.trade.data.ColumnInfo> selectedRows) {
        String params = "tc_mfuncno=1400&tc_sfuncno=1565&" + account.comUrl;
        String poststr = findFieldValue(selectedRows, "poststr");
        params += "&poststr=" + poststr;
        params += "&requestdetail=1";
        EnoRequests.requestUncachedLegacy(urlConfig.withSequence("hkscStatementDetail"), params, this);
        return true;
    }
}
