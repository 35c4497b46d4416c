/*
 * Builds a rank request from fund type, rank field, a paging string and an optional count. It then
 * turns the first response table into FundRankItem rows for onRankLoaded. Null or empty data and
 * error tables go to onError.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

// Requests a ranking of open-end funds by fund type and rank field.
public final class FundRankQuery implements ResponseCallback {
	private FundRankCallback callback;

	public interface FundRankCallback {
		void onNetError(ErrorKind error);

		void onError(String message);

		void onRankLoaded(ArrayList<FundRankItem> items, String nav);
	}

	public FundRankQuery(FundRankCallback callback) {
		this.callback = callback;
	}

	public final boolean queryRank(String fundType, String field, String postStr, int count) {
		String requestText = "tc_mfuncno=1100&tc_sfuncno=306&jjlx=" + fundType + "&pat=" + field;
		// poststr is always sent, and is empty when null. Example: type X, field Y, null postStr
		// and count 20 give ...jjlx=X&pat=Y&poststr=&count=20. A count of 0 or less omits count.
		String postStr2 = (postStr == null) ? "" : postStr;

		requestText = requestText + "&poststr=" + postStr2;
		if(count > 0) {
			requestText = requestText + "&count=" + count;
		}

		// The tag is empty and onData never reads it; the method returns true regardless.
		HqRequestSender.send("", requestText, this);
		return true;
	}

	@Override
	public final void onError(String tag, ErrorKind error) {
		FundRankCallback callback = this.callback;
		if(callback != null) {
			callback.onNetError(error);
		}
	}

	@Override
	public final void onData(String tag, RecordTable[] data) {
		RecordTable table = (data != null && data.length > 0) ? data[0] : null;
		if(table == null) {
			callback.onError("结果解析错误");
			return;
		}
		if(table.isError()) {
			callback.onError(table.getFirstString());
			return;
		}

		ArrayList<FundRankItem> items = new ArrayList<>();
		table.moveFirst();
		while(!table.isAfterLast()) {
			FundRankItem item = new FundRankItem();
			item.fundCode = table.getString("jjdm");
			item.fundName = table.getString("jjmc");
			item.publishDate = table.getString("publishdate");
			item.nav = table.getString("nav");
			item.percentage = table.getString("percentage");
			item.dispClass = table.getString("dispclass");

			items.add(item);
			table.moveNext();
		}

		// nav is read once, after the loop has moved past the last row, and is passed separately
		// from each row's nav.
		callback.onRankLoaded(items, table.getText("nav"));
	}
}
