/*
 * Lists the account's records under 1400/1562 in one request capped at count=999; the date, page
 * and sort arguments are not used.
 */
package cn.com.ralvilix.model.trade.request;

import java.util.Calendar;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.EnumListRequest.EnumListListener;

public final class RfQuery extends   EnumListRequest{
	public RfQuery(EnumListListener listener) {
		super(listener);
	}

	@Override
	public final boolean query(AccountInfo accountInfo, Calendar begin, Calendar end,
			boolean isLoadNext, int pageIndex, int pageSize, String sortName) {
		// A load-next call returns false without sending; the request name comes from
		// getRequestName rather than withSequence.
		if (isLoadNext) {
			return false;
		}

		final String request = "tc_mfuncno=1400&tc_sfuncno=1562" + "&" + accountInfo.comUrl + "&count=999";

		EnoRequests.requestUncached(urlConfig.getRequestName("rf_query"), request, this);
		return true;
	}

	@Override
	public final boolean isPaged() {
		return false;
	}
}
