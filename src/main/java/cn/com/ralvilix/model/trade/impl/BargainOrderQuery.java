/*
 * Fetches the bargain order list by one of two routes. A range that isToday accepts is fetched in
 * a single request with count=999. Any other range is fetched in dated, paged requests. Each route
 * uses its own sequence name, and the reply comes back to this object.
 */
package cn.com.ralvilix.model.trade.impl;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

public final class BargainOrderQuery extends EnumListRequest {
    public BargainOrderQuery(EnumListListener listener) {
        super(listener);
    }

    @Override
    public final boolean isPaged() {
        return true;
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar begin, Calendar end, boolean more, int pageNo, int pageSize, String queryType) {
        String url;
        // When isToday accepts the range, neither the date range nor the paging parameters are
        // sent, only the fixed count of 999.
        if (isToday(begin, end)) {
            // today's records are fetched in a single request, so there is no next page
            if (more) return false;
            url = "tc_mfuncno=1400&tc_sfuncno=1712&" + accountInfo.comUrl;
            url += "&count=999";
            EnoRequests.requestUncached(urlConfig.withSequence("ttltodayBargainOrder"), url, this);
        } else {
            // Any other range takes the history route, where pageNo, pageSize and queryType select
            // the page and more is not checked.
            url = "tc_mfuncno=1400&tc_sfuncno=1713&" + accountInfo.comUrl;
            url += buildDateRange(begin, end);
            url += buildPageParams(pageNo, pageSize, queryType);
            EnoRequests.requestUncached(urlConfig.withSequence("ttlhisBargainOrder"), url, this);
        }
        return true;
    }
}
