/*
 * Builds a position detail request from the account's comUrl and four values looked up by name in
 * the row's columns, then sends it uncached under a sequenced tag. Reply handling is inherited
 * from TradeRequestBase.
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeCallback;
import cn.com.ralvilix.model.trade.data.TradeRequestBase;

import java.util.ArrayList;

public final class MarginPositionDetail extends TradeRequestBase {
    public MarginPositionDetail(TradeCallback.ResultListener listener) {
        super(listener);
    }

    @Override
    public final boolean onExecute(AccountInfo info, ArrayList<ColumnInfo> cols) {
        String requestUrl = "tc_mfuncno=1400&tc_sfuncno=563&" + info.comUrl;
        // Each looked-up value is concatenated unchanged, so a null would be written as the text
        // "null".
        requestUrl += "&stkcode=" + findFieldValue(cols, "stkcode");
        requestUrl += "&positype=" + findFieldValue(cols, "positype");
        requestUrl += "&positionid=" + findFieldValue(cols, "positionid");
        requestUrl += "&market=" + findFieldValue(cols, "market");

        // The tag passes through urlConfig.withSequence before sending, and the method returns
        // true unconditionally.
        EnoRequests.requestUncachedLegacy(urlConfig.withSequence("rqpositiondetail"), requestUrl, this);
        return true;
    }

}
