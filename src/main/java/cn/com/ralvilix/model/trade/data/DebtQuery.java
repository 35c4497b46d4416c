/*
 * Debt query sent as one unpaged request (sub-function 1569, count=999, debtsid=1) that ignores
 * the date range and page arguments. The reply is parsed into enum maps by EnumListRequest.
 */
package cn.com.ralvilix.model.trade.data;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;

import java.util.Calendar;

public final class DebtQuery extends EnumListRequest
{
	public DebtQuery(EnumListRequest.EnumListListener callback) {
		super(callback);
	}

    @Override
	protected final boolean query(AccountInfo account, Calendar start, Calendar end, boolean nextPage, int directflag, int count, String poststring) {
        // There is only one page, so a next-page request sends nothing and returns false.
        if (nextPage)
            return false;

        String url = "tc_mfuncno=1400&tc_sfuncno=1569&";
        url += account.comUrl;
        url += "&count=999";
        url += "&debtsid=1";
        EnoRequests.requestUncachedLegacy(this.urlConfig.withSequence("debt_query"), url, this);
		return true;
	}

    @Override
	public final boolean isPaged() {
		return false;
	}
}
