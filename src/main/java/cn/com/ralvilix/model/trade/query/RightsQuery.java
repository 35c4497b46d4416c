/*
 * Queries the account's trading rights after a login check and turns each row of the first reply
 * table into a RightsInfo. Sending and both callbacks share one RequestTagger, so only replies
 * that pass isLatestTag reach the listener. A null listener drops every result.
 */
package cn.com.ralvilix.model.trade.query;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 权限查询
 */
public final class RightsQuery implements ResponseCallback {

	private RequestTagger requestHelper = new RequestTagger();
	private RightsCallback listener;

	public interface RightsCallback {
		void onRightsLoaded(ArrayList<RightsInfo> records);
		void onFailure(String result);
		void onNetError(ErrorKind errorKind);
	}

	public RightsQuery(RightsCallback listener) {
		this.listener = listener;
	}

	public boolean queryRights(AccountInfo accInfo) {
		String errorStr = LoginUtil.checkLoginInfo(accInfo == null ? "" : accInfo.comUrl);
		// A non-empty login-check message is reported through onFailure, and false is returned
		// before any request is built.
		if (errorStr != null && errorStr.length() > 0) {
			if (listener != null) {
				listener.onFailure(errorStr);
			}
			return false;
		}

		String params = "tc_mfuncno=1400&tc_sfuncno=1731&" + accInfo.comUrl;
		String seq = requestHelper.withSequence("jzlrights");
		EnoRequests.requestCached(seq, params, this);
		return true;
	}

	@Override
	public void onError(String seq, ErrorKind errKind) {
		if (!requestHelper.isLatestTag(seq)) {
			return;
		}

		if (listener != null) {
			listener.onNetError(errKind);
		}
	}

	@Override
	public void onData(String seq, RecordTable[] result) {
		if (!requestHelper.isLatestTag(seq)) {
			return;
		}

		if (listener == null) {
			return;
		}

		// An empty table array becomes a parse failure, and an error table reports its first
		// string. The result array must not be null.
		if (result.length == 0) {
			listener.onFailure("结果解析错误");
			return;
		}

		RecordTable table = result[0];
		if (table.isError()) {
			listener.onFailure(table.getFirstString());
			return;
		}

		// A table with no rows yields an empty list for onRightsLoaded, not a failure.
		ArrayList<RightsInfo> records = new ArrayList<>();
		table.moveFirst();
		while (!table.isAfterLast()) {
			RightsInfo info = new RightsInfo();
			info.status = table.getString("status");
			info.statusDesc = table.getString("~status");
			info.secuId = table.getString("secuid");
			info.market = table.getString("market");
			info.busiName = table.getString("businame");
			records.add(info);
			// Moving to the next row is what makes isAfterLast eventually end the loop.
			table.moveNext();
		}
		listener.onRightsLoaded(records);
	}
}
