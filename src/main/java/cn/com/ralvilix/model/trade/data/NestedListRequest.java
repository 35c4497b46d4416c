/*
 * Response side for date-range queries that keep each row as a list of ColumnInfo. Network errors
 * go to onResponse, and parse or server errors go to onFail. Parsed rows reach onData with the
 * directFlag and postString saved by send.
 */
package cn.com.ralvilix.model.trade.data;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public abstract class NestedListRequest extends DateRangeRequest {
	/**
	 * Used without a null check in handleResponse, so the constructor needs a non-null listener.
	 */
	protected NestedListListener nestedListener;
	
	public NestedListRequest(NestedListListener callback) {
		super(callback);
		this.nestedListener = callback;
	}
	
	@Override
	protected void handleResponse(byte[] bytes, ErrorKind err) {
		if (err != null) {
			this.nestedListener.onResponse(err);
			return;
		}
		
		RecordTable table;
		try {
			table = new RecordTable(bytes);
		}
		catch (Exception e) {
			this.nestedListener.onFail("结果解析错误");
			return;
		}
		if (table.isError()) {
			this.nestedListener.onFail(table.getFirstString());
			return;
		}
		
		// parseNestedRows keeps each row as a list of ColumnInfo rather than an EnumMap, so
		// columns arrive with their field names.
		this.nestedListener.onData(this.directFlag, this.postString, OrderDataParser.parseNestedRows(table));
	}
	
	public interface NestedListListener extends OrderCallback {
		void onData(int directFlag, String postString, ArrayList<ArrayList<ColumnInfo>> orders);
	}
}
