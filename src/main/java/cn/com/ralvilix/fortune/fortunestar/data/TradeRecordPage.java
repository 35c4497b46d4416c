package cn.com.ralvilix.fortune.fortunestar.data;

import android.text.TextUtils;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the cyhyj_tc reply: a paging cursor (poststr), a date, and records parsed from the
 * tcjl JSON.
 */
public final class TradeRecordPage {
	
	public List<TradeRecordItem> items;

	public String postStr;

	public String date;
	
	/**
	 * Non-static inner class, so every item holds a reference to its page.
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
	
	/**
	 * items is always non-null afterwards. An empty tcjl gives an empty list, entries that are not
	 * objects are skipped, and a JSON error keeps the items added so far.
	 */
	final void parse(RecordTable page) {
		postStr = page.getString("poststr");
		date = page.getString("date");
		items = new ArrayList<>();

		String jstr = page.getString("tcjl");
		if (TextUtils.isEmpty(jstr)) return;
		try {
			JSONArray ja = new JSONArray(jstr);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jObj = ja.optJSONObject(i);
				if (jObj != null) {
					TradeRecordItem item = new TradeRecordItem();
					item.stockCode = jObj.optString("stkcode");
					item.stockName = jObj.optString("stkname");
					item.bsFlagDesc = jObj.optString("bsflagdesc");
					item.operDesc = jObj.optString("operdesc");
					item.price = jObj.optString("price");
					item.isValid = jObj.optString("isvalid");
					item.excuse = jObj.optString("excuse");
					items.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
