/*
 * Paged fund order list query keyed fundhisOrder. It takes the date part from buildDateRange and
 * the sort and paging keys from buildPageParams.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

public final class FundHistoryOrderRequest extends EnumListRequest {
    public FundHistoryOrderRequest(EnumListListener listener) {
        super(listener);
    }

    @Override
    public final boolean isPaged() {
        return true;
    }

    @Override
    public final boolean query(AccountInfo account, Calendar start, Calendar end, boolean isNext, int orderBy,
                               int sortVal, String nextKey) {
        // Every call sends a request and returns true, in either page direction.
        String postStr = "tc_mfuncno=1400&tc_sfuncno=1634&" + account.comUrl + buildDateRange(start, end);
        EnoRequests.requestUncached(urlConfig.withSequence("fundhisOrder"), postStr + buildPageParams(orderBy, sortVal, nextKey), this);
        return true;
    }
}
