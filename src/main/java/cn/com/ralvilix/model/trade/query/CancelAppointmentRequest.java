/*
 * Requests the list of cancellable appointments as a single unpaged, uncached query built only
 * from the account string. The dates and paging arguments are ignored.
 */
package cn.com.ralvilix.model.trade.query;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

/**
 * 撤销预约查询
 */
public final class CancelAppointmentRequest extends NestedListRequest {

	public CancelAppointmentRequest(NestedListListener listener) {
		super(listener);
	}

	@Override
	public boolean isPaged() {
		return false;
	}

	@Override
	public boolean query(AccountInfo accInfo, Calendar mBegin, Calendar mEnd,
							boolean loadCache, int mPage, int mLimit, String mActivityName) {
		// A cache load returns false without sending anything, so only live fetches reach the
		// server.
		if (loadCache) {
			return false;
		}

		String params = "tc_mfuncno=1400&tc_sfuncno=1728&" + accInfo.comUrl;

		String seq = urlConfig.withSequence("jzl_cancel_appointment");
		EnoRequests.requestUncachedLegacy(seq, params, this);
		return true;
	}
}
