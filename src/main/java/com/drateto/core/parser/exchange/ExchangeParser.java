/*
 * Turns exchange JSON responses into chart, tick, OHLC and quote response objects. Chart, tick and
 * OHLC parsing start from parseRespData, which unwraps RespData to one row object whose columns
 * are named by a parallel head array. Each column is handled by its head name, and values are
 * formatted with the HttpData headers xsw and cjldw. parseChart also merges its result with the
 * chart that ChartCacheRouter holds for the same stock id and chart type. finishChartResponse then
 * derives price bounds and session length and writes the result back to that cache. Quote and
 * category-sorting parsing share parseItems, which reads flat RespData objects keyed by field
 * name.
 */
package com.drateto.core.parser.exchange;

import android.text.TextUtils;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.bean.TickItem;
import com.drateto.core.bean.exchange.TimeZone;
import com.drateto.core.disklrucache.L;
import com.drateto.core.model.ChartCacheRouter;
import com.drateto.core.network.HttpData;
import com.drateto.core.response.CateSortingResponse;
import com.drateto.core.response.ChartResponse;
import com.drateto.core.response.OHLCResponse;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.TickResponse;
import com.drateto.core.parser.ChartDataParser;
import com.drateto.core.util.FormatUtility;
import com.drateto.core.util.TimeFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so each call depends only on its arguments and the shared ChartCacheRouter
 * singleton.
 */
public class ExchangeParser {

	/**
	 * Last step of parseChart: sets the previous-close float, the price and volume bounds and
	 * totalTimes, normalizes session close times, then stores the response in the cache under
	 * stockId and chartType.
	 */
	private void finishChartResponse(String stockId, String chartType, ChartResponse chartResponse, String reference_price){
		// Ids ending in zce or dce use the previous settlement price as the base; every other id
		// uses the reference price that parseChart passes in.
		if(!TextUtils.isEmpty(stockId)  && (stockId.endsWith("zce")
				|| stockId.endsWith("dce"))){
			chartResponse.preCloceFloat = FormatUtility.formatStringToFloat(chartResponse.preSettlement);
		}else{
			chartResponse.preCloceFloat = FormatUtility.formatStringToFloat(reference_price);
		}

		// Bounds are only recomputed when a reference price exists, so a response without one
		// keeps its default max/min values.
		if(chartResponse.historyItems != null && !TextUtils.isEmpty(reference_price)){
			// The result is read by index: 0 is max close, 1 is min close, 3 is max volume; index
			// 2 is not read here.
			float[] values = ChartDataParser.computeChartBounds(chartResponse.historyItems, chartResponse.preCloceFloat);
			chartResponse.maxClosePrice = values[0];
			chartResponse.minClosePrice = values[1];
			chartResponse.maxVolume = values[3];
		}

		if(chartResponse.tradingTime != null){
			Iterator<Map.Entry<String, List<TimeZone>>> ite = chartResponse.tradingTime.entrySet().iterator();
			// only the first trading day's sessions are used to size the chart
			if(ite.hasNext()){
				Map.Entry<String, List<TimeZone>> entry = ite.next();
				List<TimeZone> timeZoneList = entry.getValue();

				// Adds the minutes of each session of that day, for example 0930 to 1130 plus 1300
				// to 1500 gives 120 + 120 = 240.
				int size = 0;
				int sum = 0;
				if(timeZoneList != null && !timeZoneList.isEmpty()){
					size = timeZoneList.size();
					for(TimeZone timeZone : timeZoneList){
						sum += calcTradingMinutes(timeZone.getOpenTime(), timeZone.getCloseTime());
					}
				}
				// One extra slot per day, then multiplied by the number of days. Using the example
				// above, 241 slots per day over five days gives totalTimes 1205.
				int singleDayTimes = sum + 1;

				singleDayTimes *= chartResponse.tradingTime.size();
				// A zero product is replaced by 1, so totalTimes is never zero.
				if(singleDayTimes == 0){
					singleDayTimes = 1;
				}
				chartResponse.totalTimes = singleDayTimes;

				// Wrapped on its own because historyItems can be null here; a failure in logging
				// must not skip the normalization and caching below.
				try {
					L.i("ExchangeParser", "parserChart= " + singleDayTimes + " size= " + size + " " + chartResponse.tradingTime.size() + " " + chartResponse.historyItems.size());
				}catch (Exception e){
					L.printStackTrace(e);
				}
			}

			// Runs after totalTimes is computed because normalizeCloseTime rewrites closeTime to a
			// date without a time part, and calcTradingMinutes would then read the close as 0000.
			Iterator<Map.Entry<String, List<TimeZone>>> zoneIterator = chartResponse.tradingTime.entrySet().iterator();
			while(zoneIterator.hasNext()){
				Map.Entry<String, List<TimeZone>> entry = zoneIterator.next();
				List<TimeZone> timeZoneList = entry.getValue();
				if(timeZoneList == null || timeZoneList.isEmpty()){
					continue;
				}
				for(TimeZone timeZone : timeZoneList){
					normalizeCloseTime(timeZone);
				}
			}
		}

		// The cache written here is what the next parseChart call for the same stock and chart
		// type merges with.
		ChartCacheRouter.getInstance().putChartResponseByType(stockId, chartResponse, chartType);
	}

	/**
	 * Returns RespData[0][0] as an object, or null when the text is empty or either array level is
	 * missing or empty. Malformed JSON throws JSONException to the caller.
	 */
	private JSONObject parseRespData(String json) throws JSONException{
		if(TextUtils.isEmpty(json)){
			return null;
		}

		JSONObject jsonResult = new JSONObject(json);
		JSONArray resp_data = jsonResult.optJSONArray("RespData");
		if(resp_data == null || resp_data.length() == 0){
			return null;
		}

		JSONArray resp_data_array = resp_data.optJSONArray(0);
		if(resp_data_array == null || resp_data_array.length() == 0){
			return null;
		}

		return resp_data_array.optJSONObject(0);
	}

	/**
	 * Reads the current day's chart from the response, merges it with the cached chart for this
	 * stock and type, then finishes and caches it. Returns an empty response when the structure is
	 * incomplete, and never returns null.
	 */
	public ChartResponse parseChart(HttpData httpData, String chartType){
		ChartResponse chartResponse = new ChartResponse();
		try{
			JSONObject resp_data = parseRespData(httpData.data);
			// Each check below returns the freshly created response, with no history, when a level
			// of the structure is missing or empty.
			if(resp_data == null){
				ChartCacheRouter.getInstance().getChartResponseByType(httpData.stockid, chartType);
				return chartResponse;
			}

			JSONArray resp_data_data = resp_data.optJSONArray("data");
			if(resp_data_data == null || resp_data_data.length() == 0){
				ChartCacheRouter.getInstance().getChartResponseByType(httpData.stockid, chartType);
				return chartResponse;
			}

			JSONArray resp_data_head = resp_data.optJSONArray("head");
			if(resp_data_head == null || resp_data_head.length() == 0){
				ChartCacheRouter.getInstance().getChartResponseByType(httpData.stockid, chartType);
				return chartResponse;
			}

			JSONArray object_data = resp_data_data.optJSONArray(0);
			if(object_data == null || object_data.length() == 0){
				ChartCacheRouter.getInstance().getChartResponseByType(httpData.stockid, chartType);
				return chartResponse;
			}

			// The header value is reused for every price formatted in this call.
			String s_xsw = httpData.headers.get("xsw");
			String current_day = "";
			String reference_price = null;

			// Created before the head loops because parseChartData and parseTradingTime write into
			// these collections.
			chartResponse.referencePrice = new ConcurrentHashMap<>();
			chartResponse.dayList = new ArrayList<>();
			chartResponse.tradingTime = new HashMap<>();
			chartResponse.historyItems = new CopyOnWriteArrayList<>();

			// First pass, in head order. JiaoYiShiJianDuan stores its sessions under current_day
			// as it stands at that moment, so its key depends on whether RiQi appeared earlier in
			// the head.
			for(int i = 0; i < resp_data_head.length(); i++){
				String key = resp_data_head.optString(i);
				if(TextUtils.isEmpty(key)){
					continue;
				}

				switch(key){
					case "LiShiFenShi":
						parseChartData(chartResponse, object_data, i, httpData);
						break;
					case "JiHeJingJiaDianShu":
						chartResponse.pointNumber = object_data.optString(i);
						break;
					case "ZuoRiJieSuanJia":
						chartResponse.preSettlement = object_data.optString(i);
						chartResponse.preSettlement = FormatUtility.formatExchangePrice(chartResponse.preSettlement, s_xsw);
						break;
					case "JiaoYiShiJianDuan":
						parseTradingTime(chartResponse, object_data, current_day, i);
						break;
					case "ZuoShou":
						reference_price = FormatUtility.formatExchangePrice(object_data.optString(i), s_xsw);
						break;
					case "RiQi":
						current_day = object_data.optString(i);
						break;
				}
			}


			// Same zce/dce rule as finishChartResponse: those markets use the previous settlement
			// price as the day's reference price.
			if(!TextUtils.isEmpty(httpData.stockid)  && (httpData.stockid.endsWith("zce")
					|| httpData.stockid.endsWith("dce"))){
				reference_price = chartResponse.preSettlement;
			}

			// A null reference price is stored as an empty string so the map always has an entry
			// for the current day.
			chartResponse.referencePrice.put(current_day, reference_price == null ? "" : reference_price);
			// Second pass, run after the first, so reference_price, dayList and historyItems from
			// the first pass are ready before the Data column is merged.
			for(int i = resp_data_head.length() - 1; i >= 0; i--){
				String key = resp_data_head.optString(i);
				if(TextUtils.isEmpty(key)){
					continue;
				}

				switch(key){
					case "Data":
						CopyOnWriteArrayList<OHLCItem> items = parseOhlcList("yyyyMMddHHmm", reference_price, object_data, i, httpData);

						// The cached chart decides how today's items are combined: appended to
						// fresh history, appended to the cached history, or used alone after the
						// cache is dropped.
						ChartResponse cached = ChartCacheRouter.getInstance().getChartResponseByType(httpData.stockid, chartType);

						// With no new items, a cached chart replaces the new response entirely, so
						// the caller sees the previous data.
						if(items == null || items.isEmpty()){
							if(cached != null){
								chartResponse = cached;
							}
							break;
						}

						// First load for this stock and type: today's items are appended to
						// whatever LiShiFenShi history was parsed in the first pass.
						if(cached == null){
							try {
								chartResponse.historyItems = ChartDataParser.mergeHistory(chartResponse.historyItems, items);
							} catch (Exception e){
								L.printStackTrace(e);
							} finally {
								// Items are cleared once merging is done, whether or not the merge
								// threw.
								if(items != null){
									items.clear();
								}
							}
							break;
						}

						// The cases below are checked in order: cached chart has no days, new
						// response has no days, last days differ, last days match. Each case ends
						// the Data branch with break or return.
						try{
							//检查复盘资料是否属于同一天
							if(cached.dayList == null || cached.dayList.isEmpty()){
								// Cached history becomes the base when present. Five-day charts
								// also take the cached sessions, and putAll lets cached days
								// overwrite new days with the same key.
								chartResponse.historyItems = cached.historyItems == null ? ChartDataParser.mergeHistory(chartResponse.historyItems, items) : ChartDataParser.mergeHistory(cached.historyItems, items);
								switch(chartType){
									case "ChartTypeFiveDay":
										if(chartResponse.tradingTime == null){
											chartResponse.tradingTime = cached.tradingTime;
										}else{
											if(cached.tradingTime != null){
												chartResponse.tradingTime.putAll(cached.tradingTime);
											}
										}
										break;
								}
								break;
							}

							// The new response has no day list of its own, so it adopts the cached
							// one after merging.
							if(chartResponse.dayList == null || chartResponse.dayList.isEmpty()){
								chartResponse.historyItems = cached.historyItems == null ? ChartDataParser.mergeHistory(chartResponse.historyItems, items) : ChartDataParser.mergeHistory(cached.historyItems, items);
								switch(chartType){
									case "ChartTypeFiveDay":
										if(chartResponse.tradingTime == null){
											chartResponse.tradingTime = cached.tradingTime;
										}else{
											if(cached.tradingTime != null){
												chartResponse.tradingTime.putAll(cached.tradingTime);
											}
										}
										break;
								}
								chartResponse.dayList = cached.dayList;
								break;
							}

							// Compares only the last day of each list. A different last day means
							// the cached chart belongs to another session, so the cache entry is
							// removed.
							if(!cached.dayList.get(cached.dayList.size() - 1).equals(chartResponse.dayList.get(chartResponse.dayList.size() - 1))){
								switch(chartType){
									case "ChartTypeFiveDay":
										ChartCacheRouter.getInstance().removeChartResponseByType(httpData.stockid, chartType);
										// Five-day charts return here without finishChartResponse,
										// so bounds and totalTimes are not computed and nothing is
										// written back to the cache.
										return chartResponse;
									default:
										ChartCacheRouter.getInstance().removeChartResponseByType(httpData.stockid, chartType);
										// Other chart types rebuild from this response's own
										// history plus today's items, ignoring the dropped cache.
										chartResponse.historyItems = ChartDataParser.mergeHistory(chartResponse.historyItems, items);
										break;
								}
								break;
							}
							// Same last day: today's items extend the cached history. Five-day
							// charts also merge sessions and add any cached days missing from the
							// new list, keeping the new list's order first.
							chartResponse.historyItems = cached.historyItems == null ? ChartDataParser.mergeHistory(chartResponse.historyItems, items) : ChartDataParser.mergeHistory(cached.historyItems, items);
							switch(chartType){
								case "ChartTypeFiveDay":
									if(chartResponse.tradingTime == null){
										chartResponse.tradingTime = cached.tradingTime;
									}else{
										if(cached.tradingTime != null){
											chartResponse.tradingTime.putAll(cached.tradingTime);
										}
									}
									for(String entry : cached.dayList){
										if(!chartResponse.dayList.contains(entry)){
											chartResponse.dayList.add(entry);
										}
									}
									break;
							}
						}catch(Exception e){
							L.printStackTrace(e);
						}finally{
							if(items != null){
								items.clear();
							}
						}

						break;
				}
			}

			// Ensures the day just parsed is listed, even when the merge took its day list from
			// the cache.
			if(!chartResponse.dayList.contains(current_day)){
				chartResponse.dayList.add(current_day);
			}

			finishChartResponse(httpData.stockid, chartType, chartResponse, reference_price);
		}catch(Exception e){
			L.printStackTrace(e);
		}finally{
			// Returning from finally makes chartResponse the result on every path, including after
			// a caught exception.
			return chartResponse;
		}
	}

	/**
	 * Reads the sessions table at column i (its own head and data rows) into TimeZone objects and
	 * stores the list under current_day, replacing any list already stored for that day.
	 */
	private void parseTradingTime(ChartResponse chartResponse, JSONArray object_data, String current_day, int i) {
		JSONObject data = object_data.optJSONObject(i);
		if(data == null){
			return;
		}

		JSONArray head = data.optJSONArray("head");
		if(head == null || head.length() == 0){
			return;
		}

		JSONArray rows = data.optJSONArray("data");
		if(rows == null || rows.length() == 0){
			return;
		}

		List<TimeZone> list = new ArrayList<>();
		for(int j = 0; j < rows.length(); j++){
			JSONArray row = rows.optJSONArray(j);
			if(row == null || row.length() == 0){
				continue;
			}

			// A row with none of the four known columns still yields an empty TimeZone, which is
			// added to the list.
			TimeZone timeZone = new TimeZone();
			for(int k = 0; k < head.length(); k++){
				String key = head.optString(k);
				if(TextUtils.isEmpty(key)){
					continue;
				}
				String value = row.optString(k);
				switch(key){
					case "KaiShiShiJian":
						timeZone.setOpenHhMm(value);
						break;
					case "JieShuShiJian":
						timeZone.setCloseHhMm(value);
						break;
					case "KaiShiRiQi":
						timeZone.setOpenTime(value);
						break;
					case "JieShuRiQi":
						timeZone.setCloseTime(value);
						break;
				}
			}

			list.add(timeZone);
		}

		chartResponse.tradingTime.put(current_day, list);
	}

	/**
	 * Parses the LiShiFenShi column: each row is one past day with its date, previous close,
	 * minute rows and sessions. Minute items are appended to historyItems in row order.
	 */
	private void parseChartData(ChartResponse chartResponse, JSONArray object_data, int i, HttpData httpData) {
		JSONObject data = object_data.optJSONObject(i);
		if(data == null){
			return;
		}

		JSONArray head = data.optJSONArray("head");
		if(head == null){
			return;
		}

		JSONArray rows = data.optJSONArray("data");
		if(rows == null){
			return;
		}

		String xsw = httpData.headers.get("xsw");
		// Both passes walk the head from the last column to the first.
		int last = head.length() - 1;
		for(int j = 0; j < rows.length(); j++){
			JSONArray row = rows.optJSONArray(j);
			if(row == null || row.length() == 0){
				continue;
			}

			String referencePrice = "";
			String datetime = "";

			// First pass over the row only picks the date and previous close, so the second pass
			// has them whatever the column order.
			for(int k = last; k >= 0; k--){
				String key = head.optString(k);
				if(TextUtils.isEmpty(key)){
					continue;
				}

				switch(key){
					case "RiQi":
						datetime = row.optString(k);
						// Every row's date is appended without a duplicate check; parseChart later
						// adds current_day only if absent.
						chartResponse.dayList.add(datetime);
						break;
					case "ZuoShou":
						referencePrice = FormatUtility.formatExchangePrice(row.optString(k), xsw);
						break;
				}
			}


			// Keyed by the row's date, or by an empty string when the row has no RiQi column.
			chartResponse.referencePrice.put(datetime, referencePrice);
			for(int k = last; k >= 0; k--){
				String key = head.optString(k);
				if(TextUtils.isEmpty(key)){
					continue;
				}

				switch(key){
					case "Rows":
						// Each minute item of this day carries that day's previous close as its
						// reference price.
						CopyOnWriteArrayList<OHLCItem> items = parseOhlcList("yyyyMMddHHmm", referencePrice, row, k, httpData);
						if(items == null || items.isEmpty()){
							break;
						}
						chartResponse.historyItems.addAll(items);
						break;
					case "JiaoYiShiJianDuan":
						parseTradingTime(chartResponse, row, datetime, k);
						break;
				}
			}
		}
	}

	/**
	 * Returns the OHLC items of the table at column i, or null when the object, its data rows or
	 * its head are missing or empty. Callers treat null and an empty list alike.
	 */
	private CopyOnWriteArrayList<OHLCItem> parseOhlcList(String formatPattern, String reference_price, JSONArray object_data, int i, HttpData httpData) {
		JSONObject data = object_data.optJSONObject(i);
		if(data == null){
			return null;
		}

		JSONArray rows = data.optJSONArray("data");
		if(rows == null || rows.length() == 0){
			return null;
		}

		JSONArray head = data.optJSONArray("head");
		if(head == null || head.length() == 0){
			return null;
		}

		CopyOnWriteArrayList<OHLCItem> ohlcList = new CopyOnWriteArrayList<>();
		fillOhlcItems(reference_price, ohlcList, rows, head, formatPattern, httpData);
		return ohlcList;
	}

	/**
	 * Builds one OHLCItem per non-empty row, mapping each column by its head name; unknown columns
	 * are ignored.
	 */
	private void fillOhlcItems(String reference_price, CopyOnWriteArrayList<OHLCItem> ohlcList, JSONArray rows, JSONArray head, String formatPattern, HttpData httpData) {
		String xsw = httpData.headers.get("xsw");
		String cjldw = httpData.headers.get("cjldw");
		for(int r = 0; r < rows.length(); r++){
			JSONArray row = rows.optJSONArray(r);
			if(row == null || row.length() == 0){
				continue;
			}
			OHLCItem item = new OHLCItem();
			// Default reference price for every item; a JieSuanJia column can override it below.
			item.reference_price = reference_price;
			for(int c = 0; c < head.length(); c++){
				String key = head.optString(c);
				if(TextUtils.isEmpty(key)){
					continue;
				}

				String value;
				// Amount and volume columns are read with optLong, so a number becomes
				// whole-number text and a non-numeric value becomes 0.
				if(key.contains("ChengJiaoE") || key.contains("ChengJiaoLiang")){
					value = "" + row.optLong(c);
				}else{
					value = row.optString(c);
				}

				switch(key){
					case "ShiJian":
						item.datetime = TimeFormatUtil.formatTime(value, formatPattern);
						// Only a formatted value longer than 12 characters is split: a
						// 14-character value keeps its first 8 characters in datetime and moves
						// the last 6 to time.
						if(item.datetime.length() > 12){
							item.time = item.datetime.substring(8, item.datetime.length());
							item.datetime = item.datetime.substring(0, 8);
						}
						break;
					case "KaiPanJia":
						item.openPrice = FormatUtility.formatExchangePrice(value, xsw);
						break;
					case "ZuiGaoJia":
						item.highPrice = FormatUtility.formatExchangePrice(value, xsw);
						break;
					case "ZuiDiJia":
						item.lowPrice = FormatUtility.formatExchangePrice(value, xsw);
						break;
					// Both column names fill closePrice; if a row has both, the one later in the
					// head wins.
					case "ShouPanJia":
					case "ChengJiaoJia":
						item.closePrice = FormatUtility.formatExchangePrice(value, xsw);
						break;
					case "JieSuanJia":
						String api = httpData.api;
						// The settlement price replaces the reference price only for responses
						// from this API path.
						if(api.equals("/giservice/line")){
							item.reference_price = FormatUtility.formatExchangePrice(value, xsw);
						}
						break;
					case "ChiCang":
						item.openInterest = FormatUtility.formatExchangeVolume(value, cjldw);
						break;
					case "ChengJiaoLiang":
						item.tradeVolume = FormatUtility.formatExchangeVolume(value, cjldw);
						break;
					case "ChengJiaoE":
						// Stored as the whole-number text produced above, without exchange
						// formatting.
						item.transaction_price = value;
						break;
					case "JunJia":
						item.averagePrice = FormatUtility.formatExchangePrice(value, xsw);
						break;
				}
			}

			ohlcList.add(item);
		}
	}

	/**
	 * Returns the minutes between two values that start with an 8-character date and may be
	 * followed by HHmm; a value with no time part counts as 0000. Each value must be at least 8
	 * characters long, or substring throws.
	 */
	private int calcTradingMinutes(String fromTime, String toTime) {
		String fromDate = fromTime.substring(0, 8);
		String toDate = toTime.substring(0, 8);
		
		String fromStr = fromTime.length() <= 8 ? "0000" : fromTime.substring(8, fromTime.length());
		String toStr = toTime.length() <= 8 ? "0000" : toTime.substring(8, toTime.length());
		
		// When the dates differ, 2400 is added to the close time through FormatUtility.add so that
		// it is compared on the same hour scale as the open.
		if(!fromDate.equals(toDate)){
			toStr = FormatUtility.add(toStr, "2400");
		}
		
		String fromHour = fromStr.substring(0, 2);
		String toHour = toStr.substring(0, 2);
		String fromMinute = fromStr.substring(2, 4);
		String toMinute = toStr.substring(2, 4);
		
		// Example with one date: open 0930 and close 1130 give (11 - 9) * 60 + 30 - 30 = 120.
		return (Integer.parseInt(toHour) - Integer.parseInt(fromHour)) * 60 + Integer.parseInt(toMinute) - Integer.parseInt(fromMinute);
	}
	
	/**
	 * Rolls a same-date close hour of 24 or more into the next date and rewrites the session.
	 * closeHhMm gets HHmm, and closeTime gets the date alone.
	 */
	private void normalizeCloseTime(TimeZone timeZone) {
		String openTime = timeZone.getOpenTime();
		String closeTime = timeZone.getCloseTime();

		String openDate = openTime.substring(0, 8);
		String closeDate = closeTime.substring(0, 8);
		String closeStr = closeTime.length() <= 8 ? "0000" : closeTime.substring(8, closeTime.length());
		String closeHour = closeStr.substring(0, 2);
		String closeMinute = closeStr.substring(2, 4);

		// a close hour of 24 or more rolls over into the next day
		if(openDate.equals(closeDate)){
			// Only same-date sessions are touched; sessions whose dates already differ keep their
			// values.
			int hour = FormatUtility.formatStringToInt(closeHour);
			if(FormatUtility.formatStringToInt(closeHour) >= 24){
				closeHour = "" + (hour - 24);
				closeHour = closeHour.length() == 1 ? ("0" + closeHour) : TextUtils.isEmpty(closeHour) ? "00" : closeHour;
				closeDate = FormatUtility.addOneDay(closeDate);
			}
			// Example: a close time part of 2530 becomes hour 01, so closeHhMm is 0130 and the
			// date advances by one day. Without rollover the hour is kept as it was.
			timeZone.setCloseHhMm(closeHour + closeMinute);
			timeZone.setCloseTime(closeDate);
		}
	}

	/**
	 * Returns null when the structure or its Data table is missing. On a caught exception it still
	 * returns the partly filled result with the stock code set.
	 */
	public TickResponse parseTick(HttpData httpData){
		TickResponse result = new TickResponse();
		try{
			JSONObject resp_data = parseRespData(httpData.data);
			if(resp_data == null){
				return null;
			}

			JSONArray resp_data_data = resp_data.optJSONArray("data");
			if(resp_data_data == null || resp_data_data.length() == 0){
				return null;
			}

			JSONArray resp_data_head = resp_data.optJSONArray("head");
			if(resp_data_head == null || resp_data_head.length() == 0){
				return null;
			}

			JSONArray object_data = resp_data_data.optJSONArray(0);
			if(object_data == null || object_data.length() == 0){
				return null;
			}

			// Scans the head from the last column for Data; an incomplete Data table ends the call
			// with null.
			for(int i = resp_data_head.length() - 1; i >= 0; i--){
				String lines = resp_data_head.optString(i);
				if(TextUtils.isEmpty(lines)){
					continue;
				}

				switch(lines){
					case "Data":
						JSONObject data = object_data.optJSONObject(i);
						if(data == null){
							return null;
						}

						JSONArray rows = data.optJSONArray("data");
						if(rows == null || rows.length() == 0){
							return null;
						}

						JSONArray head = data.optJSONArray("head");
						if(head == null || head.length() == 0){
							return null;
						}

						// The list is created only after the table has passed every check, so
						// tickItems stays null when no Data column is found.
						result.tickItems = new ArrayList<>();
						fillTickItems(result.tickItems, rows, head, httpData);
						break;
				}
			}
		}catch(Exception e){
			L.printStackTrace(e);
		}

		// header params hold the first and last tick timestamps
		if(result.tickItems != null && !result.tickItems.isEmpty()){
			String init_time = "";
			String key = "";
			// Because fillTickItems reverses the rows, item 0 is the response's last row. Rows
			// with timestamps A, B, C give the list C, B, A and headerParams "C,A".
			TickItem tmp = result.tickItems.get(0);
			init_time = tmp != null ? tmp.getTimeStamp() : "";
			key += init_time;

			key += ",";

			tmp = result.tickItems.get(result.tickItems.size() - 1);
			init_time = tmp != null ? tmp.getTimeStamp() : "";
			key += init_time;

			result.headerParams = key;
		}

		result.code = httpData.stockid;
		return result;
	}
	
	/**
	 * Appends one TickItem per non-empty row, walking rows from last to first, so the list is in
	 * the reverse of the response order.
	 */
	private void fillTickItems(List<TickItem> tickItems, JSONArray rows, JSONArray head, HttpData httpData) {
		String cjldw = httpData.headers.get("cjldw");
		String xsw = httpData.headers.get("xsw");

		for(int r = rows.length() - 1; r >= 0; r--){
			JSONArray row = rows.optJSONArray(r);
			if(row == null || row.length() == 0){
				continue;
			}

			TickItem item = new TickItem();
			for(int c = 0; c < head.length(); c++){
				String key = head.optString(c);
				if(TextUtils.isEmpty(key)){
					continue;
				}

				String value = row.optString(c);
				switch(key){
					case "ShiJian":
						item.setTimeStamp(value);
						// The raw timestamp is kept as is, and a separate copy is formatted with
						// the HHmmss pattern for display.
						item.setTransactionTime(TimeFormatUtil.formatTime(value, "HHmmss"));
						break;
					case "ChengJiaoJia":
						item.setTransactionPrice(FormatUtility.formatExchangePrice(value, xsw));
						break;
					case "DanCiChengJiaoLiang":
						item.setSingleVolume(FormatUtility.formatExchangeVolume(value, cjldw));
						break;
					case "MaiMaiFangXiang":
						if(!TextUtils.isEmpty(value)){
							// A value of 0 marks the tick S and any other non-empty value marks it
							// B; an empty value leaves the status unset.
							item.setTransactionStatus("0".equals(value) ? "S" : "B");
						}
						break;
				}
			}

			tickItems.add(item);
		}
	}

	/**
	 * Same unwrapping as parseTick, but the caller chooses the time pattern and items get no
	 * reference price unless a JieSuanJia column sets one. A caught exception returns the response
	 * with historyItems possibly null.
	 */
	public OHLCResponse parseOhlc(HttpData httpData, String timeFormat){
		OHLCResponse ohlcResponse = new OHLCResponse();
		try{

			JSONObject resp_data = parseRespData(httpData.data);
			if(resp_data == null){
				return null;
			}

			JSONArray resp_data_data = resp_data.optJSONArray("data");
			if(resp_data_data == null || resp_data_data.length() == 0){
				return null;
			}

			JSONArray resp_data_head = resp_data.optJSONArray("head");
			if(resp_data_head == null || resp_data_head.length() == 0){
				return null;
			}

			JSONArray object_data = resp_data_data.optJSONArray(0);
			if(object_data == null || object_data.length() == 0){
				return null;
			}

			for(int i = resp_data_head.length() - 1; i >= 0; i--){
				String lines = resp_data_head.optString(i);
				if(TextUtils.isEmpty(lines)){
					continue;
				}

				switch(lines){
					// The Obj column is recognised but ignored.
					case "Obj":
						break;
					case "Data":
						ohlcResponse.historyItems = parseOhlcList(timeFormat, null, object_data, i, httpData);
						break;
				}
			}

		} catch (Exception e){
			L.printStackTrace(e);
		}
		return ohlcResponse;
	}


    /**
     * Sets the direction flag from the sign of value and stores it unsigned and formatted to two
     * decimals in changeRate.
     */
    private void setChangeFlagAndRate(String value, QuoteItem item) {

        try {
            float floatChange = Float.parseFloat(value);
            // Zero gives "=", positive "+", negative "-"; for example "-1.5" gives "-".
            item.upDownFlag = floatChange == 0F ? "=" : floatChange > 0F? "+" : "-";
            item.changeRate = FormatUtility.removeChangeFlag(value);
            item.changeRate = FormatUtility.format(item.changeRate, 2);
        } catch (Exception ignored) {
            // Any parse failure, including a null or non-numeric value, marks the item "!" with a
            // 0.00 rate.
            item.upDownFlag = "!";
            item.changeRate = "0.00";
        }
    }

    /**
     * Reads each RespData object into a QuoteItem for the given market. Returns null for empty
     * text, an empty RespData, or any exception; objects that are not JSON objects or have no
     * fields are skipped.
     */
    private ArrayList<QuoteItem> parseItems(
            String json, String market) {

        try {
            if (TextUtils.isEmpty(json)) return null;
            ArrayList<QuoteItem> quoteItems;

            JSONObject jo = new JSONObject(json);
            JSONArray jaItems = jo.optJSONArray("RespData");
            if (jaItems == null || jaItems.length() == 0) return null;

            quoteItems = new ArrayList<>();
            for (int i = 0; i < jaItems.length(); i++) {
                JSONObject joItem = jaItems.optJSONObject(i);
                if (joItem == null) continue;
                JSONArray jaItemFields = joItem.names();
                if (jaItemFields == null || jaItemFields.length() == 0) continue;

                QuoteItem item = new QuoteItem();
                // Read before the field loop because every price and volume below is formatted
                // with these two values, whatever order names() returns the keys in.
                item.decimal = joItem.optString("XiaoShuWei");
                item.volumeUnit = joItem.optString("ChengJiaoLiangDanWei");
                // Order book levels 1 to 5 go into these lists by index.
                item.buyPrices = new ArrayList<>();
                item.buyVolumes = new ArrayList<>();
                item.sellPrices = new ArrayList<>();
                item.sellVolumes = new ArrayList<>();
                for (int j = 0; j < jaItemFields.length(); j++) {
                    String key = jaItemFields.optString(j);
                    String value;
                    if (TextUtils.isEmpty(key)) continue;
                    // Amount and volume fields go through optLong, so a non-numeric value becomes
                    // 0.
                    if (key.contains("ChengJiaoE") || key.contains("ChengJiaoLiang"))
                        value = joItem.optLong(key) + "";
                    else
                        value = joItem.optString(key);
                    switch (key) {
                        case "Obj":
                            // The id joins the raw Obj value and the market with a dot.
                            item.id = value + "." + market;
                            item.market = market;
                            item.subtype = "";
                            break;
                        case "ShiJian":
                            // Only a positive numeric time is parsed; zero or non-numeric leaves
                            // datetime unset.
                            if (FormatUtility.formatStringToLong(value) > 0)
                                item.datetime = TimeFormatUtil.parseDateTime(value, "yyyyMMddHHmmss");
                            break;
                        case "ChengJiaoE":
                            item.amount = value;
                            break;
                        case "ZhangFu":
                            // Which change fields apply depends on the market: fe and gi use
                            // ZhangFu and ZhangDie, while dce and zce use the settlement-based
                            // JieSuanZhangFu and JieSuanZhangDie.
                            if ("fe".equals(market) || "gi".equals(market)) {
                                setChangeFlagAndRate(value, item);
                            }
                            break;
                        case "JieSuanZhangFu":
                            if ("dce".equals(market) || "zce".equals(market)) {
                                setChangeFlagAndRate(value, item);
                            }
                            break;
                        case "JieSuanZhangDie":
                            if ("dce".equals(market) || "zce".equals(market)) {
                                item.change = FormatUtility.formatExchangePrice(value, item.decimal);
                                // Positive changes get an explicit "+"; zero and negative values
                                // are kept as formatted.
                                if (FormatUtility.formatStringToFloat(item.change) > 0)
                                    item.change = "+" + item.change;
                            }
                            break;
                        case "ZhangDie":
                            if ("fe".equals(market) || "gi".equals(market)) {
                                item.change = FormatUtility.formatExchangePrice(value, item.decimal);
                                if (FormatUtility.formatStringToFloat(item.change) > 0)
                                    item.change = "+" + item.change;
                            }
                            break;
                        case "ZuiDiJia":
                            item.lowPrice = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "ZuiGaoJia":
                            item.highPrice = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "ZuiXinJia":
                            item.lastPrice = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "ZhongWenJianCheng":
                            item.name = value;
                            break;
                        case "ChengJiaoLiang":
                            item.volume = FormatUtility.formatExchangeVolume(value, item.volumeUnit);
                            break;
                        case "ZuoShou":
                            item.preClosePrice = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "KaiPanJia":
                            item.openPrice = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "JunJia":
                            item.averageValue = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "ZhenFu":
                            item.amplitudeRate = value;
                            break;
                        case "WaiPan":
                            item.buyVolume = FormatUtility.formatExchangeVolume(FormatUtility.removeChangeFlag(value), item.volumeUnit);
                            break;
                        case "NeiPan":
                            item.sellVolume = FormatUtility.formatExchangeVolume(FormatUtility.removeChangeFlag(value), item.volumeUnit);
                            break;
                        case "ChiCang":
                            item.openInterest = FormatUtility.formatExchangeVolume(value, item.volumeUnit);
                            break;
                        case "RiZeng":
                            item.position_chg = FormatUtility.formatExchangeVolume(value, item.volumeUnit);
                            break;
                        case "XianShou":
                            item.nowVolume = FormatUtility.formatExchangeVolume(value, item.volumeUnit);
                            break;
                        case "DieTing":
                            item.limitDown = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "ZhangTing":
                            item.limitUP = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "JieSuanJia":
                            item.settlement = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "ZuoRiJieSuanJia":
                            item.preSettlement = FormatUtility.formatExchangePrice(value, item.decimal);
                            item.srcPreClosePrice = item.preSettlement;
                            break;
                        case "WeiBi":
                            item.orderRatio = value;
                            break;
                        case "WeiCha":
                            item.entrustDiff = value;
                            break;
                        case "ZengCang":
                            item.masukura = FormatUtility.formatExchangeVolume(value, item.volumeUnit);
                            break;
                        // Level 1 also fills the single best-price field alongside the list.
                        case "WeiTuoMaiRuJia1":
                            item.buyPrice = FormatUtility.formatExchangePrice(value, item.decimal);
                            item.buyPrices.add(0, item.buyPrice);
                            break;
                        case "WeiTuoMaiRuJia2":
                            // add(index, ...) needs the lower levels to be present already;
                            // otherwise it throws, and the catch below makes the whole call return
                            // null.
                            item.buyPrices.add(1, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiRuJia3":
                            item.buyPrices.add(2, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiRuJia4":
                            item.buyPrices.add(3, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiRuJia5":
                            item.buyPrices.add(4, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiRuLiang1":
                            item.buyVolumes.add(0, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiRuLiang2":
                            item.buyVolumes.add(1, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiRuLiang3":
                            item.buyVolumes.add(2, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiRuLiang4":
                            item.buyVolumes.add(3, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiRuLiang5":
                            item.buyVolumes.add(4, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiChuJia1":
                            item.sellPrice = FormatUtility.formatExchangePrice(value, item.decimal);
                            item.sellPrices.add(0, item.sellPrice);
                            break;
                        case "WeiTuoMaiChuJia2":
                            item.sellPrices.add(1, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiChuJia3":
                            item.sellPrices.add(2, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiChuJia4":
                            item.sellPrices.add(3, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiChuJia5":
                            item.sellPrices.add(4, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiChuLiang1":
                            item.sellVolumes.add(0, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiChuLiang2":
                            item.sellVolumes.add(1, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiChuLiang3":
                            item.sellVolumes.add(2, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiChuLiang4":
                            item.sellVolumes.add(3, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiChuLiang5":
                            item.sellVolumes.add(4, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                    }
                }
                // srcPreClosePrice is only set from ZuoRiJieSuanJia; when that is missing or not
                // numeric, the previous close is used instead.
                if (!FormatUtility.couldNum(item.srcPreClosePrice))
                    item.srcPreClosePrice = item.preClosePrice;
                // Checked after the loop, so a zero last price overrides any flag set from the
                // change fields.
                if (FormatUtility.isZero(item.lastPrice))
                    item.upDownFlag = "!";
                quoteItems.add(item);
            }
            return quoteItems;
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return null;
    }

    /**
     * The response's quoteItems is null whenever parseItems fails or finds nothing.
     */
    public QuoteResponse parseQuote(String json, String market) {

        QuoteResponse response = new QuoteResponse();
        response.quoteItems = parseItems(json, market);
        return response;
    }

    /**
     * Parses the items as parseQuote does, then reads the same JSON again only for the total
     * count.
     */
    public CateSortingResponse parseCateSorting(String json, String market) {

        CateSortingResponse response = new CateSortingResponse();
        response.list = parseItems(json, market);
        try {
            JSONObject jo = new JSONObject(json);
            // optInt returns 0 when TotalCount is absent or not numeric.
            response.totalNumber = String.valueOf(jo.optInt("TotalCount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
}
