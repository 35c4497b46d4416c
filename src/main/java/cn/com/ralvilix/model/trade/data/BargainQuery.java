/*
 * Variant of the executed-trade query that uses sub-function 302 for today and 303 for other
 * ranges. Neither branch pages. Both ask for count=999 and use sequence tags from urlConfig.
 */
package cn.com.ralvilix.model.trade.data;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

import java.util.Calendar;

public final class BargainQuery extends EnumListRequest {
    public BargainQuery(EnumListRequest.EnumListListener callback) {
        super(callback);
    }

    @Override
    public final boolean query(AccountInfo account, Calendar start, Calendar end, boolean nextPage, int directflag, int count, String poststring) {
        // query runs its own login check and returns false without calling the listener, so a
        // direct call that bypasses send is also stopped.
        String comurl = account == null ? "" : account.comUrl;
        String err = LoginUtil.checkLoginInfo(comurl);
        if (err != null && err.length() > 0)
            return false;

        if (isToday(start, end)) {
            if (nextPage)
                return false;
            String url = "tc_mfuncno=1400&tc_sfuncno=302&";
            url += account.comUrl + "&count=999";
            EnoRequests.requestUncachedLegacy(this.urlConfig.withSequence("todayBargain"), url, this);
        }
        else {
            // History is also fetched in one request with count=999 instead of buildPageParams, so
            // nextPage is refused in both branches.
            if (nextPage)
                return false;
            String url = "tc_mfuncno=1400&tc_sfuncno=303&";
            url += account.comUrl;
            url += buildDateRange(start, end);
            url += "&count=999";
            EnoRequests.requestUncachedLegacy(this.urlConfig.withSequence("hisBargain"), url, this);
        }

        return true;
    }

    @Override
    public final boolean isPaged() {
        return true;
    }
}
