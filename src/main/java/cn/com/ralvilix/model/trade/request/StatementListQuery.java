/*
 * Requests one page of a dated list under function 1565, appending strings from buildDateRange and
 * buildPageParams. isNextPage is not checked, so every call sends, and isPaged true lets callers
 * step through pages by pageNo. StatementDetailQuery sends the same function number for one row.
 */
package cn.com.ralvilix.model.trade.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class StatementListQuery extends NestedListRequest {

    public StatementListQuery(NestedListRequest.NestedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean query(
            AccountInfo account,
            Calendar startDate,
            Calendar endDate,
            boolean isNextPage,
            int pageNo,
            int totalPerPage,
            String sortDir) {
        String params = "tc_mfuncno=1400&tc_sfuncno=1565&" + account.comUrl;
        params += buildDateRange(startDate, endDate);
        params += buildPageParams(pageNo, totalPerPage, sortDir);
        EnoRequests.requestUncachedLegacy(urlConfig.withSequence("hkscStatementList"), params, this);
        return true;
    }

    @Override
    public final boolean isPaged() {
        return true;
    }
}
