/*
 * Response side for date-range queries whose rows become EnumMaps keyed by TradeField. A network
 * error goes to onResponse, and an unparsable reply or an error table goes to onFail. Otherwise
 * the parsed list reaches onData with the directFlag and postString saved by send.
 */
package cn.com.ralvilix.model.trade.data;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;
import java.util.List;

public abstract class EnumListRequest extends DateRangeRequest {
	/**
	 * The same object as the OrderCallback passed to super, kept with its wider type so onData can
	 * be called.
	 */
	protected EnumListListener enumListener;
	
	public EnumListRequest(EnumListListener callback) {
		super(callback);
		this.enumListener = callback;
	}
	
	@Override
	protected final void handleResponse(byte[] bytes, ErrorKind err) {
		final EnumListListener listener = this.enumListener;
		// A null listener drops the reply silently.
		if (listener == null)
			return;
		
		if (err != null) {
			listener.onResponse(err);
			return;
		}
		
		RecordTable table;
		try {
			table = new RecordTable(bytes);
		}
		catch (Exception e) {
			this.enumListener.onFail("结果解析错误");
			return;
		}
		if (table.isError()) {
			this.enumListener.onFail(table.getFirstString());
			return;
		}
		
		// directFlag and postString are the values from the latest send, matching this reply
		// because older tags were filtered out in onResult.
		this.enumListener.onData(this.directFlag, this.postString, OrderDataParser.parseOrderList(table));
	}
	
	public interface EnumListListener extends OrderCallback {
		void onData(int directFlag, String postString, List<EnumMap<TradeField, Object>> orders);
	}
}
