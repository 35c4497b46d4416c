/*
 * Cancels one or more orders for an account and reports the outcome through the
 * TradeActionListener held by TradeListBase. parseRecords checks the login, builds the cancel
 * parameters from the selected order records and sends them under a tag from responseFilter.
 * handleResponse then parses the reply and passes the server's failed text to onMessage.
 */
package cn.com.ralvilix.model.trade.stock;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeActionListener;
import cn.com.ralvilix.model.trade.TradeListBase;
import cn.com.ralvilix.model.trade.data.TradeField;
import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;
import java.util.List;

public final class CancelOrderRequest extends TradeListBase {

	/**
	 * 构造函数.
	 * 
	 * @param listener
	 *            撤单回调函数.
	 */
	public CancelOrderRequest(TradeActionListener listener) {
		super(listener);
	}


	@Override
	public final boolean parseRecords(AccountInfo accountInfo,
			List<EnumMap<TradeField, Object>> records) {
		String error = LoginUtil.checkLoginInfo(accountInfo.comUrl);
		if (error != null && error.length() > 0) {
			listener.onError(error);
			return false;
		}
		String sParam = "";
		switch (accountInfo.loginType) {
		case LOGIN_TYPE_COMMON:
			sParam = "tc_mfuncno=1400&tc_sfuncno=7";
			break;
		case LOGIN_TYPE_CREDIT:
			sParam = "tc_mfuncno=1400&tc_sfuncno=514";
			break;
		default:
			// An unknown login type returns false without telling the listener, unlike the failed
			// login check above.
			return false;
		}
		sParam += "&" + accountInfo.comUrl;
		if (records.size() > 0) {
			// The order date is read from the first record only and is sent once for the whole
			// batch.
			Object objDate = records.get(0).get(TradeField.ORDERDATE);
			if (objDate != null) {
				sParam += "&orderdate=" + objDate.toString();
			}
			sParam += "&snos=";
			// Order numbers are joined with a comma after each one, the last included; records
			// with 11, null and 13 give "snos=11,,13,". An empty list sends neither orderdate nor
			// snos.
			for (EnumMap<TradeField, Object> map : records) {
				Object orderNo = map.get(TradeField.ORDERSNO);
				sParam += orderNo == null ? "" : orderNo.toString();
				sParam += ",";
			}
		}
		EnoRequests.requestUncachedLegacy(responseFilter.withSequence("cancelOrder"), sParam, this);
		return true;
	}


	@Override
	public final void handleResponse(byte[] data, ErrorKind error) {
		if (listener == null) {
			return;
		}
		if (error != null) {
			listener.onNetError(error);
			return;
		}
		RecordTable rt = null;
		try {
			rt = new RecordTable(data);
		} catch (Exception e) {
			listener.onError("结果解析错误");
			return;
		}
		if (rt.isError()) {
			listener.onError(rt.getFirstString());
			return;
		}
		rt.getString("success");
		String failed = rt.getString("failed");
		// Only the failed text reaches the listener; nothing else in the reply is examined.
		listener.onMessage(failed);
	}
}
