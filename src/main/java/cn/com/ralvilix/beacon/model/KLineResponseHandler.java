/*
 * Receives record tables for a K-line request and reduces them to a KLineInfo plus two KLinePoint
 * lists for a KLineCallback. Responses whose tag dedupGate does not report as latest are ignored.
 * Tables are picked by status: hq.kx gives the main rows, ggdkinfo a JSON object of per-date trade
 * flags, and hykx the info fields, the price precision and extra rows. The main rows are built
 * after the loop, so they use the hykx precision whichever order the tables arrive in.
 */
package cn.com.ralvilix.beacon.model;

import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KLineResponseHandler implements ResponseCallback {

	/**
	 * Decides which tags are current; onData drops any response whose tag is not the latest.
	 */
	public RequestTagger dedupGate = new RequestTagger();

	private KLineCallback callback;

	public KLineResponseHandler(KLineCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onError(String tag, ErrorKind error) {
		if (!this.dedupGate.isLatestTag(tag)) {
		}
	}

	@Override
	public final void onData(String tag, RecordTable[] tables) {
		if (!this.dedupGate.isLatestTag(tag))
			return;
		if (this.callback == null)
			return;

		// Two decimals unless the hykx JSON supplies a parsable precision.
		int precision = 2;
		RecordTable jsonTable = null;
		RecordTable klineTable = null;
		ArrayList<KLinePoint> extraRows = null;
		KLineInfo info = null;
		for (RecordTable t : tables) {
			if (t.status == null)
				continue;
			// For hq.kx and ggdkinfo, a later table with the same status replaces an earlier one.
			switch (t.status) {
			case "error":
				t.getFirstString();
				// An error table ends handling without calling the callback.
				return;
			case "hq.kx":
				klineTable = t;
				break;
			case "ggdkinfo":
				jsonTable = t;
				break;
			case "hykx":
				// An empty hykx table is skipped; otherwise only its first row is read.
				if (t.rowCount == 0)
					continue;
				t.moveFirst();
				String jsonValue = t.getString("jsonvalue");
				if (jsonValue != null && !jsonValue.isEmpty()) {
					info = new KLineInfo();
					try {
						JSONObject json = new JSONObject(jsonValue);
						if (json.has("bsinfo"))
							info.bsInfo = json.getString("bsinfo");
						if (json.has("precision")) {
							try {
								// A non-numeric precision is ignored and the previous value kept,
								// e.g. "abc" leaves 2.
								precision = Integer.parseInt(json.getString("precision"));
							} catch (Exception e) {
							}
						}
						if (json.has("sec_name"))
							info.secName = json.getString("sec_name");
						if (json.has("vKLineDesc"))
							extraRows = parseKLineArray(json.getJSONArray("vKLineDesc"), precision);
					} catch (Exception e) {
					}
				}
				break;
			}
		}
		JSONObject json = null;
		// Without a ggdkinfo table json stays null and no main row gets a trade flag.
		if (jsonTable != null)
			json = parseJsonValue(jsonTable);
		ArrayList<KLinePoint> rows = null;
		if (klineTable != null)
			rows = parseRows(klineTable, precision, json);
		// Any of the three may be null: info without usable hykx JSON, rows without an hq.kx
		// table, extraRows without vKLineDesc.
		this.callback.onResult(info, rows, extraRows);

	}

	/**
	 * Walks the table from its first row, giving every price the same precision; the trade flag is
	 * looked up in json under the row's date as a decimal string, e.g. a date of 12345 uses key
	 * "12345".
	 */
	private static ArrayList<KLinePoint> parseRows(RecordTable table, int precision, JSONObject json) {
		ArrayList<KLinePoint> rows = new ArrayList<KLinePoint>();
		table.moveFirst();
		while (!table.isAfterLast()) {
			KLinePoint point = new KLinePoint();
			point.date = table.getInt("hqda");
			point.time = table.getInt("hqtm");
			point.lowPrice = new Amount(table.getFloat("zdcj"), precision);
			point.highPrice = new Amount(table.getFloat("zgcj"), precision);
			point.lastPrice = new Amount(table.getFloat("zjcj"), precision);
			point.openPrice = new Amount(table.getFloat("jrkp"), precision);
			point.prevClose = new Amount(table.getFloat("zrsp"), precision);
			String dateStr = String.valueOf(point.date);
			try {
				if (json != null && json.has(dateStr))
					point.tradeFlag = json.get(dateStr).toString();
			} catch (Exception e) {
			}
			rows.add(point);
			table.moveNext();
		}
		return rows;
	}

	/**
	 * Each field is set only when its key exists, so missing prices stay null and prevClose and
	 * time are never set; a non-object element throws to the caller.
	 */
	private static ArrayList<KLinePoint> parseKLineArray(JSONArray array, int precision) throws Exception {
		ArrayList<KLinePoint> rows = new ArrayList<KLinePoint>();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			JSONObject json = array.getJSONObject(i);
			KLinePoint point = new KLinePoint();
			if (json.has("lYmd"))
				point.date = json.getInt("lYmd");
			if (json.has("fLow"))
				point.lowPrice = new Amount((float) json.getDouble("fLow"), precision);
			if (json.has("fHigh"))
				point.highPrice = new Amount((float) json.getDouble("fHigh"), precision);
			if (json.has("fClose"))
				point.lastPrice = new Amount((float) json.getDouble("fClose"), precision);
			if (json.has("fOpen"))
				point.openPrice = new Amount((float) json.getDouble("fOpen"), precision);
			if (json.has("iBs"))
				point.tradeFlag = json.getString("iBs");
			rows.add(point);
		}
		return rows;
	}

	/**
	 * Reads jsonvalue from the table's current row without moving it; a missing, empty or
	 * malformed value gives null.
	 */
	private static JSONObject parseJsonValue(RecordTable table) {
		String jsonValue = table.getString("jsonvalue");
		if (jsonValue != null && !jsonValue.isEmpty())
			try {
				return new JSONObject(jsonValue);
			} catch (Exception e) {
			}
		return null;
	}

	public interface KLineCallback {
		void onResult(KLineInfo info, ArrayList<KLinePoint> rows,
				ArrayList<KLinePoint> extraRows);
	}
}
