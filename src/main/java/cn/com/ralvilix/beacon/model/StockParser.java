package cn.com.ralvilix.beacon.model;

import cn.com.ralvilix.util.NumberParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers that turn the server's JSON into plain holder classes; they keep no state.
 */
public final class StockParser {
	/**
	 * One period's investment profile. industryNames and industryPercents are parallel arrays, and
	 * both stay null when there are no industries.
	 */
	public static final class InvestDna implements Serializable {
		public int count;
		public String[] industryNames;
		public float[] industryPercents;
		public ArrayList<StockParser.InvestItem> items;
		public String time;
	}

	/**
	 * The securities and shareholders linked in one DNA entry. The shareholders list starts with
	 * the holder passed to parseInvestDnas.
	 */
	public static final class InvestItem {
		public ArrayList<StockParser.SecurityEntry> securities;
		public ArrayList<StockParser.ShareholderEntry> shareholders;
	}

	public static final class InvestPeriod implements Serializable {
		public ArrayList<SecurityEntry> securities;
		public String subTitle;
		public String time;
	}

	public static final class PostGroup {
		public String name;
		public List<SecurityEntry> securities;
	}

	/**
	 * percent and postNames are filled only by some callers and otherwise stay 0 and null.
	 */
	public static final class SecurityEntry implements Serializable {
		public int classId;
		public String code;
		public int exchangeId;
		public String name;
		public float percent;
		public int precision;
		public String postNames;
	}

	public static final class ShareholderEntry implements Serializable {
		public String clickJumpKey;
		public String name;
		public float percent;
	}

	/**
	 * A period with malformed JSON or a missing required key is logged and skipped, so the result
	 * can be shorter than the input array.
	 */
	public static List<StockParser.InvestDna> parseInvestDnas(JSONArray paramJSONArray,
			ShareholderEntry paramShareholderEntry) {
		ArrayList<InvestDna> list = new ArrayList<InvestDna>();
		for (int i = 0; i < paramJSONArray.length(); i++) {
			try {
				JSONObject localJSONObject1 = paramJSONArray.getJSONObject(i);
				InvestDna localInvestDna = new InvestDna();
				localInvestDna.time = localJSONObject1.getString("sEndDate");
				JSONObject localJSONObject2 = localJSONObject1.getJSONObject("stInvestDNA");
				localInvestDna.count = localJSONObject2.getInt("iInvestSecCount");
				JSONArray localJSONArray1 = localJSONObject2.getJSONArray("vInvestIndustries");
				// Empty industry or pair arrays leave the fields null instead of empty.
				if (localJSONArray1.length() != 0) {
					localInvestDna.industryNames = new String[localJSONArray1.length()];
					localInvestDna.industryPercents = new float[localJSONArray1.length()];
					for (int j = 0; j < localJSONArray1.length(); j++) {
						JSONObject localJSONObject3 = localJSONArray1.getJSONObject(j);
						localInvestDna.industryNames[j] = localJSONObject3.getString("sName");
						localInvestDna.industryPercents[j] = NumberParser
								.parseFloat(localJSONObject3.get("fPercent").toString(), 0.0F).floatValue();
					}
				}
				JSONArray localJSONArray2 = localJSONObject2.getJSONArray("vSecurityShareholderPairs");
				if (localJSONArray2.length() != 0) {
					localInvestDna.items = new ArrayList<InvestItem>();
					for (int k = 0; k < localJSONArray2.length(); k++) {
						JSONObject localJSONObject4 = localJSONArray2.getJSONObject(k);
						InvestItem localInvestItem = new InvestItem();
						localInvestItem.shareholders = parseShareholders(localJSONObject4.get("vShareholders"));
						if (localInvestItem.shareholders == null)
							localInvestItem.shareholders = new ArrayList<ShareholderEntry>();
						// The given holder, which may be null, is inserted at index 0 of each
						// item's list.
						localInvestItem.shareholders.add(0, paramShareholderEntry);
						localInvestItem.securities = parseSecurities(localJSONObject4.get("vSecurities"));
						localInvestDna.items.add(localInvestItem);

					}
				}
				list.add(localInvestDna);
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Returns null unless given a JSONArray. An element that throws is logged and skipped, and a
	 * non-object element adds null.
	 */
	public static ArrayList<ShareholderEntry> parseShareholders(Object paramObject) {
		if ((paramObject != null) && ((paramObject instanceof JSONArray))) {
			JSONArray localJSONArray = (JSONArray) paramObject;
			ArrayList<ShareholderEntry> list = new ArrayList<ShareholderEntry>();
			for (int i = 0; i < localJSONArray.length(); i++) {
				try {
					list.add(parseShareholder(localJSONArray.get(i)));
				} catch (JSONException localJSONException) {
					localJSONException.printStackTrace();
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * Returns null unless given a JSONArray. An element that throws is logged and skipped, and a
	 * non-object element adds null.
	 */
	public static ArrayList<SecurityEntry> parseSecurities(Object paramObject) {
		if ((paramObject != null) && ((paramObject instanceof JSONArray))) {
			JSONArray localJSONArray = (JSONArray) paramObject;
			ArrayList<SecurityEntry> list = new ArrayList<SecurityEntry>();
			for (int i = 0; i < localJSONArray.length(); i++) {
				try {
					list.add(parseSecurity(localJSONArray.get(i)));
				} catch (JSONException localJSONException) {
					localJSONException.printStackTrace();
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * sName and ClickJumpKey are required and throw when absent. fPercent is optional and stays 0
	 * when it is missing or not numeric.
	 */
	public static ShareholderEntry parseShareholder(Object paramObject) throws JSONException {
		if ((paramObject != null) && ((paramObject instanceof JSONObject))) {
			JSONObject localJSONObject = (JSONObject) paramObject;
			ShareholderEntry localShareholderEntry = new ShareholderEntry();
			localShareholderEntry.name = localJSONObject.getString("sName");
			localShareholderEntry.clickJumpKey = localJSONObject.getString("ClickJumpKey");
			if (localJSONObject.has("fPercent"))
				localShareholderEntry.percent = NumberParser
						.parseFloat(localJSONObject.get("fPercent").toString(), 0.0F).floatValue();
			return localShareholderEntry;
		}
		return null;
	}

	/**
	 * The code fields come from the nested sDtSecCode object. classid, exchid and precision become
	 * 0 when not numeric but throw when absent. Returns null for anything that is not a
	 * JSONObject.
	 */
	public static SecurityEntry parseSecurity(Object paramObject) throws JSONException {
		if ((paramObject != null) && ((paramObject instanceof JSONObject))) {
			JSONObject localJSONObject1 = (JSONObject) paramObject;
			JSONObject localJSONObject2 = localJSONObject1.getJSONObject("sDtSecCode");
			SecurityEntry localSecurityEntry = new SecurityEntry();
			localSecurityEntry.classId = NumberParser
				.parseInt(localJSONObject2.get("classid").toString(), 0).intValue();
			localSecurityEntry.exchangeId = NumberParser
				.parseInt(localJSONObject2.get("exchid").toString(), 0).intValue();
			localSecurityEntry.code = localJSONObject2.getString("stkcode");
			localSecurityEntry.precision = NumberParser
				.parseInt(localJSONObject2.get("precision").toString(), 0).intValue();
			localSecurityEntry.name = localJSONObject1.getString("sSecName");
			if (localJSONObject1.has("fPercent"))
				localSecurityEntry.percent = NumberParser
					.parseFloat(localJSONObject1.get("fPercent").toString(), 0.0F).floatValue();
			return localSecurityEntry;
		}
		return null;
	}
}
