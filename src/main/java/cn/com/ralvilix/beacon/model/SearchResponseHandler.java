package cn.com.ralvilix.beacon.model;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.util.NumberParser;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Turns the first record table of a search response into SearchResultItem2 rows and reports them
 * to the callback.
 */
public final class SearchResponseHandler implements ResponseCallback {

	public interface SearchCallback {
		void onError(String paramString);

		void onResults(ArrayList<SearchResultItem2> paramArrayList);

		void onNetError(ErrorKind paramErrorKind);
	}

	private SearchCallback callback;

	public SearchResponseHandler(SearchCallback paramSearchCallback) {
		this.callback = paramSearchCallback;
	}

	@Override
	public final void onError3(String paramString, ErrorKind paramErrorKind) {
		// Network failures go to onNetError, separate from the server and parse errors that onData
		// reports through onError.
		if (this.callback != null) {
			this.callback.onNetError(paramErrorKind);
		}
	}

	@Override
	public final void onData(String paramString, RecordTable[] paramArrayOfRecordTable) {
		// An empty table array is reported as an error, not as an empty result list.
		if (paramArrayOfRecordTable.length == 0) {
			callback.onError("结果解析错误");
			return;
		}
		RecordTable localRecordTable = paramArrayOfRecordTable[0];
		// A server-side error table carries its message in its first string.
		if (localRecordTable.isError()) {
			callback.onError(localRecordTable.getFirstString());
			return;
		}
		ArrayList<SearchResultItem2> list = new ArrayList<SearchResultItem2>();
		localRecordTable.moveFirst();
		while (!localRecordTable.isAfterLast()) {
			SearchResultItem2 localSearchResultItem = new SearchResultItem2();
			localSearchResultItem.searchType = localRecordTable.getString("searchtype");
			// Only type "1" rows get a StockItem, built from the JSON held in clickjumpkey.
			if ("1".equals(localSearchResultItem.searchType)) {
				StockItem stockItem = new StockItem();
				// If clickjumpkey is not valid JSON, the StockItem is still attached, keeping
				// whatever fields were set before the failure.
				try {
					JSONObject localJSONObject = new JSONObject(localRecordTable.getString("clickjumpkey"));
					stockItem.stockName = localJSONObject.optString("stkname");
					stockItem.stockCode = localJSONObject.optString("stkcode");
					// exchid and classid become 0 when missing or not numeric.
					stockItem.exchangeId = NumberParser.parseInt(localJSONObject.optString("exchid"), 0).intValue();
					stockItem.classId = NumberParser.parseInt(localJSONObject.optString("classid"), 0).intValue();
				} catch (Exception localException) {
				}
				localSearchResultItem.stockInfo = stockItem;
			}
			// The raw clickjumpkey string is kept on every row, stock rows included.
			localSearchResultItem.clickJumpKey = localRecordTable.getString("clickjumpkey");
			localSearchResultItem.content = localRecordTable.getString("displaycontent");
			list.add(localSearchResultItem);
			localRecordTable.moveNext();
		}
		callback.onResults(list);
	}
}
