/*
 * Holds the data classes the presenters share and static helpers that turn org.json values into
 * them. parseInvestDnas drives the others: per period it reads industries and security-shareholder
 * pairs through parseShareholders and parseSecurities, which call parseShareholder and
 * parseSecurity for each element. The list helpers return null when the value is not a JSONArray
 * and the single-entry helpers when it is not a JSONObject, while missing keys inside an object
 * throw JSONException.
 */
package cn.com.ralvilix.beacon.model;

import cn.com.ralvilix.util.NumberParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StockParser {
	/**
	 * One period's profile: industryNames and industryPercents are parallel arrays of equal
	 * length, and they and items stay null when their JSON array is empty.
	 */
	public static final class InvestDna implements Serializable {
		public int count;
		public String[] industryNames;
		public float[] industryPercents;
		public ArrayList<StockParser.InvestItem> items;
		public String time;
	}

	/**
	 * Pairs securities with shareholders; in parseInvestDnas the first shareholder is always the
	 * holder passed in.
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

	public static final class SecurityEntry implements Serializable {
		public int classId;
		public String code;
		public int exchangeId;
		public String name;
		/**
		 * Filled from fPercent and left 0 when the key is absent.
		 */
		public float percent;
		public int precision;
		/**
		 * Comma-joined post names, set only by ShareholderPresenter.
		 */
		public String postNames;
	}

	public static final class ShareholderEntry implements Serializable {
		public String clickJumpKey;
		public String name;
		public float percent;
	}

	/**
	 * A period that throws JSONException is logged and dropped while the others are kept, so the
	 * result may be shorter than the input, e.g. a missing stInvestDNA skips only that period.
	 */
	public static List<StockParser.InvestDna> parseInvestDnas(JSONArray periods,
			ShareholderEntry holder) {
		ArrayList<InvestDna> list = new ArrayList<InvestDna>();
		for (int i = 0; i < periods.length(); i++) {
			try {
				JSONObject period = periods.getJSONObject(i);
				InvestDna dna = new InvestDna();
				dna.time = period.getString("sEndDate");
				JSONObject investDna = period.getJSONObject("stInvestDNA");
				dna.count = investDna.getInt("iInvestSecCount");
				JSONArray industries = investDna.getJSONArray("vInvestIndustries");
				if (industries.length() != 0) {
					dna.industryNames = new String[industries.length()];
					dna.industryPercents = new float[industries.length()];
					for (int j = 0; j < industries.length(); j++) {
						JSONObject industry = industries.getJSONObject(j);
						dna.industryNames[j] = industry.getString("sName");
						dna.industryPercents[j] = NumberParser
								.parseFloat(industry.get("fPercent").toString(), 0.0F).floatValue();
					}
				}
				JSONArray pairs = investDna.getJSONArray("vSecurityShareholderPairs");
				if (pairs.length() != 0) {
					dna.items = new ArrayList<InvestItem>();
					for (int k = 0; k < pairs.length(); k++) {
						JSONObject pair = pairs.getJSONObject(k);
						InvestItem item = new InvestItem();
						// A non-array vShareholders gives null, replaced by an empty list so the
						// holder can still go in at index 0.
						item.shareholders = parseShareholders(pair.get("vShareholders"));
						if (item.shareholders == null)
							item.shareholders = new ArrayList<ShareholderEntry>();
						// The same holder object is shared by every item and is inserted even when
						// null.
						item.shareholders.add(0, holder);
						// May be null when vSecurities is not an array; unlike shareholders it is
						// not replaced.
						item.securities = parseSecurities(pair.get("vSecurities"));
						dna.items.add(item);

					}
				}
				list.add(dna);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static ArrayList<ShareholderEntry> parseShareholders(Object value) {
		if ((value != null) && ((value instanceof JSONArray))) {
			JSONArray array = (JSONArray) value;
			ArrayList<ShareholderEntry> list = new ArrayList<ShareholderEntry>();
			for (int i = 0; i < array.length(); i++) {
				// A failing element is logged and skipped, while a non-object element adds a null
				// entry.
				try {
					list.add(parseShareholder(array.get(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return list;
		}
		return null;
	}

	public static ArrayList<SecurityEntry> parseSecurities(Object value) {
		if ((value != null) && ((value instanceof JSONArray))) {
			JSONArray array = (JSONArray) value;
			ArrayList<SecurityEntry> list = new ArrayList<SecurityEntry>();
			for (int i = 0; i < array.length(); i++) {
				try {
					list.add(parseSecurity(array.get(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * sName and ClickJumpKey are required and throw when missing; fPercent is optional.
	 */
	public static ShareholderEntry parseShareholder(Object value) throws JSONException {
		if ((value != null) && ((value instanceof JSONObject))) {
			JSONObject json = (JSONObject) value;
			ShareholderEntry entry = new ShareholderEntry();
			entry.name = json.getString("sName");
			entry.clickJumpKey = json.getString("ClickJumpKey");
			if (json.has("fPercent"))
				entry.percent = NumberParser
						.parseFloat(json.get("fPercent").toString(), 0.0F).floatValue();
			return entry;
		}
		return null;
	}

	public static SecurityEntry parseSecurity(Object value) throws JSONException {
		if ((value != null) && ((value instanceof JSONObject))) {
			JSONObject json = (JSONObject) value;
			// Requires an sDtSecCode object with classid, exchid, stkcode and precision, plus
			// sSecName; numeric fields are read through their string form with 0 passed as the
			// default.
			JSONObject secCode = json.getJSONObject("sDtSecCode");
			SecurityEntry entry = new SecurityEntry();
			entry.classId = NumberParser
				.parseInt(secCode.get("classid").toString(), 0).intValue();
			entry.exchangeId = NumberParser
				.parseInt(secCode.get("exchid").toString(), 0).intValue();
			entry.code = secCode.getString("stkcode");
			entry.precision = NumberParser
				.parseInt(secCode.get("precision").toString(), 0).intValue();
			entry.name = json.getString("sSecName");
			if (json.has("fPercent"))
				entry.percent = NumberParser
					.parseFloat(json.get("fPercent").toString(), 0.0F).floatValue();
			return entry;
		}
		return null;
	}
}
