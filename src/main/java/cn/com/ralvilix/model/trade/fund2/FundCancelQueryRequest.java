/*
 * Unpaged list query that posts sfuncno 1628 with the account's comUrl, the same function
 * FundCancelDetailRequest posts with requestdetail=1.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class FundCancelQueryRequest extends NestedListRequest {
    public FundCancelQueryRequest(NestedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean isPaged() {
        return false;
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar startDate, Calendar endDate, boolean isPageUp, int ordertype, int order, String customPostStr) {
        // A page-up call returns false and sends nothing. The date, sort and customPostStr
        // arguments do not change the post.
        if (isPageUp) {
            return false;
        }
        EnoRequests.requestUncached(urlConfig.withSequence("fund_cancel_query"), "tc_mfuncno=1400&tc_sfuncno=1628&" + accountInfo.comUrl, this);
        return true;
    }
}
