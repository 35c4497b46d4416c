/*
 * Sends a paged appointment list query. The account string, a date range and page parameters are
 * appended to a fixed function-code prefix, and the request goes out uncached through the legacy
 * path with this object as the callback.
 */
package cn.com.ralvilix.model.trade.query;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

/**
 * 预约查询
 */
public final class AppointmentRequest extends NestedListRequest {

    public AppointmentRequest(NestedListListener listener) {
        super(listener);
    }

    @Override
    public boolean isPaged() {
        return true;
    }

    @Override
    public boolean query(AccountInfo accInfo, Calendar mBegin, Calendar mEnd,
                            boolean loadCache, int mPage, int mLimit, String mActivityName) {
        String params = "tc_mfuncno=1400&tc_sfuncno=1726&" + accInfo.comUrl;
        params += buildDateRange(mBegin, mEnd);
        // Page number, page size and activity name follow the date range, so the parameter order
        // is prefix, dates, then paging.
        params += buildPageParams(mPage, mLimit, mActivityName);

        String seq = urlConfig.withSequence("jzlappointment");
        EnoRequests.requestUncachedLegacy(seq, params, this);
        return true;
    }
}
