/*
 * Supplies OrderQuery2's today and history order queries. Each is sent uncached under a sequenced
 * token, with this object as the listener. Today requests up to count=999 rows in one call.
 * History appends the date range and then the sort and page fields, both from base-class helpers.
 */
package cn.com.ralvilix.model.trade.key;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.OrderQuery2;

import java.util.Calendar;

public final class OrderQuery extends OrderQuery2 {

    public OrderQuery(final EnumListRequest.EnumListListener listener) {
        super(listener);
    }
    @Override
    public final void queryToday(final AccountInfo account) {
        String params = "tc_mfuncno=1400&tc_sfuncno=353&" + account.comUrl;
        // Today has no paging, so one large count is meant to return the whole list.
        params += "&count=999";
        EnoRequests.requestUncached(urlConfig.withSequence("todayOrder"), params, this);
    }

    @Override
    public final void queryHistory(final AccountInfo account, final Calendar startTime, final Calendar endTime, final int sortField, final int page, final String pageKey) {
        String params = "tc_mfuncno=1400&tc_sfuncno=354&" + account.comUrl;
        params += buildDateRange(startTime, endTime);
        params += buildPageParams(sortField, page, pageKey);
        EnoRequests.requestUncached(urlConfig.withSequence("hisOrder"), params, this);
    }
}
