/*
 * Fetches the order list and picks the request from the date range. A range that isToday accepts
 * goes to sub-function 60 as one request capped at 999 rows. Any other range goes to sub-function
 * 65 with date and paging parameters. isPaged reports true, so callers may ask for later pages.
 * Those pages are honoured only on the history path.
 */
package cn.com.ralvilix.model.trade.pledge2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

final public class OrderListQuery extends EnumListRequest {
    public OrderListQuery(EnumListListener listListener) {
        super(listListener);
    }

    @Override
    public final boolean query(AccountInfo account, Calendar beginDate, Calendar endDate,
                               boolean isContinuous, int pageSize, int startNum, String lasti) {
        if (isToday(beginDate, endDate)) {
            // Today's list arrives whole in one reply, so a continuation call returns false and
            // sends nothing.
            if (isContinuous) return false;

            String postData = "tc_mfuncno=1400&tc_sfuncno=60&" + account.comUrl;
            postData += "&count=" + 999;

            EnoRequests.requestUncached(urlConfig.withSequence("todayOrder"), postData, this);
        } else {
            String postData = "tc_mfuncno=1400&tc_sfuncno=65&" + account.comUrl;
            // The pageSize, startNum and lasti arguments pass straight into buildPageParams.
            // Repeating a call with the next startNum or lasti walks through the history pages.
            postData += buildDateRange(beginDate, endDate);
            postData += buildPageParams(pageSize, startNum, lasti);
            EnoRequests.requestUncached(urlConfig.withSequence("hisOrder"), postData, this);
        }

        return true;
    }

    @Override
    public final boolean isPaged() {
        return true;
    }
}
