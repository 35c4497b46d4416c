/*
 * Sends one dated query under 1400/1575 for the account, bounded by begin and end as formatted by
 * formatDate and capped at count=999.
 */
package cn.com.ralvilix.model.trade.request;

import java.util.Calendar;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.EnumListRequest.EnumListListener;

public final class OtherOrderQuery extends EnumListRequest {
	public OtherOrderQuery(EnumListListener listener) {
		super(listener);
	}

	@Override
	public final boolean query(AccountInfo accountInfo, Calendar begin, Calendar end,
			boolean isLoadNext, int pageIndex, int pageSize, String sortName) {
		// A single capped request covers the whole range, so a load-next call sends nothing and
		// returns false even though isPaged reports true.
		if (isLoadNext) {
			return false;
		}

		final String request = "tc_mfuncno=1400&tc_sfuncno=1575" + "&" + accountInfo.comUrl +
				"&bgn_date=" + formatDate(begin) +
				"&end_date=" + formatDate(end) +
				"&count=999";

		EnoRequests.requestUncached(urlConfig.withSequence("other_query"), request, this);
		return true;
	}  // func query

	@Override
	public final boolean isPaged() {
		return true;
	}
}  // class OtherOrderQuery
