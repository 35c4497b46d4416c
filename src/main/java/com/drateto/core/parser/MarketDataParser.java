/*
 * Turns JSON text from market-data responses into response objects: trading dates, two variants of
 * a sub-new stock ranking, new-share lists grouped by stage, one new-share detail, and holiday
 * dates. Each static method first creates an empty response. It returns that response unfilled
 * when the input is null or exactly "{}"; otherwise it creates the list or info field and fills
 * it. Fields are read with optString, so a missing key gives an empty string instead of an error,
 * but malformed JSON reaches the caller as JSONException. The two ranking parsers read positional
 * string rows from HttpData.data and copy paging counts from its headers; the methods share no
 * state.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.NewShareDates;
import com.drateto.core.NewShareDetail;
import com.drateto.core.NewShareItem;
import com.drateto.core.NewShareList;
import com.drateto.core.SubNewStockRankingModel;
import com.drateto.core.network.HttpData;
import com.drateto.core.response.DatesResponse;
import com.drateto.core.response.HolidayResponse;
import com.drateto.core.response.NewShareDetailResponse;
import com.drateto.core.response.NewShareListResponse;
import com.drateto.core.response.SubNewStockRankingResponse;
import com.drateto.core.util.FormatUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods, so callers use it without an instance; each method is independent and
 * builds a fresh response on every call.
 */
public class MarketDataParser extends ParserStub {

	/**
	 * Expects a top-level JSON array of objects and turns each object into one NewShareDates,
	 * keeping input order; six keys are copied per object and any missing key becomes an empty
	 * string.
	 */
	public static DatesResponse parseDates(String sd) throws JSONException {
		DatesResponse result = new DatesResponse();

		// The check is an exact string match, so only literal null or "{}" skips parsing; an empty
		// string reaches the JSONArray constructor and makes it throw JSONException.
		if (sd == null || sd.equals("{}"))
			return result;


		JSONArray jsonArray = new JSONArray(sd);
		// The list is created only after the array has parsed, so "[]" yields an empty list while
		// "{}" leaves infos unset; callers can tell no data from an empty answer.
		result.infos = new ArrayList<>();

		for(int c = 0; c < jsonArray.length(); c++) {
			JSONObject jo = jsonArray.getJSONObject(c);
			NewShareDates dates = new NewShareDates();
			dates.setNormalDay(jo.optString("NORMALDAY"));
			dates.setSg(jo.optString("sg"));
			dates.setSs(jo.optString("ss"));
			dates.setWss(jo.optString("wss"));
			dates.setJjfx(jo.optString("jjfx"));
			dates.setZq(jo.optString("zq"));
			result.infos.add(dates);
		}

		return result;
	}

	/**
	 * Each element of the outer array is itself an array read by position: 0 code, 1 name, 2
	 * original price, 3 latest price, 4 original data, 5 continuous limited days, 6 sub type, 7
	 * previous close. A row with fewer than eight values throws ArrayIndexOutOfBoundsException and
	 * aborts the whole parse.
	 */
	public static SubNewStockRankingResponse parseStockRanking(HttpData hd) throws JSONException {
		String sd = hd.data;
		SubNewStockRankingResponse result = new SubNewStockRankingResponse();

		if (sd == null || sd.equals("{}"))
			return result;

		result.list = new ArrayList<>();
		JSONArray jsonArray = new JSONArray(sd);

		if (jsonArray.length() > 0) {
			for (int c = 0; c < jsonArray.length(); c++) {
				// The element is turned back into text and parsed again as an array, and every
				// value becomes a string through toString, so a JSON null value arrives as the
				// text "null".
				JSONArray row = new JSONArray(jsonArray.get(c).toString());
				String[] datas = new String[row.length()];
				for (int j = 0; j < row.length(); j++) {
					datas[j] = row.get(j).toString();
				}
				// Keeps the text after the first dot of the code, e.g. "ABC.XY" gives "XY"; with
				// no dot indexOf returns -1, so the whole code is kept.
				String splitWord = datas[0].substring(datas[0].indexOf(".") + 1);
				String subTnb = datas[6];

				SubNewStockRankingModel model = new SubNewStockRankingModel();

				model.setCode(datas[0]);
				model.setName(datas[1]);
				// The raw original price is parsed as a float and rewritten with the length that
				// getSuffixRetainLen returns for the suffix and sub type, so it matches the format
				// of the other prices.
				model.setOriginalPrice(FormatUtility.format(
						FormatUtility.formatStringToFloat(datas[2]),
						FormatUtility.getSuffixRetainLen(splitWord, subTnb)));

				String lastestprice = com.drateto.core.util.FormatUtility.formatPrice(datas[3],
						splitWord, subTnb);
				model.setLastestPrice(lastestprice);
				model.setOriginalData(datas[4]);
				model.setContinuousLimitedDays(datas[5]);
				model.setSubType(subTnb);

				String presetprice = com.drateto.core.util.FormatUtility.formatPrice(datas[7],
						splitWord, subTnb);
				model.setPreClosePrice(presetprice);

				// Compares against both the ASCII "-" and the character 一; either one marks the
				// latest price as unusable, and both rates then get the 一 placeholder.
				if (lastestprice.equals("-") || lastestprice.equals("一")) {
					model.setRate("一");
					model.setAllRate("一");
				} else {
					// Rate is the change from the previous close in percent, left unrounded:
					// latest 11.00 and previous close 10.00 give (11-10)/10*100 = "10.0"; a zero
					// or empty value on either side sets 一, so the division never runs on zero.
					if (lastestprice != null && !lastestprice.equals("") && !lastestprice.equals("-")
							&& com.drateto.core.util.FormatUtility.formatStringToDouble(lastestprice) != 0.0 && presetprice != null && !presetprice.equals("")
							&& !presetprice.equals("-") && com.drateto.core.util.FormatUtility.formatStringToDouble(presetprice) != 0.00)
						model.setRate(String.valueOf((com.drateto.core.util.FormatUtility.formatStringToDouble(lastestprice)
								- com.drateto.core.util.FormatUtility.formatStringToDouble(presetprice))
								/ com.drateto.core.util.FormatUtility.formatStringToDouble(presetprice) * 100));
					else
						model.setRate("一");

					// AllRate uses the raw string at index 2, not the formatted original price, as
					// its base: latest 15 against original 10 gives "50.0"; the same empty, "-"
					// and zero guards apply.
					if (lastestprice != null && !lastestprice.equals("") && !lastestprice.equals("-")
							&& com.drateto.core.util.FormatUtility.formatStringToDouble(lastestprice) != 0.0 && datas[2] != null && !datas[2].equals("")
							&& !datas[2].equals("-") && com.drateto.core.util.FormatUtility.formatStringToDouble(datas[2]) != 0.00)
						model.setAllRate(String.valueOf((com.drateto.core.util.FormatUtility.formatStringToDouble(lastestprice)
								- com.drateto.core.util.FormatUtility.formatStringToDouble(datas[2]))
								/ com.drateto.core.util.FormatUtility.formatStringToDouble(datas[2]) * 100));
					else
						model.setAllRate("一");
				}

				result.list.add(model);
			}
		}

		// The headers are copied as they arrive and are read even when the array was empty; a
		// missing header leaves its field unset, and the early return above skips them entirely.
		if (hd.headers.containsKey("Pages")) {
			result.totalPages = hd.headers.get("Pages");
		}
		if (hd.headers.containsKey("TotalCount")) {
			result.totalCount = hd.headers.get("TotalCount");
		}

		return result;
	}

	/**
	 * Reads a root object with up to five arrays, handled in the fixed order sglist, zqlist,
	 * sslist, wsslist, jjfxlist. Each present, non-empty array becomes one NewShareList with a
	 * fixed title and four sub-title strings, so infos holds zero to five groups in this order
	 * whatever the JSON key order. All groups copy the same 18 keys per item; only title and
	 * sub-titles differ.
	 */
	public static NewShareListResponse parseNewShareList(String s) throws JSONException {
		NewShareListResponse result = new NewShareListResponse();

		if (s == null || s.equals("{}"))
			return result;

		JSONObject root = new JSONObject(s);
		result.infos = new ArrayList<>();

		JSONArray arr = root.optJSONArray("sglist");
		// optJSONArray gives null for an absent key or a non-array value, so such a group is
		// skipped quietly instead of throwing.
		if (arr != null && arr.length() > 0) {
			NewShareList list = new NewShareList();
			list.setTitle("今日申购");
			list.setSubTitles(new String[] {"股票", "发行价", "市盈率", "中签公布"});
			ArrayList<NewShareItem> infos = new ArrayList<>();

			for (int c = 0; c < arr.length(); c++) {
				// getJSONObject throws JSONException when an element is not an object, which
				// aborts the whole parse, unlike the quiet skip of a missing group.
				JSONObject jo = arr.getJSONObject(c);
				NewShareItem ni = new NewShareItem();
				ni.setApplyCode(jo.optString("APPLYCODE"));
				ni.setSecuabbr(jo.optString("SECUABBR"));
				ni.setTradingCode(jo.optString("TRADINGCODE"));
				ni.setIssuePrice(jo.optString("ISSUEPRICE"));

				ni.setPeaIssue(jo.optString("PEAISSUE"));
				ni.setSuccResultNoticeDate(jo.optString("SUCCRESULTNOTICEDATE"));
				ni.setCapplyShare(jo.optString("CAPPLYSHARE"));
				ni.setAllotrateon(jo.optString("ALLOTRATEON"));
				ni.setListingDate(jo.optString("LISTINGDATE"));
				ni.setBookStartDateOn(jo.optString("BOOKSTARTDATEON"));
				ni.setIssueShare(jo.optString("ISSUESHARE"));
				ni.setIssueShareOn(jo.optString("ISSUESHAREON"));
				ni.setCapplyPrice(jo.optString("CAPPLYPRICE"));

				ni.setCissueSharePlan(jo.optString("CISSUESHAREPLAN"));
				ni.setIssueShareOnPlan(jo.optString("ISSUESHAREONPLAN"));
				ni.setCapplyPricePlan(jo.optString("CAPPLYPRICEPLAN"));
				ni.setCapplySharePlan(jo.optString("CAPPLYSHAREPLAN"));
				ni.setIssuePricePlan(jo.optString("ISSUEPRICEPLAN"));

				infos.add(ni);
			}
			list.setDataList(infos);

			result.infos.add(list);
		}

		// The same variable is reused for each group, so every block must fetch its own array
		// before the null and length check.
		arr = root.optJSONArray("zqlist");
		if (arr != null && arr.length() > 0) {
			NewShareList list = new NewShareList();
			list.setTitle("今日中签");
			list.setSubTitles(new String[] {"股票", "发行价", "中签率", "上市日期"});
			ArrayList<NewShareItem> infos = new ArrayList<>();

			for (int c = 0; c < arr.length(); c++) {
				JSONObject jo = arr.getJSONObject(c);
				NewShareItem ni = new NewShareItem();
				ni.setApplyCode(jo.optString("APPLYCODE"));
				ni.setSecuabbr(jo.optString("SECUABBR"));
				ni.setTradingCode(jo.optString("TRADINGCODE"));
				ni.setIssuePrice(jo.optString("ISSUEPRICE"));

				ni.setPeaIssue(jo.optString("PEAISSUE"));
				ni.setSuccResultNoticeDate(jo.optString("SUCCRESULTNOTICEDATE"));
				ni.setCapplyShare(jo.optString("CAPPLYSHARE"));
				ni.setAllotrateon(jo.optString("ALLOTRATEON"));
				ni.setListingDate(jo.optString("LISTINGDATE"));
				ni.setBookStartDateOn(jo.optString("BOOKSTARTDATEON"));
				ni.setIssueShare(jo.optString("ISSUESHARE"));
				ni.setIssueShareOn(jo.optString("ISSUESHAREON"));
				ni.setCapplyPrice(jo.optString("CAPPLYPRICE"));

				ni.setCissueSharePlan(jo.optString("CISSUESHAREPLAN"));
				ni.setIssueShareOnPlan(jo.optString("ISSUESHAREONPLAN"));
				ni.setCapplyPricePlan(jo.optString("CAPPLYPRICEPLAN"));
				ni.setCapplySharePlan(jo.optString("CAPPLYSHAREPLAN"));
				ni.setIssuePricePlan(jo.optString("ISSUEPRICEPLAN"));

				infos.add(ni);
			}
			list.setDataList(infos);

			result.infos.add(list);
		}

		// Same item mapping as the groups above; only the title and the third and fourth
		// sub-titles differ.
		arr = root.optJSONArray("sslist");
		if (arr != null && arr.length() > 0) {
			NewShareList list = new NewShareList();
			list.setTitle("今日上市");
			list.setSubTitles(new String[] {"股票", "发行价", "市盈率", "中签率"});
			ArrayList<NewShareItem> infos = new ArrayList<>();

			for (int c = 0; c < arr.length(); c++) {
				JSONObject jo = arr.getJSONObject(c);
				NewShareItem ni = new NewShareItem();
				ni.setApplyCode(jo.optString("APPLYCODE"));
				ni.setSecuabbr(jo.optString("SECUABBR"));
				ni.setTradingCode(jo.optString("TRADINGCODE"));
				ni.setIssuePrice(jo.optString("ISSUEPRICE"));

				ni.setPeaIssue(jo.optString("PEAISSUE"));
				ni.setSuccResultNoticeDate(jo.optString("SUCCRESULTNOTICEDATE"));
				ni.setCapplyShare(jo.optString("CAPPLYSHARE"));
				ni.setAllotrateon(jo.optString("ALLOTRATEON"));
				ni.setListingDate(jo.optString("LISTINGDATE"));
				ni.setBookStartDateOn(jo.optString("BOOKSTARTDATEON"));
				ni.setIssueShare(jo.optString("ISSUESHARE"));
				ni.setIssueShareOn(jo.optString("ISSUESHAREON"));
				ni.setCapplyPrice(jo.optString("CAPPLYPRICE"));

				ni.setCissueSharePlan(jo.optString("CISSUESHAREPLAN"));
				ni.setIssueShareOnPlan(jo.optString("ISSUESHAREONPLAN"));
				ni.setCapplyPricePlan(jo.optString("CAPPLYPRICEPLAN"));
				ni.setCapplySharePlan(jo.optString("CAPPLYSHAREPLAN"));
				ni.setIssuePricePlan(jo.optString("ISSUEPRICEPLAN"));

				infos.add(ni);
			}
			list.setDataList(infos);

			result.infos.add(list);
		}

		// This group uses the same sub-title strings as the zqlist group and differs from it only
		// in the title.
		arr = root.optJSONArray("wsslist");
		if (arr != null && arr.length() > 0) {
			NewShareList list = new NewShareList();
			list.setTitle("未上市");
			list.setSubTitles(new String[] {"股票", "发行价", "中签率", "上市日期"});
			ArrayList<NewShareItem> infos = new ArrayList<>();

			for (int c = 0; c < arr.length(); c++) {
				JSONObject jo = arr.getJSONObject(c);
				NewShareItem ni = new NewShareItem();
				ni.setApplyCode(jo.optString("APPLYCODE"));
				ni.setSecuabbr(jo.optString("SECUABBR"));
				ni.setTradingCode(jo.optString("TRADINGCODE"));
				ni.setIssuePrice(jo.optString("ISSUEPRICE"));

				ni.setPeaIssue(jo.optString("PEAISSUE"));
				ni.setSuccResultNoticeDate(jo.optString("SUCCRESULTNOTICEDATE"));
				ni.setCapplyShare(jo.optString("CAPPLYSHARE"));
				ni.setAllotrateon(jo.optString("ALLOTRATEON"));
				ni.setListingDate(jo.optString("LISTINGDATE"));
				ni.setBookStartDateOn(jo.optString("BOOKSTARTDATEON"));
				ni.setIssueShare(jo.optString("ISSUESHARE"));
				ni.setIssueShareOn(jo.optString("ISSUESHAREON"));
				ni.setCapplyPrice(jo.optString("CAPPLYPRICE"));

				ni.setCissueSharePlan(jo.optString("CISSUESHAREPLAN"));
				ni.setIssueShareOnPlan(jo.optString("ISSUESHAREONPLAN"));
				ni.setCapplyPricePlan(jo.optString("CAPPLYPRICEPLAN"));
				ni.setCapplySharePlan(jo.optString("CAPPLYSHAREPLAN"));
				ni.setIssuePricePlan(jo.optString("ISSUEPRICEPLAN"));

				infos.add(ni);
			}
			list.setDataList(infos);

			result.infos.add(list);
		}

		// Last group appended, so when present it is always the final entry of infos.
		arr = root.optJSONArray("jjfxlist");
		if (arr != null && arr.length() > 0) {
			NewShareList list = new NewShareList();
			list.setTitle("即将发行");
			list.setSubTitles(new String[] {"股票", "发行价", "市盈率", "申购日期"});
			ArrayList<NewShareItem> infos = new ArrayList<>();

			for (int c = 0; c < arr.length(); c++) {
				JSONObject jo = arr.getJSONObject(c);
				NewShareItem ni = new NewShareItem();
				ni.setApplyCode(jo.optString("APPLYCODE"));
				ni.setSecuabbr(jo.optString("SECUABBR"));
				ni.setTradingCode(jo.optString("TRADINGCODE"));
				ni.setIssuePrice(jo.optString("ISSUEPRICE"));

				ni.setPeaIssue(jo.optString("PEAISSUE"));
				ni.setSuccResultNoticeDate(jo.optString("SUCCRESULTNOTICEDATE"));
				ni.setCapplyShare(jo.optString("CAPPLYSHARE"));
				ni.setAllotrateon(jo.optString("ALLOTRATEON"));
				ni.setListingDate(jo.optString("LISTINGDATE"));
				ni.setBookStartDateOn(jo.optString("BOOKSTARTDATEON"));
				ni.setIssueShare(jo.optString("ISSUESHARE"));
				ni.setIssueShareOn(jo.optString("ISSUESHAREON"));
				ni.setCapplyPrice(jo.optString("CAPPLYPRICE"));

				ni.setCissueSharePlan(jo.optString("CISSUESHAREPLAN"));
				ni.setIssueShareOnPlan(jo.optString("ISSUESHAREONPLAN"));
				ni.setCapplyPricePlan(jo.optString("CAPPLYPRICEPLAN"));
				ni.setCapplySharePlan(jo.optString("CAPPLYSHAREPLAN"));
				ni.setIssuePricePlan(jo.optString("ISSUEPRICEPLAN"));

				infos.add(ni);
			}
			list.setDataList(infos);

			result.infos.add(list);
		}

		return result;
	}

	/**
	 * Does the same as parseStockRanking for rows that are one value shorter: sub type sits at
	 * index 5 and previous close at index 6, and no continuous-limited-days value is read. Rows
	 * need at least seven values, and both rates are passed through formatSuffixLen with 2 instead
	 * of being left as full doubles.
	 */
	public static SubNewStockRankingResponse parseStockRankingRounded(HttpData hd) throws JSONException {
		String sd = hd.data;
		SubNewStockRankingResponse result = new SubNewStockRankingResponse();

		if (sd == null || sd.equals("{}"))
			return result;

		result.list = new ArrayList<>();
		JSONArray jsonArray = new JSONArray(sd);
		if (jsonArray.length() > 0) {
			for (int c = 0; c < jsonArray.length(); c++) {
				JSONArray row = new JSONArray(jsonArray.get(c).toString());
				String[] datas = new String[row.length()];
				for (int j = 0; j < row.length(); j++) {
					datas[j] = row.get(j).toString();
				}
				String splitWord = datas[0].substring(datas[0].indexOf(".") + 1);
				// Index 5 here holds what index 6 holds in parseStockRanking, so the sub type, and
				// with it the price formatting, depends on choosing the right parser for the row
				// layout.
				String subTnb = datas[6-1];

				SubNewStockRankingModel model = new SubNewStockRankingModel();

				model.setCode(datas[0]);
				model.setName(datas[1]);
				model.setOriginalPrice(FormatUtility.format(
						FormatUtility.formatStringToFloat(datas[2]),
						FormatUtility.getSuffixRetainLen(splitWord, subTnb)));

				String lastestprice = com.drateto.core.util.FormatUtility.formatPrice(datas[3],
						splitWord, subTnb);
				model.setLastestPrice(lastestprice);
				model.setOriginalData(datas[4]);
				model.setSubType(subTnb);


				// Previous close comes from index 6; with the formatted latest price, it feeds the
				// Rate calculation below.
				String presetprice = com.drateto.core.util.FormatUtility.formatPrice(datas[7-1],
						splitWord, subTnb);
				model.setPreClosePrice(presetprice);

				if (lastestprice.equals("-") || lastestprice.equals("一")) {
					model.setRate("一");
					model.setAllRate("一");
				} else {
					if (lastestprice != null && !lastestprice.equals("") && !lastestprice.equals("-")
							&& com.drateto.core.util.FormatUtility.formatStringToDouble(lastestprice) != 0.0 && presetprice != null && !presetprice.equals("")
							&& !presetprice.equals("-") && com.drateto.core.util.FormatUtility.formatStringToDouble(presetprice) != 0.00){
						// The percentage is turned to text with Double.toString and then handed to
						// formatSuffixLen with 2: latest 10.50 against 10.00 gives 5.0 before that
						// step.
						model.setRate("" + FormatUtility.formatSuffixLen(Double.toString((FormatUtility.formatStringToDouble(lastestprice)
								- FormatUtility.formatStringToDouble(presetprice))
								/ FormatUtility.formatStringToDouble(presetprice) * 100), 2));
					}
					else{
						// Zero, empty or "-" prices on either side give the 一 placeholder, the
						// same as in parseStockRanking.
						model.setRate("一");
						}


					// The base is again the raw index-2 string, so AllRate measures the change
					// from the original price rather than from the previous close.
					if (lastestprice != null && !lastestprice.equals("") && !lastestprice.equals("-")
							&& com.drateto.core.util.FormatUtility.formatStringToDouble(lastestprice) != 0.0 && datas[2] != null && !datas[2].equals("")
							&& !datas[2].equals("-") && com.drateto.core.util.FormatUtility.formatStringToDouble(datas[2]) != 0.00)
						model.setAllRate("" + FormatUtility.formatSuffixLen(Double.toString((FormatUtility.formatStringToDouble(lastestprice)
								- FormatUtility.formatStringToDouble(datas[2]))
								/ FormatUtility.formatStringToDouble(datas[2]) * 100), 2));
					else
						model.setAllRate("一");
				}

				result.list.add(model);
			}
		}

		// Paging headers are handled as in parseStockRanking, so both parsers fill totalPages and
		// totalCount the same way.
		if (hd.headers.containsKey("Pages")) {
			result.totalPages = hd.headers.get("Pages");
		}
		if (hd.headers.containsKey("TotalCount")) {
			result.totalCount = hd.headers.get("TotalCount");
		}

		return result;
	}

	/**
	 * Reads one JSON object into one NewShareDetail. TextUtils.isEmpty also catches the empty
	 * string, so "" returns an empty response here instead of throwing as it would in the other
	 * parsers.
	 */
	public static NewShareDetailResponse parseNewShareDetail(String sd) throws JSONException {
		NewShareDetailResponse result = new NewShareDetailResponse();

		if (TextUtils.isEmpty(sd) || sd.equals("{}"))
			return result;

		result.info = new NewShareDetail();

		JSONObject jo = new JSONObject(sd);

		result.info.setSecuabbr(jo.optString("SECUABBR"));
		result.info.setTradingCode(jo.optString("TRADINGCODE"));
		result.info.setApplyCode(jo.optString("APPLYCODE"));
		result.info.setBookStartDateOn(jo.optString("BOOKSTARTDATEON"));
		result.info.setSuccResultNoticeDate(jo.optString("SUCCRESULTNOTICEDATE"));
        result.info.setAllotrateon(jo.optString("ALLOTRATEON"));
        result.info.setListingDate(jo.optString("LISTINGDATE"));
        result.info.setIssuePrice(jo.optString("ISSUEPRICE"));
        result.info.setPeaIssue(jo.optString("PEAISSUE"));
        // The CISSUESHAREPLAN key goes into setIssueSharePlan; keys and setter names are not
        // matched by spelling, so check the pairing before renaming either side.
        result.info.setIssueSharePlan(jo.optString("CISSUESHAREPLAN"));
        result.info.setIssueShareOnPlan(jo.optString("ISSUESHAREONPLAN"));
        result.info.setIssueShare(jo.optString("ISSUESHARE"));
        result.info.setIssueShareOn(jo.optString("ISSUESHAREON"));
		result.info.setCapplyShare(jo.optString("CAPPLYSHARE"));
        result.info.setCapplyPrice(jo.optString("CAPPLYPRICE"));
        // BOARDNAME is stored through setBoradName; the setter keeps that spelling.
        result.info.setBoradName(jo.optString("BOARDNAME"));
        result.info.setComProfile(jo.optString("COMPROFILE"));
        result.info.setBusinessScope(jo.optString("BUSINESSSCOPE"));

        result.info.setRefundDateOn(jo.optString("REFUNDDATEON"));
        result.info.setIssueAllotnOn(jo.optString("ISSUEALLOTNOON"));
        result.info.setLeadUnderwriter(jo.optString("LEADUNDERWRITER"));

		// ISSUEPRICE is read a second time from the same object, so it writes the same value that
		// was stored above.
		result.info.setIssuePrice(jo.optString("ISSUEPRICE"));
		result.info.setCapplyPricePlan(jo.optString("CAPPLYPRICEPLAN"));
		result.info.setCapplySharePlan(jo.optString("CAPPLYSHAREPLAN"));
		result.info.setNewNetRaiseAmt(jo.optString("NEWNETRAISEAMT"));
		result.info.setNewTotRaiseAmt(jo.optString("NEWTOTRAISEAMT"));

		return result;
	}

	/**
	 * Reads only the "sh" array of the root object and collects each element's "date" value in
	 * order, keeping duplicates; a missing date adds an empty string instead of skipping the
	 * entry.
	 */
	public static HolidayResponse parseHolidays(String sd) throws JSONException {
		HolidayResponse result = new HolidayResponse();

		if (sd == null || sd.equals("{}"))
			return result;

		// The list is created before the root is parsed, so valid JSON without a usable "sh" array
		// still gives an empty, non-null list.
		result.info = new ArrayList<>();
		JSONObject jo = new JSONObject(sd);
		JSONArray arr = jo.optJSONArray("sh");
		if (arr != null && arr.length() > 0) {
			String date;
			for(int c = 0; c < arr.length(); c++) {
				// Reuses jo for each element; the root object is no longer needed once the array
				// has been taken from it.
				jo = arr.getJSONObject(c);
				date = jo.optString("date", "");
				result.info.add(date);
			}
		}

		return result;
	}

}
