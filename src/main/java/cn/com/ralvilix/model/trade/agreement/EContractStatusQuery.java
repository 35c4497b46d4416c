/*
 * Issues one unpaged list request under the tag econtractstatuslist and leaves reply handling to
 * NestedListRequest.
 */
package cn.com.ralvilix.model.trade.agreement;

import java.util.Calendar;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

public final class EContractStatusQuery extends NestedListRequest {

    public EContractStatusQuery(NestedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean isPaged() {
        return false;
    }

    /**
     * Dates, paging arguments and extra are unused. A forced call sends nothing and returns false;
     * a normal call needs a non-null account and returns true once the request is issued.
     */
    @Override
    public final boolean query(AccountInfo account, Calendar startDate, Calendar endDate, boolean forced, int start, int count, String extra) {
        if (forced)
            return false;
        String paramStr = "tc_mfuncno=1400&tc_sfuncno=245&" + account.comUrl;
        String queryTag = urlConfig.withSequence("econtractstatuslist");
        EnoRequests.requestUncachedLegacy(queryTag, paramStr, this);
        return true;
    }

}
