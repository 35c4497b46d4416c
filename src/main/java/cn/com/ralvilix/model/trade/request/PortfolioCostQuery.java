/*
 * Sends a list request under function 1572 with the page and sort arguments from buildPageParams
 * but no date range; the start date, end date and isNextPage are not read. isPaged returns false,
 * so callers treat the first reply as the full list, while pageNo and totalPerPage still go into
 * the request.
 */
package cn.com.ralvilix.model.trade.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class PortfolioCostQuery extends NestedListRequest {

    public PortfolioCostQuery(NestedListRequest.NestedListListener listener) {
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
        String params = "tc_mfuncno=1400&tc_sfuncno=1572&" + account.comUrl;
        params += buildPageParams(pageNo, totalPerPage, sortDir);
        EnoRequests.requestUncachedLegacy(urlConfig.withSequence("hkscPortfoliocost"), params, this);
        return true;
    }

    @Override
    public final boolean isPaged() {
        return false;
    }
}
