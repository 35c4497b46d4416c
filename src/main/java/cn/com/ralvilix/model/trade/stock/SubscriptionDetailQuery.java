/*
 * Sends the subscription detail query like the other BaseStockQuery subclasses (1011 for common,
 * 544 for credit, then comUrl and options), but tags each request through its own RequestTagger.
 * The overridden handleResponse forwards a reply to LegacyRequest only when funcTable.isLatestTag
 * accepts its tag. Replies to an earlier query that a newer call to query has superseded can
 * therefore be dropped instead of reaching the callback.
 */
package cn.com.ralvilix.model.trade.stock;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.data.OrderListener;
import com.talvirex.net.ErrorKind;

public final class SubscriptionDetailQuery extends BaseStockQuery {

	private RequestTagger funcTable = new RequestTagger();

	public SubscriptionDetailQuery(OrderListener callback) {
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
			sb.append("tc_mfuncno=1400&tc_sfuncno=1011");
			break;
		case LOGIN_TYPE_CREDIT:
			sb.append("tc_mfuncno=1400&tc_sfuncno=544");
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
		// withSequence is called once per query, and the tag string it returns is the one
		// handleResponse later checks.
		String tag = funcTable.withSequence("sgmx");
		EnoRequests.requestUncachedLegacy(tag, sb.toString(), this);
	}

	@Override
	public final void handleResponse(String tag, byte[] data,
			ErrorKind error) {
		if(funcTable.isLatestTag(tag)){
			super.handleResponse(tag, data, error);
		}
	}
}
