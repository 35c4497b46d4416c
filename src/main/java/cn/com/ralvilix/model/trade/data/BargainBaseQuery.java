/*
 * Queries executed trades. A range covering only today goes to sub-function 9 as one request with
 * count=999. Any other range goes to sub-function 10 with the date range and page parameters. Both
 * requests take a fresh sequence tag from urlConfig, so only the latest reply reaches
 * EnumListRequest's parsing.
 */
package cn.com.ralvilix.model.trade.data;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;

import java.util.Calendar;

public class BargainBaseQuery extends EnumListRequest
{
    public BargainBaseQuery(EnumListListener callback) {
        super(callback);
    }

	@Override
	public final boolean query(AccountInfo account, Calendar start, Calendar end, boolean nextPage, int directflag, int count, String poststring) {
		if (isToday(start, end)) {
			// Today's list is fetched in a single request, so asking for a next page sends nothing
			// and returns false.
			if (nextPage)
				return false;
			this.queryToday(account);
		}
		else
			this.queryHistory(account, start, end, directflag, count, poststring);
		
		return true;
	}
	
	protected void queryToday(AccountInfo account) {
		String url = "tc_mfuncno=1400&tc_sfuncno=9&";
		url += account.comUrl + "&count=999";
		EnoRequests.requestUncachedLegacy(this.urlConfig.withSequence("todayBargain"), url, this);
	}
	
	protected void queryHistory(AccountInfo account, Calendar start, Calendar end, int directflag, int count, String poststring) {
		String url = "tc_mfuncno=1400&tc_sfuncno=10&";
		url += account.comUrl;
        url += buildDateRange(start, end);
		// directflag, count and poststring come from the caller, allowing the history list to be
		// fetched page by page.
		url += buildPageParams(directflag, count, poststring);
		EnoRequests.requestUncachedLegacy(this.urlConfig.withSequence("hisBargain"), url, this);
	}

	@Override
	public final boolean isPaged() {
		return true;
	}
}
