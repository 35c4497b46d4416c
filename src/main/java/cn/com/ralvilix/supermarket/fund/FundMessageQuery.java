/*
 * Reads only the first table of the response and builds no request itself; any further tables are
 * ignored.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.ParsedResponseHandler;

import com.talvirex.table.RecordTable;

// Passes the "msg" field of the first table to the listener.
public final class FundMessageQuery extends ParsedResponseHandler {
	public interface FundMessageCallback extends ParsedResponseListener {
		void onMessage(String msg);
	}

	public FundMessageQuery(FundMessageCallback callback) {
		super(callback);
	}

	@Override
	public final void handleResult(String tag, RecordTable[] data) {
		// The message is read from the table's current row without repositioning the cursor.
		RecordTable table = data[0];
		((FundMessageCallback)listener).onMessage(table.getString("msg"));
	}
}
