/*
 * Queries today's or past orders with functions 301 and 305, both capped at count=999. A failed
 * login check returns false without a listener call. Both branches turn down paged requests and
 * return false without sending anything. The history branch adds the date range from
 * buildDateRange.
 */
package cn.com.ralvilix.model.trade.data;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

import java.util.Calendar;

public final class TodayOrderQuery extends EnumListRequest {

    public TodayOrderQuery(EnumListListener listener) {
        super(listener);
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar calBegin, Calendar calEnd, boolean paginate, int page, int pageSize, String reqid) {
        String errMsg = LoginUtil.checkLoginInfo(accountInfo == null ? "" : accountInfo.comUrl);
        if (errMsg != null && errMsg.length() > 0) {
            return false;
        }
        if (isToday(calBegin, calEnd)) {
            // 当天委托不支持分页
            if (paginate)
                return false;
            String paramStr = "tc_mfuncno=1400&tc_sfuncno=301&" + accountInfo.comUrl + "&count=999";
            EnoRequests.requestUncached(urlConfig.withSequence("todayOrder"), paramStr, this);
        } else {
            if (paginate)
                return false;
            String baseParams = "tc_mfuncno=1400&tc_sfuncno=305&" + accountInfo.comUrl;
            String paramStr = baseParams + buildDateRange(calBegin, calEnd);
            // No page parameters are sent. Up to 999 rows in one reply stand in for paging.
            paramStr = paramStr + "&count=999";
            EnoRequests.requestUncached(urlConfig.withSequence("hisOrder"), paramStr, this);
        }
        return true;
    }

    @Override
    public final boolean isPaged() {
        return true;
    }
}
