/*
 * Sends an unlock request for an account and applies the reply to the shared account state.
 * startUnlock checks the session parameters, builds a query by login type and issues a cached
 * request tagged with a new sequence number. The network layer answers through onData or onError
 * with that tag. Both handlers drop replies that are not for the latest requestSeq, and onData
 * stores fund parameters, holders and funds in AccountManager before calling onFinish.
 */
package cn.com.ralvilix.model.account;

import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

public final class UnlockTask implements ResponseCallback {
	public interface Callback {
		void onData(ErrorKind error);

		void onError(String msg);

		void onFinish();
	}

	public Callback callback;
	/**
	 * Login type of the latest startUnlock call; onData uses it as the key when it updates
	 * AccountManager.
	 */
	public LoginType pendingListener;
	public int requestSeq = 0;

	public UnlockTask(Callback callback) {
		this.callback = callback;
	}

	public void startUnlock(LoginType type, String pwd, AccountInfo account, String mbzz) {
		String ret = LoginUtil.checkLoginInfo(account.comUrl);
		if (ret != null && ret.length() > 0) {
			callback.onError(ret);
			return;
		}

		StringBuilder param = new StringBuilder();
		switch (account.loginType) {
			case LOGIN_TYPE_COMMON: param.append("tc_mfuncno=1400&tc_sfuncno=1007"); break;
			case LOGIN_TYPE_CREDIT: param.append("tc_mfuncno=1400&tc_sfuncno=545"); break;
			default:
				if (callback != null) {
					callback.onError("交易类型错误.");
				}
				return;
		}
		param.append("&");
		param.append(account.comUrl);
		param.append("&reqallsecuid=1");
		// The password and mbzz fields are sent only with a non-empty password; otherwise only the
		// account parameters go out.
		if (pwd != null && pwd.length() > 0) {
			param.append("&unlock_type=1");
			param.append("&password=");
			param.append(pwd);
			param.append("&mbzz=");
			param.append(mbzz);
		}
		requestSeq++;
		EnoRequests.requestCached("unlock" + requestSeq, param.toString(), this);
		this.pendingListener = type;
	}

	@Override
	public void onData(String tag, RecordTable[] data) {
		int receiveSeq;
		// Skips the six-character "unlock" prefix, so tag "unlock3" gives "3", which passes only
		// while requestSeq is still 3.
		String seqStr = tag.substring(6);
		try {
			receiveSeq = Integer.parseInt(seqStr);
			if (receiveSeq != requestSeq) {
				return;
			}
		} catch (Exception e) {
			return;
		}

		if (callback == null) {
			return;
		}

		// 错误处理
		if (data.length == 0) {
			callback.onError("结果为空");
			return;
		}

		RecordTable baseinfo = null;
		RecordTable secuinfo = null;
		RecordTable fundlist = null;
		// An error table anywhere in the reply aborts the whole reply; when a status repeats, the
		// last table wins.
		for (RecordTable dnode : data) {
			if (dnode.isError()) {
				callback.onError(dnode.getFirstString());
				return;
			}

			switch (dnode.status) {
				case "baseinfo": baseinfo = dnode; break;
				case "secuinfo": secuinfo = dnode; break;
				case "fundlist": fundlist = dnode; break;
			}
		}

		if (baseinfo != null) {
			baseinfo.moveFirst();
			String url = baseinfo.getString("com_url");
			if (url != null && url.length() > 0) {
				AccountManager.setFundParams(pendingListener, url);
			}
		}

		if (secuinfo != null) {
			AccountManager.setHolders(pendingListener, StockHolderQuery.parseHolders(secuinfo));
		}

		if (fundlist != null && LoginManager.parseFunds(fundlist) != null) {
			AccountManager.onRefresh();
		}

        callback.onFinish();
	}

	@Override
	public void onError(String tag, ErrorKind error) {
		int receiveSeq;
		String seqStr = tag.substring(6);
		try {
			receiveSeq = Integer.parseInt(seqStr);
			if (receiveSeq != requestSeq) {
				return;
			}
		} catch (Exception e) {
			return;
		}

		if (callback == null) {
			return;
		}

		callback.onData(error);
	}
}
