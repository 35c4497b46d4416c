/*
 * Parses candlestick JSON holding code, total, begin, end and a "kline" array of rows into an
 * OHLCResponse. Each row's columns are mapped by position onto fieldNames, and prices and volume
 * are formatted by exchange and subtype through the BasePriceFormatter helpers. Any exception is
 * logged and the response is returned with whatever was parsed up to that point.
 */
package com.drateto.core.parser;

import com.drateto.core.OHLCItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.response.OHLCResponse;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OHLCParser extends BasePriceFormatter{
		/**
		 * The column order of every kline row must match this array; a row with more than eight
		 * values throws on fieldNames[j], and the outer catch then stops parsing there.
		 */
		private String []fieldNames = new String[]{
				"date","open","high","low","close","volume","amount","prevClose"
		};

	/**
	 * K线数据各列对应的字段名
	 */
	public String[] getFieldNames(){
		return fieldNames;
	}

	public OHLCResponse parseOHLC(String json,String exchange,String spf){
		OHLCResponse response = new OHLCResponse();
		try {
			JSONObject jsonObject = new JSONObject(json);
			response.code = jsonObject.optString("code");
			response.total = jsonObject.optInt("total");
			response.begin = jsonObject.optInt("begin");
			response.end = jsonObject.optInt("end");
			JSONArray kline = jsonObject.optJSONArray("kline");
			if(kline != null && kline.length() > 0){
				// historyItems stays null when kline is absent or empty.
				response.historyItems = new CopyOnWriteArrayList<>();
				for (int i = 0; i < kline.length(); i++) {
					OHLCItem item = new OHLCItem();
					JSONArray ohlcJSONArray = kline.optJSONArray(i);
					for (int j = 0; j < ohlcJSONArray.length(); j++) {
						String value = ohlcJSONArray.optString(j);
						switch (fieldNames[j]){
							case "date":
								try {
									// The first eight characters become datetime and the rest
									// become time, so a 12-character value splits into 8 and 4. A
									// value shorter than eight characters throws; the error is
									// logged and the row continues.
									item.datetime = value.substring(0,8);
									item.time = value.substring(8);
								}catch (Exception e){
									L.printStackTrace(e);
								}
								break;
							case "open":
								item.openPrice = formatCffPrice(value,exchange,spf);
								break;
							case "high":
								item.highPrice = formatCffPrice(value,exchange,spf);
								break;
							case "low":
								item.lowPrice = formatCffPrice(value,exchange,spf);
								break;
							case "close":
								item.closePrice = formatCffPrice(value,exchange,spf);
								break;
							case "volume":
								item.tradeVolume = formatCffVolume(value,exchange,spf);
								break;
							case "amount":
								// amount is kept as the raw long, without any market formatting.
								item.transaction_price = String.valueOf(ohlcJSONArray.optLong(j));
								break;
							case "prevClose":
								item.reference_price = formatCffPrice(value,exchange,spf);
								break;
						}
					}
					response.historyItems.add(item);
				}
			}
		} catch (Exception e) {
			L.printStackTrace(e);
		}
		return response;
	}


}
