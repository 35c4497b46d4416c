/*
 * Queries pledge holdings with one unpaged request for sub-function 208, capped at 999 rows.
 */
package cn.com.ralvilix.model.trade.pledge2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

final public class PledgeQuery extends NestedListRequest {
    public PledgeQuery(NestedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean query(AccountInfo account, Calendar beginDate, Calendar endDate,
                               boolean isContinuous, int pageSize, int startNum, String lasti) {

        // isContinuous and all date and paging arguments are ignored. Every call, a continuation
        // included, sends the same request and returns true.
        String postData = "tc_mfuncno=1400&tc_sfuncno=208&" + account.comUrl;
        postData += "&count=999";
        EnoRequests.requestUncached(urlConfig.withSequence("rrtb_pledge_query"), postData, this);
        return true;
    }

    @Override
    public final boolean isPaged() {
        return false;
    }
}
