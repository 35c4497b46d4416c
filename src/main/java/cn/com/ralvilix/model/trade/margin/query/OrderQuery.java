/*
 * Queries credit order details after a login check. Today's range uses function 557, and other
 * ranges use 559 with the date range. Both branches request up to 999 rows at once, so appending
 * returns false and the paging arguments go unused.
 */
package cn.com.ralvilix.model.trade.margin.query;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

/**
 * 交易查询 - 信用委托明细查询
 */
public final class OrderQuery extends EnumListRequest {

    public OrderQuery(EnumListListener listener) {
        super(listener);
    }

    @Override
    public final boolean query(AccountInfo account, Calendar startDate, Calendar endDate,
                               boolean append, int pageNo, int pageSize,
                               String extraParams) {
        // A null account is checked as an empty comUrl. Any non-empty error text stops the query
        // with false.
        String loginErr = LoginUtil.checkLoginInfo(account == null ? "" : account.comUrl);
        if (loginErr != null && loginErr.length() > 0) return false;

        String requestData;

        if (isToday(startDate, endDate)) {
            if (append) return false;
            requestData = "tc_mfuncno=1400&tc_sfuncno=557&" + account.comUrl + "&count=999";
            EnoRequests.requestUncached(urlConfig.withSequence("todayOrder"), requestData, this);
        } else {
            // The historical branch refuses appends too, since it sends count=999 instead of page
            // parameters.
            if (append) return false;
            requestData = "tc_mfuncno=1400&tc_sfuncno=559&" + account.comUrl
                    + buildDateRange(startDate, endDate);
            requestData += "&count=999";
            EnoRequests.requestUncached(urlConfig.withSequence("hisOrder"), requestData, this);
        }

        return true;
    }

    @Override
    public final boolean isPaged() {
        return true;
    }
}
