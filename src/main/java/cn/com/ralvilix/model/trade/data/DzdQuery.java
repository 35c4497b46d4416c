/*
 * Paged statement query on sub-function 122 that puts the date range and page parameters into the
 * URL. Each request gets a fresh "dzd_query" sequence tag, and NestedListRequest parses the reply
 * into rows of ColumnInfo.
 */
package cn.com.ralvilix.model.trade.data;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;

import java.util.Calendar;

public final class DzdQuery extends NestedListRequest
{
    public DzdQuery(NestedListRequest.NestedListListener callback) {
        super(callback);
    }
	
	@Override
	protected final boolean query(AccountInfo account, Calendar start, Calendar end, boolean nextPage, int directflag, int count, String poststring) {
		String url = "tc_mfuncno=1400&tc_sfuncno=122&";
		url += account.comUrl;
		url += buildDateRange(start, end);
		url += buildPageParams(directflag, count, poststring);
		// The sequenced tag means a reply to an earlier page request is dropped in onResult once a
		// newer one is sent.
		EnoRequests.requestUncachedLegacy(this.urlConfig.withSequence("dzd_query"), url, this);
		return true;
	}
    
	@Override
	public final boolean isPaged() {
		return true;
	}
}
