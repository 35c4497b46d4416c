/*
 * Sends a trade-list query built on the account's comUrl, choosing between two function numbers by
 * date range, and returns true whenever a request was sent.
 */
package cn.com.ralvilix.model.trade.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;

import java.util.Calendar;

public final class BargainQuery extends cn.com.ralvilix.model.trade.data.EnumListRequest {

    public BargainQuery(cn.com.ralvilix.model.trade.data.EnumListRequest.EnumListListener listener) {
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
        // When isToday reports the range as today, one request with count=999 is sent and a
        // next-page call returns false with nothing sent. Otherwise the strings from
        // buildDateRange and buildPageParams are appended, so each page is its own request.
        boolean isToday = isToday(startDate, endDate);
        if (isToday) {
            if (isNextPage) return false;
            String params = "tc_mfuncno=1400&tc_sfuncno=1549&" + account.comUrl;
            params += "&count=999";
            EnoRequests.requestUncachedLegacy(urlConfig.withSequence("todayBargain"), params, this);
        } else {
            String params = "tc_mfuncno=1400&tc_sfuncno=1564&" + account.comUrl;
            params += buildDateRange(startDate, endDate);
            params += buildPageParams(pageNo, totalPerPage, sortDir);
            EnoRequests.requestUncachedLegacy(urlConfig.withSequence("hisBargain"), params, this);
        }
        return true;
    }

    @Override
    public final boolean isPaged() {
        return true;
    }
}
