/*
 * Fetches a list for the account under function 1567 in one request with count=999. Because
 * isPaged returns false, the first reply stands as the whole list.
 */
package cn.com.ralvilix.model.trade.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;

import java.util.Calendar;

/**
 * 港股通外汇查询列表的请求封装类
 */

public final class ExchangeQuery extends cn.com.ralvilix.model.trade.data.EnumListRequest {

    public ExchangeQuery(cn.com.ralvilix.model.trade.data.EnumListRequest.EnumListListener listener) {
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
        // Start and end dates, page size and sort are not read. Asking for a next page returns
        // false and sends nothing, because there is only the one page.
        if (isNextPage) {
            return false;
        }
        String params = "tc_mfuncno=1400&tc_sfuncno=1567&" + account.comUrl;
        params += "&count="+999;
        EnoRequests.requestUncachedLegacy(urlConfig.withSequence("exchange_query"), params, this);
        return true;
    }

    @Override
    public final boolean isPaged() {
        return false;
    }
}
