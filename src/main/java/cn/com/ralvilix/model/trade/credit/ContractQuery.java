package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.LegacyRequest;
import cn.com.ralvilix.model.trade.data.OrderListener;

public final class ContractQuery extends LegacyRequest {

    public ContractQuery(OrderListener listener) {
        super(listener);
    }

    /**
     * comUrl sits between fixed parameters, and the dates go in unchanged, so their format is set by
     * the caller.
     */
    public final void queryByDateRange(String comUrl, String startDate, String endDate) {
        EnoRequests.requestUncachedLegacy("contract_query", "tc_mfuncno=1400&tc_sfuncno=528&" + comUrl + "&startdate=" + startDate + "&enddate=" + endDate, this);
    }
}
