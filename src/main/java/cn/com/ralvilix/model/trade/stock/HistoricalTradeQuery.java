/*
 * Sends the historical trade query with the same steps as the other BaseStockQuery subclasses:
 * login check, a function pair chosen by login type (1010 for common, 543 for credit), the
 * account's comUrl, then any caller options, sent uncached under "lszq". Errors before sending go
 * to callback.onFail, and the reply is handled by LegacyRequest.
 */
package cn.com.ralvilix.model.trade.stock;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.OrderListener;

public final class HistoricalTradeQuery extends BaseStockQuery {

	public HistoricalTradeQuery(OrderListener callback) {
		super(callback);
	}

	@Override
	public final void query(AccountInfo accountInfo, String options) {
		String error = LoginUtil
				.checkLoginInfo(accountInfo == null ? "" : accountInfo.comUrl);
		if (error != null && error.length() > 0) {
			callback.onFail(error);
			return;
		}
		StringBuilder sb = new StringBuilder();
		switch (accountInfo.loginType) {
		case LOGIN_TYPE_COMMON:
			sb.append("tc_mfuncno=1400&tc_sfuncno=1010");
			break;
		case LOGIN_TYPE_CREDIT:
			sb.append("tc_mfuncno=1400&tc_sfuncno=543");
			break;
		default:
			callback.onFail("交易类型错误");
			return;
		}
		sb.append("&");
		sb.append(accountInfo.comUrl);
		if (options != null && options.length() > 0) {
			sb.append("&");
			sb.append(options);
		}
		EnoRequests.requestUncachedLegacy("lszq", sb.toString(), this);
	}
}
