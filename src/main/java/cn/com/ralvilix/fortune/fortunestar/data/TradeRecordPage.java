/*
 * One row of the trade history table: its paging cursor, its date, and the trade records decoded
 * from the row's JSON text.
 */
package cn.com.ralvilix.fortune.fortunestar.data;

import android.text.TextUtils;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TradeRecordPage {
	
	public List<TradeRecordItem> items;

	public String postStr;

	public String date;
	
	/**
	 * Non-static, so each item holds a reference to its page.
	 */
	public final class TradeRecordItem {
		public String stockCode;
		public String stockName;
		public String bsFlagDesc;
		public String operDesc;
		public String price;
		public String isValid;
		public String excuse;
	}
	
	final void parse(RecordTable page) {
		postStr = page.getString("poststr");
		date = page.getString("date");
		// Reset first, so items is never null after parse, even when tcjl is empty or cannot be
		// parsed.
		items = new ArrayList<>();

		String recordsJson = page.getString("tcjl");
		if (TextUtils.isEmpty(recordsJson)) return;
		try {
			// Only this constructor can throw JSONException here, since the opt methods do not. A
			// bad string leaves items empty, and null array entries are skipped.
			JSONArray records = new JSONArray(recordsJson);
			for (int i = 0; i < records.length(); i++) {
				JSONObject record = records.optJSONObject(i);
				if (record != null) {
					TradeRecordItem item = new TradeRecordItem();
					item.stockCode = record.optString("stkcode");
					item.stockName = record.optString("stkname");
					item.bsFlagDesc = record.optString("bsflagdesc");
					item.operDesc = record.optString("operdesc");
					item.price = record.optString("price");
					item.isValid = record.optString("isvalid");
					item.excuse = record.optString("excuse");
					items.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
