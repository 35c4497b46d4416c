/*
 * Checks whether a contract exists, using one unpaged request for sub-function 59. Only the
 * account's comUrl goes into the request. The dates and paging arguments are ignored.
 */
package cn.com.ralvilix.model.trade.pledge2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

final public class ContractExistQuery extends NestedListRequest {
    public ContractExistQuery(NestedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean query(AccountInfo account, Calendar beginDate, Calendar endDate,
                               boolean isContinuous, int pageSize, int startNum, String lasti) {
        // There is only one page to fetch, and isPaged reports false. So a continuation call sends
        // nothing and returns false to tell the caller no request went out.
        if (isContinuous) return false;

        String postData = "tc_mfuncno=1400&tc_sfuncno=59&" + account.comUrl;
        EnoRequests.requestUncached(urlConfig.withSequence("rrtb_exist_contract"), postData, this);
        return true;
    }

    @Override
    public final boolean isPaged() {
        return false;
    }
}
