/*
 * Queries orders and picks today's or the history function from the date range. A range that
 * isToday accepts goes to queryToday, function 8 with count=999, which has no paging. Any other
 * range goes to queryHistory, function 125, with the date range and page parameters. Both send
 * uncached requests tagged through urlConfig. The two query methods are protected, so a subclass
 * can change either branch.
 */
package cn.com.ralvilix.model.trade.data;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;

import java.util.Calendar;

public class OrderQuery2 extends EnumListRequest {

    public OrderQuery2(EnumListListener listener) {
        super(listener);
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar calBegin, Calendar calEnd, boolean paginate, int page, int pageSize, String reqid) {
        if (isToday(calBegin, calEnd)) {
            // 当天委托不支持分页
            if (paginate)
                return false;
            queryToday(accountInfo);
        } else
            queryHistory(accountInfo, calBegin, calEnd, page, pageSize, reqid);
        // The history branch takes paging whatever the paginate flag says.
        return true;
    }

    protected void queryToday(AccountInfo accountInfo) {
        String paramStr = "tc_mfuncno=1400&tc_sfuncno=8&" + accountInfo.comUrl;
        paramStr = paramStr + "&count=999";
        EnoRequests.requestUncached(urlConfig.withSequence("todayOrder"), paramStr, this);
    }

    protected void queryHistory(AccountInfo accountInfo, Calendar calBegin, Calendar calEnd, int page, int pageSize, String reqid) {
        String baseParams = "tc_mfuncno=1400&tc_sfuncno=125&" + accountInfo.comUrl;
        String paramStr = baseParams + buildDateRange(calBegin, calEnd);
        paramStr += buildPageParams(page, pageSize, reqid);
        EnoRequests.requestUncached(urlConfig.withSequence("hisOrder"), paramStr, this);
    }

    @Override
    public final boolean isPaged() {
        return true;
    }
}
