/*
 * Requests one page of a dated list under function 1570, appending the date range and page
 * arguments from inherited helpers. isNextPage is not checked, so every call sends a request, and
 * isPaged true lets callers page by pageNo. DeliverOrderDetailQuery uses the same function number
 * with a row's poststr.
 */
package cn.com.ralvilix.model.trade.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class DeliverOrderQuery extends NestedListRequest {

    public DeliverOrderQuery(NestedListRequest.NestedListListener listener) {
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
        String params = "tc_mfuncno=1400&tc_sfuncno=1570&" + account.comUrl;
        params += buildDateRange(startDate, endDate);
        params += buildPageParams(pageNo, totalPerPage, sortDir);
        EnoRequests.requestUncachedLegacy(urlConfig.withSequence("hkscDeliverOrder"), params, this);
        return true;
    }

    @Override
    public final boolean isPaged() {
        return true;
    }
}
