/*
 * Queries either today's orders or historical orders, choosing by whether isToday holds for the
 * range. It sends one uncached request tagged todayOrder or hisOrder, with this object as the
 * callback.
 */
package cn.com.ralvilix.model.trade.query;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

/**
 * 查询当日委托或历史委托
 */
public final class OrderListRequest extends EnumListRequest {

	public OrderListRequest(EnumListListener listener) {
		super(listener);
	}

	@Override
	public boolean isPaged() {
		return true;
	}

	@Override
	public boolean query(AccountInfo accInfo, Calendar mBegin, Calendar mEnd,
							boolean loadCache, int mPage, int mLimit, String mActivityName) {
		String params, seq;
		// When isToday holds, function code 1724 is sent with no dates or paging, and cache loads
		// are refused. Any other range sends code 1725 plus the date range and page parameters.
		if (isToday(mBegin, mEnd)) {
			if (loadCache) {
				return false;
			}
			params = "tc_mfuncno=1400&tc_sfuncno=1724&" + accInfo.comUrl;
			seq = urlConfig.withSequence("todayOrder");
			EnoRequests.requestUncached(seq, params, this);
		} else {
			params = "tc_mfuncno=1400&tc_sfuncno=1725&" + accInfo.comUrl;
			params += buildDateRange(mBegin, mEnd);
			params += buildPageParams(mPage, mLimit, mActivityName);

			seq = urlConfig.withSequence("hisOrder");
			EnoRequests.requestUncached(seq, params, this);
		}

		return true;
	}
}
