/*
 * Requests the security-monitor data for an account and delivers it to a MonitorListener.
 * requestMonitor checks the login, builds parameters by login type and sends them under "zqjk".
 * onResult parses the reply as several tables: the first becomes indexed rows of TradeField
 * values, the second becomes rows of text-and-value pairs, and a tips string is read from the
 * third. Login failures are shown after a short delay; other failures are reported at once through
 * showMessage or onNetError.
 */
package cn.com.ralvilix.model.trade.stock;

import android.os.Handler;
import android.util.SparseArray;
import androidx.core.util.Pair;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.TradeField;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;

/**
 * 证券监控请求.
 * 
 */
public final class StockMonitor implements ResultCallback {

	/**
	 * 股票监控回调.
	 * 
	 */
	public interface MonitorListener {
		void onNetError(ErrorKind error);

		void onSuccess(SparseArray<EnumMap<TradeField, Object>> stocks,
						String tips,
						EnumMap<TradeField, Pair<String, Object>> quickingStocks);

		void showMessage(String message);
	}

	/**
	 * No path checks this for null before calling it, so a listener must be supplied.
	 */
	MonitorListener listener;

	/**
	 * 构造函数.
	 * 
	 * @param listener
	 *            监听器.
	 */
	public StockMonitor(MonitorListener listener) {
		this.listener = listener;
	}

	public final void requestMonitor(AccountInfo acctInfo) {
		final String error = LoginUtil.checkLoginInfo(acctInfo == null ? "" : acctInfo.comUrl);
		if(error != null && error.length() > 0){
			// new Handler() binds to the calling thread's Looper, so this method must run on a
			// thread that has one; the message is then shown on that thread 500 ms later.
			Handler handler = new Handler();
			final Runnable delay = new Runnable() {
				@Override
				public void run() {
					listener.showMessage(error);
				}
			};
			handler.postDelayed(delay, 500);
			return;
		}
		StringBuilder sb = new StringBuilder();
		switch (acctInfo.loginType) {
		case LOGIN_TYPE_COMMON:
			sb.append("tc_mfuncno=1400&tc_sfuncno=1009");
			break;
		case LOGIN_TYPE_CREDIT:
			sb.append("tc_mfuncno=1400&tc_sfuncno=542");
			break;
		default:
			listener.showMessage("交易类型错误");
			return;
		}
		sb.append("&");
		sb.append(acctInfo.comUrl);
		EnoRequests.requestUncachedLegacy("zqjk", sb.toString(), this);
	}

	@Override
	public final void onResult(String action, byte[] data, ErrorKind error) {
		// A network error is passed on for any action, before the action name is checked.
		if (error != null) {
			listener.onNetError(error);
			return;
		}
		if (action.equals("zqjk")) {
			RecordTable[] rts = null;
			try {
				// If parsing fails or no tables come back, the listener is shown a message and
				// the method returns.
				rts = RecordTable.parseTables(data);
			} catch (Exception e) {
				listener.showMessage("数据解析错误");
				return;
			}
			// The tables are expected in a fixed order: monitored stocks first, quick-order rows
			// second, tips third.
			if (rts == null || rts.length == 0) {
				listener.showMessage("数据解析错误");
				return;
			}
			if (rts[0].isError()) {
				listener.showMessage(rts[0].getFirstString());
				return;
			}
			RecordTable rt = rts[0];
			SparseArray<EnumMap<TradeField, Object>> monitoredRows = new SparseArray<EnumMap<TradeField, Object>>();
			rt.moveFirst();
			int index = 0;
			// Rows are keyed 0, 1, 2 and so on in reply order; columns with a null value, or with
			// a name that TradeField.fromKey does not know, are left out of the row's map.
			while (!rt.isAfterLast()) {
				EnumMap<TradeField, Object> record = new EnumMap<TradeField, Object>(
						TradeField.class);
				for (int i = 0; i < rt.columnCount; i++) {
					String key = rt.getFieldName(i);
					Object val = rt.getObject(i);
					if (val == null) {
						continue;
					}
					TradeField fld = TradeField.fromKey(key);
					if (fld == null) {
						continue;
					}
					record.put(fld, val);
				}
				monitoredRows.put(index, record);
				++index;
				rt.moveNext();
			}
			SparseArray<EnumMap<TradeField, Pair<String, Object>>> quickOrderRows = parseRecords(rts[1]);
			String message = rts[2].getString("tips");
			// Only the first quick-order row reaches onSuccess. If that table has no rows, the
			// listener is not called at all, so the monitored rows and the tips are dropped as
			// well.
			if (quickOrderRows.size() > 0) {
				listener.onSuccess(monitoredRows, message, quickOrderRows.get(0));
			}
		}
	}

	/**
	 * Walks a table the same way as the monitored rows, but stores each kept value as a pair of
	 * its display text from getText and its object from getObject, keyed by row index.
	 */
	private static SparseArray<EnumMap<TradeField, Pair<String, Object>>> parseRecords(
			RecordTable rt) {
		SparseArray<EnumMap<TradeField, Pair<String, Object>>> map = new SparseArray<EnumMap<TradeField, Pair<String, Object>>>();
		int index = 0;
		rt.moveFirst();
		while (!rt.isAfterLast()) {
			EnumMap<TradeField, Pair<String, Object>> record = new EnumMap<TradeField, Pair<String, Object>>(
					TradeField.class);
			for (int i = 0; i < rt.columnCount; i++) {
				String key = rt.getFieldName(i);
				String strVal = rt.getText(i);
				Object val = rt.getObject(i);
				if (val == null) {
					continue;
				}
				TradeField fld = TradeField.fromKey(key);
				if (fld == null) {
					continue;
				}
				record.put(fld, new Pair<String, Object>(strVal, val));
			}
			map.put(index, record);
			++index;
			rt.moveNext();
		}
		return map;
	}
}
