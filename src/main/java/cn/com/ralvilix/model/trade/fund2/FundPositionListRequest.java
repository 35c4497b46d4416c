/*
 * Unpaged position list query that posts sfuncno 1631 with the account's comUrl under the
 * openfundPositionList key. FundPositionByKeyRequest sends the same post when its positionKey is
 * empty.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class FundPositionListRequest extends NestedListRequest {
    public FundPositionListRequest(NestedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean isPaged() {
        return false;
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar startDate, Calendar endDate, boolean isPageUp, int ordertype, int order, String customPostStr) {
        // Page-up returns false without sending, since isPaged is false.
        if (isPageUp) {
            return false;
        }
        String postStr = "tc_mfuncno=1400&tc_sfuncno=1631&" + accountInfo.comUrl;
        EnoRequests.requestUncached(urlConfig.withSequence("openfundPositionList"), postStr, this);
        return true;
    }
}
