/*
 * Builds the paged appointment list request by appending the account's comUrl, the date range and
 * the page parameters to a fixed function code, and sends it with this object as the callback.
 */
package cn.com.ralvilix.model.trade.impl;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class AppointmentQuery extends NestedListRequest {
    public AppointmentQuery(NestedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean isPaged() {
        return true;
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar begin, Calendar end, boolean more, int pageNo, int pageSize, String queryType) {
        // The more flag is not consulted, so every call, first page or next, sends a request built
        // from pageNo and pageSize.
        String url = "tc_mfuncno=1400&tc_sfuncno=1714&" + accountInfo.comUrl;
        url += buildDateRange(begin, end);
        url += buildPageParams(pageNo, pageSize, queryType);
        EnoRequests.requestUncachedLegacy(urlConfig.withSequence("ttl_appointments"), url, this);
        return true;
    }
}
