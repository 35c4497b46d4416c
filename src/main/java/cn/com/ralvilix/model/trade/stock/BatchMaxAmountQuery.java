/*
 * Asks the server, in one request, for the maximum quantity each of several stocks can be bought
 * at the given prices, and hands the answer to a MaxAmountListener. queryMaxAmount checks inputs
 * and login, encodes all items into one bundle parameter and sends it tagged "querymaxamountbat".
 * onResult parses the reply into a map keyed by stock code. Failures are reported through onError
 * or onNetError, and nothing is reported when the listener is null.
 */
package cn.com.ralvilix.model.trade.stock;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.HashMap;

public final class BatchMaxAmountQuery implements ResultCallback {

	public interface MaxAmountListener {
		void onNetError(ErrorKind error);

		void onMaxAmounts(HashMap<String, StockLimit> limits);

		void onError(String error);
	}

	private MaxAmountListener listener;

	public BatchMaxAmountQuery(MaxAmountListener listener) {
		this.listener = listener;
	}

	public final void queryMaxAmount(ArrayList<BatchOrderItem> items,
			AccountInfo acctInfo) {
		// An empty list is rejected here, which also guarantees that the bundle loop below appends
		// at least one "|" for deleteCharAt to strip.
		if (items.size() == 0 || acctInfo == null) {
			if (listener != null) {
				listener.onError("参数错误");
			}
			return;
		}
		String error = LoginUtil.checkLoginInfo(acctInfo.comUrl);
		if (error != null && error.length() > 0) {
			if (listener != null) {
				listener.onError(error);
			}
			return;
		}
		StringBuilder sb = new StringBuilder();
		switch (acctInfo.loginType) {
		case LOGIN_TYPE_COMMON:
			sb.append("tc_mfuncno=1400&tc_sfuncno=1008");
			break;
		case LOGIN_TYPE_CREDIT:
			sb.append("tc_mfuncno=1400&tc_sfuncno=535");
			break;
		default:
			if (listener != null) {
				listener.onError("交易类型错误.");
			}
			return;
		}
		sb.append("&").append(acctInfo.comUrl);
		sb.append("&bundle=");
		// Each item becomes market,code,quantity,price,B, with items separated by "|"; two items
		// give "m1,c1,100,9.5,B|m2,c2,200,3.1,B" once the trailing separator is removed.
		for (BatchOrderItem item : items) {
			sb.append(item.market).append(",");
			sb.append(item.stockCode).append(",");
			sb.append(item.quantity).append(",");
			sb.append(item.price).append(",");
			sb.append("B").append("|");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append("&version=1");
		EnoRequests.requestUncachedLegacy("querymaxamountbat", sb.toString(), this);
	}

	@Override
	public final void onResult(String action, byte[] data, ErrorKind error) {
		switch (action) {
		case "querymaxamountbat":
			if (listener != null) {
				if (error != null) {
					listener.onNetError(error);
					return;
				}
				RecordTable rt = null;
				try {
					rt = new RecordTable(data);
				} catch (Exception ex) {
					listener.onError("结果解析错误");
					return;
				}
				if (rt.isError()) {
					listener.onError(rt.getFirstString());
					return;
				}
				HashMap<String, StockLimit> result = new HashMap<String, StockLimit>();
				rt.moveFirst();
				while (!rt.isAfterLast()) {
					StockLimit sl = new StockLimit();
					sl.stockCode = rt.getString("stkcode");
					sl.maxQuantity = rt.getValue("maxstkqty").toString();
					sl.errorInfo = rt.getString("errorinfo");
					// Rows are keyed by stock code, so a code repeated in the reply keeps only its
					// last row.
					result.put(sl.stockCode, sl);
					rt.moveNext();
				}
				listener.onMaxAmounts(result);
			}
			break;
		default:
			break;
		}
	}
}
