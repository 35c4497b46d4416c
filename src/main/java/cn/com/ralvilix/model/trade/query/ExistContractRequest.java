/*
 * Fetches the account's existing contracts in one unpaged request. Only the account string is
 * sent, and the date, page and activity arguments are ignored.
 */
package cn.com.ralvilix.model.trade.query;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

/**
 * 查询存在合约
 */
public final class ExistContractRequest extends NestedListRequest {

	public ExistContractRequest(NestedListListener listener) {
		super(listener);
	}

	@Override
	public boolean isPaged() {
		return false;
	}

	@Override
	public boolean query(AccountInfo accInfo, Calendar mBegin, Calendar mEnd,
							boolean loadCache, int mPage, int mLimit, String mActivityName) {
		// Returning false on a cache load tells the caller that nothing was sent for this call.
		if (loadCache) {
			return false;
		}

		String params = "tc_mfuncno=1400&tc_sfuncno=1720&" + accInfo.comUrl;

		String seq = urlConfig.withSequence("jzl_exist_contract");
		EnoRequests.requestUncachedLegacy(seq, params, this);
		return true;
	}
}
