/*
 * Builds credit trade-fill queries. A range that isToday accepts uses function 553 and fetches up
 * to 999 rows in one go. Any other range uses function 518 with the date range and the base
 * class's paging parameters. The call returns false and sends nothing when asked to append to
 * today's list.
 */
package cn.com.ralvilix.model.trade.margin.query;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

/**
 * 交易查询 - 信用成交查询
 */
public final class BargainPagedQuery extends EnumListRequest {

    public BargainPagedQuery(EnumListListener listener) {
        super(listener);
    }

    @Override
    public final boolean query(AccountInfo account, Calendar startDate, Calendar endDate,
                               boolean append, int pageNo, int pageSize,
                               String extraParams) {
        String requestData;

        if (isToday(startDate, endDate)) {
            // Today's fills arrive in one response, so there is no next page to append.
            if (append) return false;
            requestData = "tc_mfuncno=1400&tc_sfuncno=553&" + account.comUrl + "&count=999";
            EnoRequests.requestUncached(urlConfig.withSequence("todayBargain"), requestData, this);
        } else {
            requestData = "tc_mfuncno=1400&tc_sfuncno=518&" + account.comUrl
                    + buildDateRange(startDate, endDate);
            // Only the historical branch uses pageNo, pageSize and extraParams.
            requestData += buildPageParams(pageNo, pageSize, extraParams);
            EnoRequests.requestUncached(urlConfig.withSequence("hisBargain"), requestData, this);
        }

        return true;
    }

    @Override
    public final boolean isPaged() {
        return true;
    }
}
