/*
 * Sends an uncached query with function 282 and count=999 for the account. It ignores the dates,
 * page and reqid, and turns down paged requests by returning false. isPaged reports false to
 * match.
 */
package cn.com.ralvilix.model.trade.data;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;

import java.util.Calendar;

public final class WjjxsgQuery extends EnumListRequest {

    public WjjxsgQuery(EnumListListener listener) {
        super(listener);
    }

    @Override
    protected final boolean query(AccountInfo accountInfo, Calendar calBegin, Calendar calEnd, boolean paginate, int page, int pageSize, String reqid) {
        if (paginate)
            return false;
        String paramStr = "tc_mfuncno=1400&tc_sfuncno=282&" + accountInfo.comUrl;
        paramStr += "&count=999";
        EnoRequests.requestUncached(urlConfig.withSequence("wjjxsg"), paramStr, this);
        return true;
    }

    @Override
    public final boolean isPaged() {
        return false;
    }
}
