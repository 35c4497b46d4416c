/*
 * Queries credit fill details after checking the login state. Today's range uses function 558, and
 * other ranges use 560 with the date range. Each branch asks for up to 999 rows in one request, so
 * pageNo, pageSize and extraParams are never sent.
 */
package cn.com.ralvilix.model.trade.margin.query;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

/**
 * 交易查询 - 信用成交明细查询
 */
public final class BargainQuery extends EnumListRequest {

    public BargainQuery(EnumListListener listener) {
        super(listener);
    }

    @Override
    public final boolean query(AccountInfo account, Calendar startDate, Calendar endDate,
                               boolean append, int pageNo, int pageSize,
                               String extraParams) {
        // A null account is checked as an empty comUrl. A non-empty error text aborts with false
        // before any request.
        String loginErr = LoginUtil.checkLoginInfo(account == null ? "" : account.comUrl);
        if (loginErr != null && loginErr.length() > 0) return false;

        String requestData;

        if (isToday(startDate, endDate)) {
            if (append) return false;
            requestData = "tc_mfuncno=1400&tc_sfuncno=558&" + account.comUrl + "&count=999";
            EnoRequests.requestUncached(urlConfig.withSequence("todayBargain"), requestData, this);
        } else {
            // Unlike the paged variant, the historical branch also refuses to append, because it
            // sends count=999 rather than page parameters.
            if (append) return false;
            requestData = "tc_mfuncno=1400&tc_sfuncno=560&" + account.comUrl
                    + buildDateRange(startDate, endDate);
            requestData += "&count=999";
            EnoRequests.requestUncached(urlConfig.withSequence("hisBargain"), requestData, this);
        }

        return true;
    }
    @Override
    public final boolean isPaged() {
        return true;
    }

}
