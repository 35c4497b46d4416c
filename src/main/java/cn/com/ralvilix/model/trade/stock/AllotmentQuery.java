/*
 * Sends the allotment query: after the login check passes, it picks a function pair by login type,
 * appends the account's comUrl and any caller options, and issues an uncached legacy request
 * tagged "phcx". The reply goes to the inherited LegacyRequest handling, and failures before
 * sending go to callback.onFail.
 */
package cn.com.ralvilix.model.trade.stock;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.OrderListener;

public final class AllotmentQuery extends BaseStockQuery {

	public AllotmentQuery(OrderListener callback) {
		super(callback);
	}

	@Override
	public final void query(AccountInfo accountInfo, String options) {
		String error = LoginUtil
				.checkLoginInfo(accountInfo == null ? "" : accountInfo.comUrl);
		// A null or empty string from checkLoginInfo means the login passed; any other text is
		// reported and no request is sent.
		if (error != null && error.length() > 0) {
			callback.onFail(error);
			return;
		}
		StringBuilder sb = new StringBuilder();
		switch (accountInfo.loginType) {
		case LOGIN_TYPE_COMMON:
			sb.append("tc_mfuncno=1400&tc_sfuncno=23");
			break;
		case LOGIN_TYPE_CREDIT:
			sb.append("tc_mfuncno=1400&tc_sfuncno=541");
			break;
		default:
			callback.onFail("交易类型错误");
			return;
		}
		sb.append("&");
		sb.append(accountInfo.comUrl);
		// Empty options are skipped so the parameters never end in a dangling "&"; non-empty
		// options are appended as they are, e.g. "a=1&b=2".
		if (options != null && options.length() > 0) {
			sb.append("&");
			sb.append(options);
		}
		EnoRequests.requestUncachedLegacy("phcx", sb.toString(), this);
	}
}
