/*
 * Sends the account's rights query under 1400/1558 with only the account parameters, names it
 * through the base class's funcNames, and passes this as the callback so RightQuery handles the
 * result; doQuery always returns true.
 */
package cn.com.ralvilix.model.trade.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.base.RightQuery;
import cn.com.ralvilix.model.trade.base.RightQuery.RightQueryListener;

public final class RightsQuery extends RightQuery {
	public RightsQuery(RightQueryListener listener) {
		super(listener);
	}

	@Override
	public final boolean doQuery(AccountInfo accountInfo) {
		String request = "tc_mfuncno=1400&tc_sfuncno=1558" + "&" + accountInfo.comUrl;

		EnoRequests.requestUncached(funcNames.getRequestName("queryright"), request, this);
		return true;
	}
}
