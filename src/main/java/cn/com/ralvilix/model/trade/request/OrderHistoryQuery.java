/*
 * Fetches the account's orders, choosing between a today-only request and a dated, paged history
 * request according to the given date range.
 */
package cn.com.ralvilix.model.trade.request;

import java.util.Calendar;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.EnumListRequest.EnumListListener;

public final class OrderHistoryQuery extends EnumListRequest {
	public OrderHistoryQuery(EnumListListener listener) {
		super(listener);
	}

	@Override
	public final boolean query(AccountInfo accountInfo, Calendar begin, Calendar end,
			boolean isLoadNext, int pageIndex, int pageSize, String sortName) {
		// When isToday accepts the range, one request with count=999 fetches everything, so a
		// load-next call sends nothing and returns false. Otherwise code 1568 adds the date range
		// and page parameters, and every call, load-next included, sends a page.
		if (isToday(begin, end)) {
			if (isLoadNext) {
				return false;
			}

			String request = "tc_mfuncno=1400&tc_sfuncno=1548" + "&" + accountInfo.comUrl + "&count=999";

			EnoRequests.requestUncached(urlConfig.withSequence("todayOrder"), request, this);
		} else {
			String request = "tc_mfuncno=1400&tc_sfuncno=1568" + "&" + accountInfo.comUrl+buildDateRange(begin,end)+buildPageParams(pageIndex,pageSize,sortName);

			EnoRequests.requestUncached(urlConfig.withSequence("hisOrder"), request, this);
		}

		return true;
	}  // query


	@Override
	public final boolean isPaged() {
		return true;
	}
}
