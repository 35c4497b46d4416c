/*
 * Fetches bargain orders for pledge trades and splits on the date range in the same way as the
 * order list. A range that isToday accepts uses sub-function 62 in one capped request. Any other
 * range uses sub-function 63 with dates and paging.
 */
package cn.com.ralvilix.model.trade.pledge2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

final public class PledgeBargainOrderQuery extends EnumListRequest {
    public PledgeBargainOrderQuery(EnumListListener listener) {
        super(listener);
    }

    @Override
    public final boolean query(AccountInfo account, Calendar beginDate, Calendar endDate,
                               boolean isContinuous, int pageSize, int startNum, String lasti) {
        if (isToday(beginDate, endDate)) {
            // Today's bargains come back in a single reply. A continuation call returns false
            // without sending.
            if (isContinuous) {
                return false;
            }
            String postData = "tc_mfuncno=1400&tc_sfuncno=62&" + account.comUrl;
            postData += "&count=" + 999;
            EnoRequests.requestUncached(urlConfig.withSequence("rrtbtodayBargainOrder"), postData, this);
        } else {
            String postData = "tc_mfuncno=1400&tc_sfuncno=63&" + account.comUrl;
            // History requests carry the date range and then the paging parameters. Each page is
            // requested separately under the "rrtbhisBargainOrder" tag.
            postData += buildDateRange(beginDate, endDate);
            postData += buildPageParams(pageSize, startNum, lasti);
            EnoRequests.requestUncached(urlConfig.withSequence("rrtbhisBargainOrder"), postData, this);
        }
        return true;
    }

    @Override
    public final boolean isPaged() {
        return true;
    }
}
