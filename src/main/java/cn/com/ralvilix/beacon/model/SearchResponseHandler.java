/*
 * Converts the first record table of a search response into SearchResultItem2 entries for a
 * SearchCallback, or forwards network errors and a table's error text instead. Rows whose
 * searchtype is "1" also get a StockItem built from the JSON in clickjumpkey.
 */
package cn.com.ralvilix.beacon.model;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.util.NumberParser;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public final class SearchResponseHandler implements ResponseCallback {

	public interface SearchCallback {
		void onError(String message);

		void onResults(ArrayList<SearchResultItem2> results);

		void onNetError(ErrorKind error);
	}

	private SearchCallback callback;

	public SearchResponseHandler(SearchCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onError(String tag, ErrorKind error) {
		if (this.callback != null) {
			this.callback.onNetError(error);
		}
	}

	@Override
	public final void onData(String tag, RecordTable[] tables) {
		// No tables gives the fixed parse-error text; only tables[0] is read even when more
		// arrive.
		if (tables.length == 0) {
			callback.onError("结果解析错误");
			return;
		}
		RecordTable table = tables[0];
		if (table.isError()) {
			callback.onError(table.getFirstString());
			return;
		}
		ArrayList<SearchResultItem2> list = new ArrayList<SearchResultItem2>();
		table.moveFirst();
		while (!table.isAfterLast()) {
			SearchResultItem2 item = new SearchResultItem2();
			item.searchType = table.getString("searchtype");
			if ("1".equals(item.searchType)) {
				StockItem stockItem = new StockItem();
				try {
					// Bad JSON leaves the StockItem with the fields set before the failure and the
					// row is still added; optString gives "" for missing keys, and exchid and
					// classid pass 0 as NumberParser's default.
					JSONObject jumpKey = new JSONObject(table.getString("clickjumpkey"));
					stockItem.stockName = jumpKey.optString("stkname");
					stockItem.stockCode = jumpKey.optString("stkcode");
					stockItem.exchangeId = NumberParser.parseInt(jumpKey.optString("exchid"), 0).intValue();
					stockItem.classId = NumberParser.parseInt(jumpKey.optString("classid"), 0).intValue();
				} catch (Exception e) {
				}
				item.stockInfo = stockItem;
			}
			// The raw clickjumpkey string is kept for every row, whatever its type.
			item.clickJumpKey = table.getString("clickjumpkey");
			item.content = table.getString("displaycontent");
			list.add(item);
			table.moveNext();
		}
		callback.onResults(list);
	}
}
