/*
 * Requests detail for one repayment priority row by adding the row's poststr column, found by
 * name, to the 554 call the list uses, together with requestdetail=1.
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeCallback;
import cn.com.ralvilix.model.trade.data.TradeRequestBase;

import java.util.ArrayList;

public final class RepayPriorDetail extends TradeRequestBase {
    public RepayPriorDetail(TradeCallback.ResultListener listener) {
        super(listener);
    }

    @Override
    public final boolean onExecute(AccountInfo acc, ArrayList<ColumnInfo> cols) {
        String requestUrl = "tc_mfuncno=1400&tc_sfuncno=554&" + acc.comUrl;
        requestUrl += "&poststr=" + findFieldValue(cols, "poststr");
        requestUrl += "&requestdetail=1";
        // Uses its own sequenced tag, "repaypriordetail", separate from the list's "repayprior",
        // and always returns true.
        EnoRequests.requestUncachedLegacy(urlConfig.withSequence("repaypriordetail"), requestUrl, this);
        return true;
    }

}
