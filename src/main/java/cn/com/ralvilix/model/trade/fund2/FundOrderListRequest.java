/*
 * Fund order list query that picks one of two functions by date range. A range that isToday
 * accepts uses 1632 with count=999 and no paging. Any other range uses 1633 with dates and page
 * parameters.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

public final class FundOrderListRequest extends EnumListRequest {
    public FundOrderListRequest(EnumListListener listener) {
        super(listener);
    }

    @Override
    public final boolean isPaged() {
        return true;
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar startDate, Calendar endDate, boolean isPageUp, int ordertype, int order, String customPostStr) {
        if (isToday(startDate, endDate)) {
            // Today's list is asked for once with no page parameters, so a page-up call sends
            // nothing and returns false.
            if (isPageUp) {
                return false;
            }
            String postStr = "tc_mfuncno=1400&tc_sfuncno=1632&" + accountInfo.comUrl;
            postStr = postStr + "&count=999";
            EnoRequests.requestUncached(urlConfig.withSequence("fundtodayOrder"), postStr, this);
        } else {
            String postStr = "tc_mfuncno=1400&tc_sfuncno=1633&" + accountInfo.comUrl + buildDateRange(startDate, endDate);
            EnoRequests.requestUncached(urlConfig.withSequence("fundhisOrder"), postStr + buildPageParams(ordertype, order, customPostStr), this);
        }
        return true;
    }
}
