/*
 * Turns encoded minute-chart responses into ChartResponse objects, merges them with per-stock
 * cached minutes and reference prices, and pads the one-day and five-day intraday lines with
 * synthetic minutes up to the current trading time. The parse methods split the body into
 * sections, records and positional fields, and decode each field. They keep per-day
 * reference-price and previous-IOPV maps in ChartCacheRouter, and drop records timed before the
 * first session opens. fillChart is the main step after parsing: it merges cached and new items,
 * rebuilds the day list, stores a copy in the cache, then runs fillDayInfo and the one-day or
 * five-day filler. The fillers map each minute of the two sessions read from MarketInfo to a fixed
 * list index, so inserting and trimming rely on items being ordered by time.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.MarketInfo;
import com.drateto.core.MarketInfoItem;
import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.bean.exchange.TimeZone;
import com.drateto.core.disklrucache.L;
import com.drateto.core.model.ChartCacheRouter;
import com.drateto.core.network.HttpData;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.ChartResponse;
import com.drateto.core.response.ChartSubResponse;
import com.drateto.core.util.FormatUtility;
import com.drateto.util.Base93;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartDataParser {
  /**
   * Positional layout of each minute record: field i of a record is stored under
   * itemFieldNames[i]. The parse loops rely on datetime sitting at index 2, ahead of
   * reference_price at 4 and iopvPre at 6, because those two read ohlcItem.datetime to build their
   * per-day map key.
   */
  private static String[] itemFieldNames = new String[] {
      "closePrice",
      "tradeVolume",
      "datetime",
      "averagePrice",
      "reference_price",
      "iopv",
      "iopvPre"
      };

  /**
   * Returns the opening minute of the first session as the millis of an HH:mm parse. It uses the
   * market+subtype entry and falls back to the plain market entry when that is absent or has no
   * timezone. The value is only comparable with other times parsed through an HH:mm
   * SimpleDateFormat, as isBeforeTime does; a first session opening at "0930" yields the parse of
   * "09:30".
   */
  private static long getMarketTimeMillis(String market, String subtype){
    MarketInfoItem marketInfoItem = MarketInfo.get(market + subtype);
    String openHhmm = insertAt((marketInfoItem == null || marketInfoItem.timezone == null ?
                MarketInfo.get(market) : marketInfoItem).timezone[0][0], ":", 2);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date openTime = null;
            try {
              openTime = sdf.parse(openHhmm);
            } catch (ParseException e) {
                L.printStackTrace(e);
            }
    return openTime.getTime();
  }

  public static ChartResponse parseChartResponse (HttpData data,
                                                  String stockCode,
                                                  String chartType,
                                                  String market,
                                                  String subtype) {

    ChartResponse chartResponse = new ChartResponse();
    // The decoded "it" header is used as the latest server time: its first 8 characters serve as
    // the yyyyMMdd day key, and the fillers read the minute part when it is longer than 12
    // characters.
    chartResponse.mainTime = Base93.getDecodeNumber(data.headers.get("it"));

    // An empty body returns a response that carries only mainTime.
    String body = data.data;
    if (TextUtils.isEmpty(body)) {
      return chartResponse;
    }

    // Section 0 holds the minute records and section 1 the per-day reference prices; each section
    // splits into records, and each record into fields, by the Delimiters constants.
    String[] data1AndData2 = body.split(Delimiters.VALUE_SEPARATOR);
    if (data1AndData2 == null || data1AndData2.length == 0) {
      return chartResponse;
    }

    // 解析昨收
    ConcurrentHashMap<String, String> referencePrice = ChartCacheRouter.getInstance().getRefCacheByType(chartType, stockCode);
    if (referencePrice == null) {
      referencePrice = new ConcurrentHashMap<>();
    }
    // A missing or empty reference section leaves the map exactly as cached.
    if (data1AndData2.length > 1 && !TextUtils.isEmpty(data1AndData2[1])) {
      String[] refPricesOfEachDay = data1AndData2[1].split(Delimiters.RECORD_SEPARATOR);
      if (refPricesOfEachDay.length > 0) {
        for (String refPricesOfOneDay : refPricesOfEachDay) {
          String[] parts = refPricesOfOneDay.split(Delimiters.FIELD_SEPARATOR);
          if (parts.length > 1) {
            String dateTime = Base93.getDecodeNumber(parts[0]);
            // A reference record with an empty date is filed under mainTime's day.
            if (TextUtils.isEmpty(dateTime)) {
              dateTime = chartResponse.mainTime;
            }
            // Only the day part is kept, so the date text must have at least 8 characters.
            dateTime = dateTime.substring(0, 8);
            String preClosePrice = Base93.getDecodeNumber(parts[1]);
            if (!TextUtils.isEmpty(preClosePrice)) {
              referencePrice.put(dateTime, preClosePrice);
            }
          }
        }
      }
    }

    // Per-day previous IOPV, also carried across calls through the cache and shared by all records
    // of one day.
    ConcurrentHashMap<String, String> referenceIOPVPrice = ChartCacheRouter.getInstance().getRefIopvCacheByType(chartType, stockCode);
    if (referenceIOPVPrice == null) {
      referenceIOPVPrice = new ConcurrentHashMap<>();
    }

    // 解析历史数据
    if (!TextUtils.isEmpty(data1AndData2[0])) {
      String[] oneRecordStr = data1AndData2[0].split(Delimiters.RECORD_SEPARATOR);
      if (oneRecordStr.length > 0) { // 基本数不为空，则默认是当日数据
        // Records that pass the opening-time filter are appended in body order, so the list keeps
        // the order the server sent.
        chartResponse.historyItems = new CopyOnWriteArrayList<>();
        for (String record : oneRecordStr) {
          OHLCItem ohlcItem = new OHLCItem();
          String[] itemFields = record.split(Delimiters.FIELD_SEPARATOR);
          for (int i = 0; i < itemFieldNames.length; i++) {
            // The index-4 value is decoded here rather than in setItemField, which skips decoding
            // for reference_price. For market bj the record's own value overwrites the day's map
            // entry; elsewhere the map wins, and the record is used only when the map has no price
            // for that day.
            if (i == 4) { // reference price
              if (market.equals("bj") && itemFields.length >= 5) {
                referencePrice.put(ohlcItem.datetime.substring(0, 8), Base93.getDecodeNumber(itemFields[i]));
              }
              String closePrice = referencePrice.get(ohlcItem.datetime.substring(0, 8)) == null ? "" : referencePrice.get(ohlcItem.datetime.substring(0, 8));
              // 判断当前历史数据加载里面，是否包含昨收数据
              if (TextUtils.isEmpty(closePrice) && itemFields.length >= 5) {
                closePrice = Base93.getDecodeNumber(itemFields[i]);
              }
              setItemField(itemFieldNames[i], ohlcItem, closePrice, market, subtype);
            } else {
              // Fields beyond the record's length are left unset, so a short record yields an item
              // with null fields.
              if (i < itemFields.length) {
                // Only the first record of a day that finds no cached value stores its iopvPre;
                // later records of that day reuse it, so every item of one day gets the same
                // iopvPre.
                if (i == 6) { //iopv_pre
                  String iopvPre = referenceIOPVPrice.get(ohlcItem.datetime.substring(0, 8));
                  if (TextUtils.isEmpty(iopvPre)) {
                    iopvPre = Base93.getDecodeNumber(itemFields[i]);
                    setItemField(itemFieldNames[i], ohlcItem, iopvPre, market, subtype);

                    referenceIOPVPrice.put(ohlcItem.datetime.substring(0, 8), iopvPre);
                  } else {
                    setItemField(itemFieldNames[i], ohlcItem, iopvPre, market, subtype);
                  }
                } else {
                  setItemField(itemFieldNames[i], ohlcItem, itemFields[i], market, subtype);
                }
              }
            }
          }
          // Records whose HH:mm falls before the first session opens are dropped; with a 09:30
          // opening, a 09:25 record is skipped.
          if (!isBeforeTime(getMarketTimeMillis(market, subtype), ohlcItem.datetime)) {
            chartResponse.historyItems.add(ohlcItem);
          }
        }
      }
    }

    // The updated maps go back into the cache and onto the response, so the fill methods and later
    // parses see the same per-day prices.
    ChartCacheRouter.getInstance().addRefCacheByType(chartType, stockCode, referencePrice);
    chartResponse.referencePrice = referencePrice;

    ChartCacheRouter.getInstance().addRefIopvCacheByType(chartType, stockCode, referenceIOPVPrice);
    chartResponse.referenceIOPVPrice = referenceIOPVPrice;

    return chartResponse;
  }

  /**
   * 创建chart数据，直接包括缓存数据
   */
  public static ChartResponse buildChartResponse(CopyOnWriteArrayList<OHLCItem> ohlcItems,
      String market,
      String subtype,
      String chartType,
      String stockCode) {

    ChartResponse chartResponse = new ChartResponse();

    if (ohlcItems == null || ohlcItems.size() == 0) {
      return chartResponse;
    }
    // Rebuilds a response from items that are already decoded, such as cached ones, and applies
    // the same pre-open filter as the parsers. The reference maps are taken straight from the
    // cache and are null when nothing was cached.
    long marketMilis = getMarketTimeMillis(market, subtype);
    if(ohlcItems.size() > 0) {
      chartResponse.historyItems = new CopyOnWriteArrayList<>();
      for (int i = 0; i < ohlcItems.size(); i++) {
        if(!isBeforeTime(marketMilis, ohlcItems.get(i).datetime))
          chartResponse.historyItems.add(ohlcItems.get(i));
      }
    }
    ConcurrentHashMap<String, String> referencePrice = ChartCacheRouter.getInstance().getRefCacheByType(chartType, stockCode);
    ConcurrentHashMap<String, String> referenceIOPVPrice = ChartCacheRouter.getInstance().getRefIopvCacheByType(chartType, stockCode);

    chartResponse.referencePrice = referencePrice;
    chartResponse.referenceIOPVPrice = referenceIOPVPrice;

    return chartResponse;
  }

  public static ChartSubResponse parseChartSubResponse(String stockCode,
                                                    String headers,
                                                    String market,
                                                    String subtype) {

    // The stockCode argument is parsed as a JSON object with code, date, begin, end and a line
    // array of rows. headers names the columns in order, and a default column list is used when
    // none is given.
    if (null == headers) headers = "seqNo,time,bbd,ddx,ddy,ddz,ratioBS";
    String[] headerValues = headers.split(",");

    ChartSubResponse chartSubResponse = new ChartSubResponse();

    try {
      JSONObject jObject;
      jObject = new JSONObject(stockCode);
      chartSubResponse.code = jObject.optString("code");
      chartSubResponse.date = jObject.optString("date");
      chartSubResponse.begin = jObject.optInt("begin");
      chartSubResponse.end = jObject.optInt("end");

      JSONArray jLine = jObject.optJSONArray("line");

      // The column count comes from the first row; a missing or empty line array gives a 0 x 1
      // array.
      int lineCSize = 1;
      int lineRSize = 0;
      if (jLine != null && jLine.length() > 0) {
        lineRSize = jLine.length();
        lineCSize = jLine.getJSONArray(0).length();
      }

      // 防溢位，lineRSize由封包長度決定
      String[][] arrReturnList = new String[lineRSize][lineCSize];
      chartSubResponse.line = arrReturnList;

      for (int i = 0; i < lineRSize; i++) {
        JSONArray jaTemp = jLine.getJSONArray(i);

        // A cell missing from a shorter row, or a column with no header name, throws inside the
        // inner try and is stored as "0". Rows longer than the first row are cut to its width.
        for (int j = 0; j < lineCSize; j++) {
          try {
            String data = jaTemp.get(j).toString();
            // Only the bigNetVolume column is reformatted for the market; every other cell keeps
            // its JSON text.
            if (headerValues[j].equals("bigNetVolume")) {
              arrReturnList[i][j] = FormatUtility.formatVolumeRowData(data, market, subtype);
            } else {
              arrReturnList[i][j] = data;
            }
          } catch (Exception e) {
            arrReturnList[i][j] = "0";
          }
        }
      }
    } catch (Exception e) {
      L.printStackTrace(e);
    }
    return chartSubResponse;
  }

  /**
   * For ids ending in .cff, or when originalCCEutures is set, the source pre-close is formatted
   * for the market; otherwise the already prepared preClosePrice is returned as it is. Returns
   * null when the chosen value fails couldNum, and the fillers then stop because the converted
   * price is not positive.
   */
  private static String getPreClosePrice(QuoteItem quoteItem, boolean originalCCEutures) {
    if (quoteItem.id.endsWith(".cff") || originalCCEutures) {
      if (FormatUtility.couldNum(quoteItem.srcPreClosePrice)) {
        return FormatUtility.formatPrice(quoteItem.srcPreClosePrice, quoteItem.market, quoteItem.subtype);
      }
    } else {
      if (FormatUtility.couldNum(quoteItem.preClosePrice)) {
        return quoteItem.preClosePrice;
      }
    }
    return null;
  }

  /**
   * Splices insert into origin at the given index, e.g. insertAt("0930", ":", 2) gives "09:30";
   * origin must have at least position characters.
   */
  private static String insertAt(String origin, String insert, int position) {
    return origin.substring(0, position) + insert + origin.substring(position, origin.length());
  }

  /**
   * Formats in the default time zone, the same one the HH:mm parses use, so a minute built from a
   * parsed session time formats back to the same HHmm.
   */
  private static String formatHHmm(Date date) {
    return new SimpleDateFormat("HHmm").format(date);
  }

  /**
   * Falls back to the cached minute list when the given one is null or empty, and returns the
   * closePrice of that list's last item, or null when neither list has items.
   */
  private static String getLastClosePrice(CopyOnWriteArrayList<OHLCItem> ohlcItems, String chartType, String stockCode) {
    if (ohlcItems == null || ohlcItems.isEmpty()) {
      ohlcItems = ChartCacheRouter.getInstance().getCachedOhlc(chartType, stockCode);
      if (ohlcItems == null || ohlcItems.isEmpty()) {
        return null;
      }
    }

    String result;
    result = ohlcItems.get(ohlcItems.size() - 1).closePrice;
    return result;
  }

  /**
   * Creates count empty slots (5 for five-day, 1 for one-day, none otherwise). It fills them with
   * the distinct yyyyMMdd prefixes of historyItems in the order they first appear, and stops once
   * every slot is filled; slots left over stay empty strings.
   */
  public static ArrayList<String> buildDayList(String market, String subtype, ChartResponse chartResponse, String chartType) {
    int count = 0;
    if (chartType.equals("ChartTypeFiveDay")) {
      count = 5;
    } else if (chartType.equals("ChartTypeOneDay")) {
      count = 1;
    }

    ArrayList<String> dayList = new ArrayList<String>();
    for (int i = 0; i < count; i++) {
      dayList.add("");
    }
    if (chartResponse.historyItems == null) {
      chartResponse.dayList = dayList;
      return dayList;
    }

    ArrayList<OHLCItem> ohlcItemList = new ArrayList<>();
    if(chartResponse.historyItems != null)
      ohlcItemList.addAll(chartResponse.historyItems);

    int length = ohlcItemList.size();

    if (length == 0) {
      chartResponse.dayList = dayList;
      return dayList;
    }

    String lastDate = "";

    int addItem = 0;
    for (int i = 0; i < length; i++) {
      try {
        String date = ohlcItemList.get(i).datetime.substring(0, 8);
        // A new day is detected only when it differs from the previous item's day, so each day
        // takes one slot only if the list is grouped by day. Items of days A, A, B with a count of
        // 5 give [A, B, "", "", ""].
        if (!lastDate.equals(date)) {
          dayList.set(addItem, date);
          lastDate = date;
          addItem++;
        }
      } catch (Exception e) {
        L.printStackTrace(e);
      }
      if(addItem >= count){  // 如果补满，就不再补了
        break;
      }
    }
    chartResponse.dayList = dayList;
    return dayList;
  }

  /**
   * Returns null, after logging, when the text does not parse as HH:mm.
   */
  private static Date parseHhMm(String hhMm) {
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    Date date = null;
    try {
      date = sdf.parse(hhMm);
    } catch (ParseException e) {
      L.printStackTrace(e);
    }
    return date;
  }

  /**
   * Walks from the newest item backwards and counts a day each time the yyyyMMdd prefix changes;
   * every item from the sixth counted day onward is marked. The indexes are collected in
   * descending order, so removing them first to last never shifts an index still to be removed.
   * The list is changed in place and then returned.
   */
  private static CopyOnWriteArrayList<OHLCItem> trimToFiveDays(CopyOnWriteArrayList<OHLCItem> result) {
    if (result == null) {
      return null;
    }
    String currDay = "";
    int fiveDayCount = 0;
    ArrayList<Integer> needRemoveItems = new ArrayList<>();
    int curIdx = result.size() - 1;
    while (curIdx >= 0) {
      if (currDay.equals("")
          || !currDay.equals(result.get(curIdx).datetime.substring(0, 8))) {
        currDay = result.get(curIdx).datetime.substring(0, 8);
        fiveDayCount++;
      }
      if (fiveDayCount > 5) {
        needRemoveItems.add(curIdx);
      }
      curIdx--;
    }
    for (int j = 0; j < needRemoveItems.size(); j++) {
      result.remove(needRemoveItems.get(j).intValue());
    }
    return result;
  }

  /**
   * 原有ohlcitems完整的历史数据，新数据历史数据
   * 这个方法主要是用于，将新数据合并到原有数据
   */
  public static CopyOnWriteArrayList<OHLCItem> mergeHistory(CopyOnWriteArrayList<OHLCItem> oldItems, CopyOnWriteArrayList<OHLCItem> newNOLCItems) {
    // With no new items, the old list itself is returned.
    if (newNOLCItems == null || newNOLCItems.size() == 0){
      return oldItems;
    }

    // Scans oldItems from the end for the first item whose time is not later than the first new
    // item's. If that item is earlier, the new items go right after it; if it is equal, they go in
    // front of it. The result is oldItems up to that point followed by all the new items, so old
    // items after the insertion point are left out. For example, old 09:30, 09:31, 09:32 and new
    // 09:32, 09:33 meet at index 2, giving 09:30, 09:31 and then the two new items. oldItems
    // itself is modified by the insert.
    long newestTime = FormatUtility.formatStringToLong(newNOLCItems.get(0).datetime);

    // 默认尚未找到插入位置
    int indexNewNewest = -1;
    CopyOnWriteArrayList<OHLCItem> result = new CopyOnWriteArrayList<>();
    for (int i = oldItems.size() - 1; i >= 0; i--) {
      OHLCItem oldOHLCItem = oldItems.get(i);
      // A null old item is compared using the string "-1".
      long oldOHLCItemTime = FormatUtility.formatStringToLong(oldOHLCItem != null ? oldOHLCItem.datetime : "-1");
      if (newestTime > oldOHLCItemTime) {
        // 因为新数据，新于缓存数据，则只需要将新数据补充到缓存数据中即可
        indexNewNewest = i + 1;
        oldItems.addAll(indexNewNewest, newNOLCItems);
        break;
      } else if (newestTime == oldOHLCItemTime) {
        // 新数据最新时间等于，缓存数据最新时间，则将新数据补充到缓存最新时间点
        indexNewNewest = i;
        oldItems.addAll(indexNewNewest, newNOLCItems);
        break;
      }
    }

    // When every old item is later, the new items go to the front and the result is just the new
    // items.
    if (indexNewNewest < 0) {
      // 新数据早于全部缓存数据，则从头替换
      indexNewNewest = 0;
      oldItems.addAll(indexNewNewest, newNOLCItems);
    }

    // 合并数据
    result.addAll(oldItems.subList(0, indexNewNewest + newNOLCItems.size()));

    return result;
  }

  /**
   * 补齐当日走势线的缺失分钟点
   */
  private static void fillOneDayChart(QuoteItem quoteItem, int marketTypeHALF, ChartResponse chartResponse,
                                      boolean originalCCEutures) {

    // For ordinary stocks, the quote's market, pre-close, datetime and previous IOPV are first
    // replaced from the reference caches for mainTime's day, so the pre-close used below comes
    // from the cache.
    if (!quoteItem.id.endsWith(".cff") && !originalCCEutures) {
      fillMarketInfo("ChartTypeOneDay", quoteItem, chartResponse);
    }

    String todayStr = chartResponse.mainTime;

    // 昨收float型
    float preClosePriceFloat = FormatUtility.formatStringToFloat(getPreClosePrice(quoteItem, originalCCEutures));
    // Without a positive pre-close, no line is built and the response keeps its items unpadded.
    if (preClosePriceFloat <= 0) {
      L.e("没有昨收");
      return;
    }

    // 获得该类型标准市场的交收时间
    MarketInfoItem marketInfoItem = MarketInfo.get(quoteItem.market + quoteItem.subtype);
    if (marketInfoItem == null || marketInfoItem.timezone == null) {
      marketInfoItem = MarketInfo.get(quoteItem.market);
    }
    if (marketInfoItem == null || marketInfoItem.timezone == null) {
      return;
    }

    String[][] timeZones = marketInfoItem.timezone;

    String hhmmTimeStart = insertAt(timeZones[0][0], ":", 2);
    String hhmmTimeEnd = insertAt(timeZones[0][1], ":", 2);
    String hhmmTimeStart1 = insertAt(timeZones[1][0], ":", 2);
    String hhmmTimeEnd1 = insertAt(timeZones[1][1], ":", 2);

    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    try {
      Date start = sdf.parse(hhmmTimeStart);
      Date end = sdf.parse(hhmmTimeEnd);

      Date nextStart = sdf.parse(hhmmTimeStart1);
      Date nextEnd = sdf.parse(hhmmTimeEnd1);

      // Points per session: the morning counts both ends, so 09:30-11:30 gives 121, and
      // 13:00-15:00 gives 120 for the afternoon. The afternoon gains its opening minute only when
      // marketTypeHALF is 2, so allTime is 242 for type 2 and 241 otherwise.
      int time = (int) (end.getTime() - start.getTime()) / 1000 / 60 + 1;
      int time_nei = (int) (nextEnd.getTime() - nextStart.getTime()) / 1000 / 60;
      int allTime = time + (marketTypeHALF == 2 ? time_nei + 1 : time_nei);

      chartResponse.totalTimes = allTime;
      Date currTime = new Date();
      // Truncates the device clock to HH:mm on the same base day as the session times, so the
      // millisecond differences below measure minutes within one day.
      Date currTime_ = sdf.parse(sdf.format(currTime));

      try {
        // 如果有推送资料，则以推送资料时间计算，如果没有推送资料，则以历史记录的最新资料计算，如果都没有则使用当前时间
        if (todayStr != null && todayStr.length() > 12) {
          // formatToChartTime is expected to yield HHmm, which insertAt turns into HH:mm for
          // parseHhMm.
          currTime_ = parseHhMm(insertAt(FormatUtility.formatToChartTime(todayStr), ":", 2));
        } else {
          if (quoteItem.datetime != null && quoteItem.datetime.length() > 12) {
            currTime_ = parseHhMm(insertAt(FormatUtility.formatToChartTime(quoteItem.datetime), ":", 2));
          } else if (chartResponse.historyItems != null && chartResponse.historyItems.size() > 0) {
            String datetime = chartResponse.historyItems.get(chartResponse.historyItems.size()-1).datetime;
            currTime_ = parseHhMm(insertAt(FormatUtility.formatToChartTime(datetime), ":", 2));
          }
        }
      } catch (Exception e) {
        L.printStackTrace(e);
      }

      // needCount is the number of minute points the line should hold at currTime_.
      int needCount = 0;
      // Before the morning open, cff markets show nothing. Otherwise history from mainTime's day
      // is kept at its current size, while history from an older day is dropped together with the
      // one-day cache.
      if (currTime_.getTime() - start.getTime() < 0) {
        if ("cff".equals(quoteItem.market)) {
          needCount = 0;
        } else if(chartResponse.historyItems != null && chartResponse.historyItems.size() > 0){
          String historyTodayStr = chartResponse.historyItems.get(chartResponse.historyItems.size ()-1).datetime;
          if (TextUtils.isEmpty(todayStr) || TextUtils.isEmpty(historyTodayStr) || todayStr.length() < 8 ||
                  historyTodayStr.length() < 8 ||todayStr.substring(0, 8).equals(historyTodayStr.substring(0, 8))) {
            needCount = chartResponse.historyItems.size();
          }else {
            ChartCacheRouter.getInstance().removeChartCacheByType("ChartTypeOneDay", quoteItem.id);
            chartResponse.historyItems = null;
          }
        }
      } else if (currTime_.getTime() - start.getTime() < 0
          || currTime_.getTime() - end.getTime() >= 0) {
        // During the lunch break the full morning is shown; during the afternoon the elapsed
        // minutes are added, plus the opening minute for type 2; after the afternoon close the
        // whole day is shown. At 13:10 with 121 morning points, this gives 131, or 132 for type 2.
        if (currTime_.getTime() - end.getTime() >= 0
            && currTime_.getTime() - nextStart.getTime() < 0) {
          needCount = time;
        } else if (currTime_.getTime() - nextStart.getTime() >= 0
            && currTime_.getTime() - nextEnd.getTime() < 0) {
          needCount = (int) (time + (currTime_.getTime() - nextStart.getTime()) / 1000 / 60);
          if (marketTypeHALF == 2) {
            needCount++;
          }
        } else if (currTime_.getTime() - nextEnd.getTime() >= 0) {
          needCount = allTime;
        }
      } else {
        // Inside the morning session: elapsed minutes plus the opening one, never less than 1;
        // 10:00 after a 09:30 open gives 31.
        needCount = (int) (currTime_.getTime() - start.getTime()) / 1000 / 60 + 1;
        if (needCount <= 0) {
          needCount = 1;
        }
      }

      // Bounds and maxVolume are taken from the items as they stand before any padding.
      float[] maxDiff = computeChartBounds(chartResponse.historyItems, preClosePriceFloat);
      chartResponse.maxClosePrice = maxDiff[0];
      chartResponse.minClosePrice = maxDiff[1];
      chartResponse.preCloceFloat = preClosePriceFloat;
      chartResponse.maxVolume = maxDiff[3];

      if (chartResponse.historyItems != null && chartResponse.historyItems.size() > 0) {
        OHLCItem be;
        // Padding runs only while the list is shorter than needCount, and it assumes index k of
        // the day maps to minute start+k in the morning.
        if (chartResponse.historyItems.size() < needCount) {
          be = chartResponse.historyItems.get(0);
          // If the first item is not at the opening minute, a flat opening point with zero volume
          // is prepended at the day's reference price, or at the pre-close when the map has none.
          if (!be.datetime.substring(8, be.datetime.length()).equals(
              hhmmTimeStart.replace(":", ""))) {
            OHLCItem tempOHLCItem = new OHLCItem();
            tempOHLCItem.datetime = chartResponse.historyItems.get(0).datetime
                .substring(0, 8) + hhmmTimeStart.replace(":", "");
            tempOHLCItem.reference_price = (chartResponse.referencePrice != null && !TextUtils
                .isEmpty(chartResponse.referencePrice.get(tempOHLCItem.datetime.substring(0, 8)))) ?
                chartResponse.referencePrice.get(tempOHLCItem.datetime.substring(0, 8))
                : String.valueOf(preClosePriceFloat); // 昨收
            tempOHLCItem.closePrice = tempOHLCItem.reference_price;
            tempOHLCItem.tradeVolume = "0";
            tempOHLCItem.iopvPre = (chartResponse.referenceIOPVPrice != null &&
                !TextUtils.isEmpty(chartResponse.referenceIOPVPrice.get(tempOHLCItem.datetime.substring(0, 8)))) ?
                chartResponse.referenceIOPVPrice.get(tempOHLCItem.datetime.substring(0, 8))
                : quoteItem.preIOPV;
            if (chartResponse.historyItems.size() < needCount) {
              chartResponse.historyItems.add(0, tempOHLCItem);
            }
          }

          // currPos walks the list in step with the loop minute. It starts at 1 because index 0
          // now holds the opening minute, or at 0 when the list has a single item.
          int currPos = 1 >= chartResponse.historyItems.size() ? 0 : 1;

          String historyDatetime = chartResponse.historyItems.get(currPos).datetime.substring(0, 8);

          int havedMinutes = 0;
          // The morning loop never runs past the morning session, even when more points are
          // needed.
          if (needCount >= time) {
            havedMinutes = time;
          } else {
            havedMinutes = needCount;
          }

          // 补齐上午时段
          for (int s = 1; s < havedMinutes; s++) {
            Date currDate = new Date();
            currDate.setTime(start.getTime() + (s) * 1000 * 60);
            String currHHmm = historyDatetime + formatHHmm(currDate);
            be = chartResponse.historyItems.get(currPos);
            if (be == null) {
              L.e("走势线数据异常");
              break;
            }
            // A mismatch means minute s is missing. A zero-volume copy of the previous item is
            // inserted at s, or a copy of the last item once s has run past the end of the data.
            // Inserts stop once the list reaches needCount.
            if (!be.datetime.equals(currHHmm)) {
              if (!(s > currPos && currPos == chartResponse.historyItems
                  .size() - 1)) {
                be = chartResponse.historyItems.get(currPos - 1);
              }
              OHLCItem tempOHLCItem = new OHLCItem();
              tempOHLCItem.averagePrice = be.averagePrice;
              tempOHLCItem.closePrice = be.closePrice;
              tempOHLCItem.datetime = currHHmm;
              tempOHLCItem.tradeVolume = "0";
              tempOHLCItem.reference_price = be.reference_price;
              tempOHLCItem.iopv = be.iopv;
              tempOHLCItem.iopvPre = be.iopvPre;

              if (chartResponse.historyItems.size() < needCount) {
                chartResponse.historyItems.add(s, tempOHLCItem);
              }

            }
            // currPos is clamped to the last index, so reads stay in range after the data runs
            // out.
            currPos++;

            if (currPos >= chartResponse.historyItems
                .size()) {
              currPos--;
            }

          }
          // From here on, allTime bounds the afternoon loop, limiting it to the points wanted now.
          if (needCount < allTime) {
            allTime = needCount;
          }

          // 上午收盘后一分钟的点并入上午最后一点
          if (time < allTime) {
            // A bar stamped one minute after a session close (11:31 after an 11:30 close) has its
            // prices copied onto index time-1 and its volume added there. It is then removed, so
            // the afternoon starts at index time.
            be = chartResponse.historyItems.get(currPos);

            String currentItemTime = be.datetime;
            Date afterEnd = new Date();
            afterEnd.setTime(end.getTime() + 1 * 1000 * 60);
            Date afterNextEnd = new Date();
            afterNextEnd.setTime(nextEnd.getTime() + 1 * 1000 * 60);
            if (currentItemTime.endsWith(formatHHmm(afterEnd)) || currentItemTime.endsWith(formatHHmm(afterNextEnd))) {
              chartResponse.historyItems.get(time - 1).averagePrice = be.averagePrice;
              chartResponse.historyItems.get(time - 1).closePrice = be.closePrice;
              chartResponse.historyItems.get(time - 1).tradeVolume = FormatUtility
                  .formatStringToInt(chartResponse.historyItems.get(
                      time - 1).tradeVolume)
                  + FormatUtility.formatStringToInt(be.tradeVolume)
                  + "";
              chartResponse.historyItems.get(time - 1).reference_price = be.reference_price;
              chartResponse.historyItems.get(time - 1).iopv = be.iopv;
              chartResponse.historyItems.get(time - 1).iopvPre = be.iopvPre;
              chartResponse.historyItems.remove(be);
              if (currPos >= chartResponse.historyItems
                  .size()) {
                currPos--;
              }
            }
          }
          // With type 1, the afternoon indexes start one later and each point is inserted at i-1,
          // so the afternoon's opening minute gets no point: for a 13:00 start, i=time+1 maps to
          // 13:01 at index time. With type 2, i=time maps to 13:00 at index time.
          int nei = marketTypeHALF == 1 ? time + 1 : time;
          int neiTime = marketTypeHALF == 1 ? allTime + 1 : allTime;
          // 补齐下午时段
          for (int i = nei; i < neiTime; i++) {
            Date currDate = new Date();
            currDate.setTime(nextStart.getTime() + (i - time) * 1000
                * 60);
            String currHHmm = historyDatetime + formatHHmm(currDate);
            be = chartResponse.historyItems.get(currPos);
            if (be == null) {
              L.e("走势线数据异常");
              return;
            }

            // Same gap rule as the morning, with the type-1 offset applied when deciding whether
            // to copy the previous item; afternoon inserts are allowed up to a size of needCount.
            if (!be.datetime.equals(currHHmm)) {
              if (i <= (marketTypeHALF == 1 ? currPos + 1 : currPos)
                  || currPos != chartResponse.historyItems.size() - 1) {
                be = chartResponse.historyItems.get(currPos - 1);
              }
              OHLCItem tempOHLCItem = new OHLCItem();
              tempOHLCItem.averagePrice = be.averagePrice;
              tempOHLCItem.closePrice = be.closePrice;
              tempOHLCItem.datetime = currHHmm;
              tempOHLCItem.tradeVolume = "0";
              tempOHLCItem.reference_price = be.reference_price;
              tempOHLCItem.iopv = be.iopv;
              tempOHLCItem.iopvPre = be.iopvPre;

              if (chartResponse.historyItems.size() <= needCount) {
                if (marketTypeHALF == 2) {
                  chartResponse.historyItems.add(i, tempOHLCItem);
                } else if (marketTypeHALF == 1) {
                  chartResponse.historyItems.add(i - 1, tempOHLCItem);
                }
              }
            }
            currPos++;
            if (currPos >= chartResponse.historyItems
                .size()) {
              currPos--;
            }
          }
          // Returning here skips the trailing trim below.
          return;
        }

        if (marketTypeHALF == 2 && chartResponse.historyItems.size() > time) {
          be = chartResponse.historyItems.get(time - 1);
          String historyDatetime = be.datetime.substring(0, 8);
          Date currDate = new Date();
          currDate.setTime(nextStart.getTime());
          String currHHmm = historyDatetime + formatHHmm(currDate);
          if (!currHHmm.substring(8, 12).equals(hhmmTimeStart1.replace(":", ""))) {
            OHLCItem tempOHLCItem = new OHLCItem();
            tempOHLCItem.averagePrice = be.averagePrice;
            tempOHLCItem.closePrice = be.closePrice;
            tempOHLCItem.datetime = currHHmm;
            tempOHLCItem.tradeVolume = "0";
            tempOHLCItem.iopv = be.iopv;
            tempOHLCItem.iopvPre = be.iopvPre;
            tempOHLCItem.reference_price = be.reference_price;
            if (chartResponse.historyItems.size() <= needCount) {
              chartResponse.historyItems.add(time, tempOHLCItem);
            }
          }
        }

        // When history already holds at least needCount items, items past the current minute are
        // dropped from the end.
        if (chartResponse.historyItems.size() > needCount) {
          while (chartResponse.historyItems.size() > needCount) {
            chartResponse.historyItems.remove(chartResponse.historyItems.size() - 1);
          }
        }

      } else { // 沒有歷史資料 走勢線
        // With no history, a flat line at the pre-close is generated: morning minutes up to
        // needCount, then afternoon minutes up to needCount capped at allTime. Every point has
        // zero volume and the quote's IOPV values.
        chartResponse.historyItems = new CopyOnWriteArrayList<OHLCItem>();
        String currentClose = getPreClosePrice(
            quoteItem, originalCCEutures);
        SimpleDateFormat todayTime = new SimpleDateFormat(
            "yyyyMMdd");
        String today = todayTime.format(currTime);
        // The day prefix comes from mainTime, else from the quote's datetime, else from the device
        // date.
        today = todayStr == null ?
            (quoteItem.datetime == null ?
                today : quoteItem.datetime.substring(0, 8)) : todayStr.substring(0, 8);
        int havedMinutes = 0;
        if (needCount >= time) {
          havedMinutes = time;
        } else {
          havedMinutes = needCount;
        }
        for (int i = 0; i < havedMinutes; i++) {
          Date currDate = new Date();
          currDate.setTime(start.getTime() + (i) * 1000 * 60);
          String currHHmm = today + formatHHmm(currDate);
          OHLCItem tempOHLCItem = new OHLCItem();
          tempOHLCItem.closePrice = currentClose;
          tempOHLCItem.datetime = currHHmm;
          tempOHLCItem.tradeVolume = "0";
          tempOHLCItem.reference_price = currentClose; // 昨收==現價
          tempOHLCItem.iopv = quoteItem.IOPV;
          tempOHLCItem.iopvPre = quoteItem.preIOPV;
          chartResponse.historyItems.add(tempOHLCItem);
        }
        if (needCount >= allTime) {
          needCount = allTime;
        }
        int nei = marketTypeHALF == 1 ? time + 1 : time;
        int neiTime = marketTypeHALF == 1 ? needCount + 1 : needCount;
        for (int i = nei; i < neiTime; i++) {
          Date currDate = new Date();
          currDate.setTime(nextStart.getTime()
              + (i - time) * 1000 * 60);
          String currHHmm = today + formatHHmm(currDate);
          OHLCItem tempOHLCItem = new OHLCItem();
          tempOHLCItem.closePrice = currentClose;
          tempOHLCItem.datetime = currHHmm;
          tempOHLCItem.tradeVolume = "0";
          tempOHLCItem.reference_price = currentClose;
          tempOHLCItem.iopv = quoteItem.IOPV;
          tempOHLCItem.iopvPre = quoteItem.preIOPV;
          chartResponse.historyItems.add(tempOHLCItem);
        }

      }

    } catch (ParseException e) {
      L.printStackTrace(e);
    }
  }

  /**
   * Puts the current day (mainTime's, else the quote's) into the day list when it is missing, then
   * rebuilds tradingTime for the listed days; any exception is only logged.
   */
  public static void fillDayInfo(QuoteItem quoteItem, ChartResponse chartResponse) {
    try {
      // 重新填充日期型别
      String currStr = "";
      if (chartResponse.mainTime != null && chartResponse.mainTime.length() >= 8) {
        currStr = chartResponse.mainTime.substring(0, 8);
      } else if (quoteItem != null && quoteItem.datetime != null && quoteItem.datetime.length() >= 8) {
        currStr = quoteItem.datetime.substring(0, 8);
      }

      // The new day goes into the first empty slot, found by counting non-empty entries, so filled
      // slots are assumed to come first; a full list is left unchanged. [A, B, "", "", ""] with
      // current day C becomes [A, B, C, "", ""].
      if (!chartResponse.dayList.contains(currStr)) { // 若日期列表没有该日期，则必须加入
        int limitDay = chartResponse.dayList.size();
        int i = 0;
        for (String day : chartResponse.dayList) {
          if(!TextUtils.isEmpty(day)) {
            i++;
          }
        }
        if(i < limitDay){
          chartResponse.dayList.set(i, currStr);
        }
      }

      fillTradingTime(quoteItem.market, quoteItem.subtype, chartResponse, chartResponse.dayList);

    } catch (Exception e) {
      L.printStackTrace(e);
    }
  }

  private static void fillAfterHours(ChartResponse chartResponse, String chartType,
      String afterHoursChartStr, String referencePrice,
      String newestDateStr, String stockCode, String market, String subtype) {
    // The after-hours parser is given the last regular close as its starting price, and falls back
    // to the reference price when no close is found.
    String lastClosePrice = getLastClosePrice(chartResponse.historyItems, chartType, stockCode);
    chartResponse.afterHoursChartResponse = AfterHoursChartParser.parseChartData(afterHoursChartStr,
        TextUtils.isEmpty(lastClosePrice) ? referencePrice : lastClosePrice,
            referencePrice, newestDateStr, stockCode, market, subtype);
  }

  /**
   * Parses section 0 the same way parseChartResponseFormatted does, with prices formatted for the
   * market. It writes reference prices into the map the caller passes in, which already holds
   * section 2's prices.
   */
  private static void fillReferenceHistory(ChartResponse chartResponse, String data2, String market, String subtype,
      String type, String stockCode, ConcurrentHashMap<String, String> referencePrice) {
    ConcurrentHashMap<String, String> referenceIOPVPrice = ChartCacheRouter.getInstance().getRefIopvCacheByType(type, stockCode);
    if (referenceIOPVPrice == null) {
      referenceIOPVPrice = new ConcurrentHashMap<>();
    }
    // 解析历史数据
    if (!TextUtils.isEmpty(data2)) {
      String[] oneRecordStr = data2.split(Delimiters.RECORD_SEPARATOR);
      if (oneRecordStr.length > 0) { // 基本数不为空，则默认是当日数据
        chartResponse.historyItems = new CopyOnWriteArrayList<>();
        for (String record : oneRecordStr) {
          OHLCItem ohlcItem = new OHLCItem();
          String[] itemFields = record.split(Delimiters.FIELD_SEPARATOR);
          for (int i = 0; i < itemFieldNames.length; i++) {
            if (i == 4) { // reference price
              // bj records overwrite the day's reference price with their own formatted value.
              if( market.equals("bj") && itemFields.length >= 5) {
                referencePrice.put(ohlcItem.datetime.substring(0, 8), FormatUtility.formatPrice(Base93.getDecodeNumber(itemFields[i]), market, subtype));
              }
              String closePrice = referencePrice.get(ohlcItem.datetime.substring(0, 8)) == null ? "" : referencePrice.get(ohlcItem.datetime.substring(0, 8));

              // 判断当前历史数据加载里面，是否包含昨收数据
              if (TextUtils.isEmpty(closePrice) && itemFields.length >= 5) {
                closePrice = FormatUtility.formatPrice(Base93.getDecodeNumber(itemFields[i]), market, subtype);
              }
              setFormattedItemField(itemFieldNames[i], ohlcItem, closePrice, market, subtype);
            } else {
              if (i < itemFields.length) {
                if (i == 6) { //iopv_pre
                  String iopvPre = referenceIOPVPrice.get(ohlcItem.datetime.substring(0, 8));
                  if (TextUtils.isEmpty(iopvPre)) {
                    iopvPre = FormatUtility.formatPrice(Base93.getDecodeNumber(itemFields[i]), market, subtype);
                    setFormattedItemField(itemFieldNames[i], ohlcItem, iopvPre, market, subtype);

                    referenceIOPVPrice.put(ohlcItem.datetime.substring(0, 8), iopvPre);
                  } else {
                    setFormattedItemField(itemFieldNames[i], ohlcItem, iopvPre, market, subtype);
                  }
                } else {
                  setFormattedItemField(itemFieldNames[i], ohlcItem, itemFields[i], market, subtype);
                }
              }
            }
          }

          // The same pre-open filter as the parsers: records timed before the first session's
          // opening minute are skipped.
          if (!isBeforeTime(getMarketTimeMillis(market, subtype), ohlcItem.datetime)) {
            chartResponse.historyItems.add(ohlcItem);
          }
        }
      }
    }

    // The maps are stored back in the cache and on the response, as in the other parse methods.
    ChartCacheRouter.getInstance().addRefCacheByType(type, stockCode, referencePrice);
    chartResponse.referencePrice = referencePrice;

    ChartCacheRouter.getInstance().addRefIopvCacheByType(type, stockCode, referenceIOPVPrice);
    chartResponse.referenceIOPVPrice = referenceIOPVPrice;
  }

  /**
   * Decodes the value unless the field is reference_price or iopvPre, whose callers pass already
   * decoded text, then stores it on the item. averagePrice is kept only when positive, and
   * tradeVolume is rescaled when market and subtype are set and the value is non-zero. iopv falls
   * through to iopvPre, so a record without field 6 gets an iopvPre equal to its iopv, while a
   * record with field 6 overwrites it afterwards.
   */
  private static void setItemField(String itemField, OHLCItem ohlcItem, String value,String market, String subtype) {
    if(!itemField.equals("reference_price")  &&  !itemField.equals("iopvPre")) {
      value = Base93.getDecodeNumber(value);
    }
    switch (itemField) {
      case "datetime":
        ohlcItem.datetime = value;
        break;
      case "openPrice":
        ohlcItem.openPrice = value;
        break;
      case "highPrice":
        ohlcItem.highPrice = value;
        break;
      case "lowPrice":
        ohlcItem.lowPrice = value;
        break;
      case "closePrice":
        ohlcItem.closePrice = value;
        break;
      case "tradeVolume":
        if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype) && FormatUtility.formatStringToFloat(value) != 0) {
          ohlcItem.tradeVolume = FormatUtility.formatVolumeRowData(value, market, subtype);
        } else {
          ohlcItem.tradeVolume = value;
        }
        break;
      case "averagePrice":
        if (FormatUtility.formatStringToFloat(value) > 0) {
          ohlcItem.averagePrice = value;
        }
        break;
      case "reference_price":
        ohlcItem.reference_price = value;
        break;
      case "iopv":
        ohlcItem.iopv = value;
        // fall through: iopv 同时写入 iopvPre
      case "iopvPre":
        ohlcItem.iopvPre = value;
    }
  }

  /**
   * Overwrites the quote's market using its id, and its pre-close, datetime and previous IOPV
   * using the cache entries for mainTime's day. Any exception, such as a missing cache map or a
   * short mainTime, is logged and leaves whatever fields were already set.
   */
  private static void fillMarketInfo(String type, QuoteItem quoteItem, ChartResponse chartResponse) {
    try {
      String todayStr = chartResponse.mainTime.substring(0, 8);
      quoteItem.market = MarketPermission.getInstance().getMarketByStockCode(quoteItem.id);
      quoteItem.preClosePrice =
          ChartCacheRouter.getInstance().getRefCacheByType(type, quoteItem.id).get(todayStr);
      quoteItem.datetime = chartResponse.mainTime;
      quoteItem.preIOPV = ChartCacheRouter.getInstance().getRefIopvCacheByType(type, quoteItem.id).get(todayStr);
    } catch (Exception e) {
      L.printStackTrace(e);
    }
  }

  public static void fillChart(String chartType,
                               QuoteItem quoteItem,
                               ChartResponse chartResponse,
                               int type,
                               boolean originalCCEutures) {
    // Only one-day and five-day charts use the minute cache; every other type starts from an empty
    // list.
    CopyOnWriteArrayList<OHLCItem> ohlcItems = null;
    if (chartType.equals("ChartTypeOneDay") || chartType.equals("ChartTypeFiveDay")) {
      ohlcItems = ChartCacheRouter.getInstance().getChartData(chartType, quoteItem.id);
      // 缓存最后一日与远程日期不同时，清除当日缓存
      if(!originalCCEutures && chartResponse.mainTime != null  && chartResponse.mainTime.length() >= 8
              && ohlcItems != null && !ohlcItems.isEmpty() && !chartResponse.mainTime.substring(0, 8).equals(ohlcItems.get(ohlcItems.size()-1).datetime.substring(0, 8))
              && "ChartTypeOneDay".equals(chartType)) {
        ChartCacheRouter.getInstance().removeChartCacheByType(chartType, quoteItem.id);
        ohlcItems = null;
      }
    } else {
      ohlcItems = new CopyOnWriteArrayList<>();
    }

    if (ohlcItems == null) {
      ohlcItems = new CopyOnWriteArrayList<>();
    }

    // The freshly parsed items; null when the body held no records.
    CopyOnWriteArrayList<OHLCItem> newNOLCItems = chartResponse.historyItems;

    // With cached items, the new ones are merged in, and five-day results are then cut to five
    // days; with no new items the cache stands in for history. With an empty cache, the parsed
    // items are used alone.
    if (ohlcItems != null && ohlcItems.size() > 0) {
      // 更新远程资料到缓存数据中，并返回新数据
      if (chartResponse.historyItems != null) {
        chartResponse.historyItems = mergeHistory(ohlcItems, newNOLCItems);

        if (chartType.equals("ChartTypeFiveDay")) {
          ohlcItems = trimToFiveDays(chartResponse.historyItems);
          chartResponse.historyItems = ohlcItems;
        }
      } else {
        chartResponse.historyItems = ohlcItems;
      }
    }

    // A mainTime without its minute part is replaced by the quote's datetime before the day list
    // and the fillers read it.
    if (TextUtils.isEmpty(chartResponse.mainTime) || chartResponse.mainTime.length() < 12) {
      chartResponse.mainTime = quoteItem.datetime;
    }

    chartResponse.dayList = buildDayList(quoteItem.market, quoteItem.subtype, chartResponse, chartType);

    // The cache receives a separate list, so padding points added later by the fillers go only
    // into the response's list.
    if (quoteItem.id != null && chartResponse.historyItems != null) {
      CopyOnWriteArrayList<OHLCItem> cache = new CopyOnWriteArrayList<>();
      cache.addAll(chartResponse.historyItems);
      ChartCacheRouter.getInstance().addChartCacheByType(chartType, quoteItem.id, cache);
    }

    // Volumes are cleared only for hk ids with subtype 1400, after the cache list has been built.
    if (quoteItem.id != null
        && quoteItem.id.contains("hk")
        && quoteItem.subtype != null
        && !quoteItem.subtype.equals("")
        && quoteItem.subtype.equals("1400")
        && chartResponse != null && chartResponse.historyItems != null
        && chartResponse.historyItems.size() > 0) {
      // 港股 1400 子类型成交量置零
      for (int i = 0; i < chartResponse.historyItems.size(); i++) {
        chartResponse.historyItems.get(i).tradeVolume = "0";
      }
    }

    // The MD line is computed on the merged items before any padding is added.
    if ("ChartTypeOneDay".equals(chartType)) {
      computeMovingAverages(quoteItem.id, chartResponse);
    }

    // fillDayInfo must run before the fillers, because the five-day filler counts the days in
    // dayList.
    fillDayInfo(quoteItem, chartResponse);

    // type is passed through as the session mode, marketTypeHALF or marketTypeMoon, where 2 gives
    // the afternoon's opening minute its own point.
    if (chartType.equals("ChartTypeOneDay")) {
      fillOneDayChart(quoteItem, type, chartResponse, originalCCEutures);
    } else if (chartType.equals("ChartTypeFiveDay")) {
      fillFiveDayChart(quoteItem, type, chartResponse, originalCCEutures);
    }
  }


  /**
   * Runs only for four fixed index ids. It keeps two smoothed series of averagePrice, md2 =
   * (previous md2 + 2*avg)/3 and md4 = (2*previous md4 + 2*avg)/4, both seeded with the first
   * item's averagePrice. Each later item gets md = md2 - md4, and the first item gets null.
   * Averages of 10 then 11 give md2 10.667, md4 10.5 and an md of about 0.167.
   */
  private static void computeMovingAverages(String id, ChartResponse chartResponse) {
    if((id.equals("000001.sh")
            || id.equals("399001.sz")
            || id.equals("399005.sz")
            || id.equals("399006.sz"))
            && chartResponse.historyItems != null && chartResponse.historyItems.size () >0){

      CopyOnWriteArrayList<OHLCItem> dates = chartResponse.historyItems;
      ArrayList<Float> md2 = new ArrayList<>();
      ArrayList<Float> md4 = new ArrayList<>();
      for (int i = 0; i < dates.size(); i++) {
        float averagePrice = 0, oldMd2 = 0, oldMd4 = 0;
        if (i > 0) {
          // md2、md4 按前一项递推
          oldMd2 = (md2.size() > 0 ? md2.get(md2.size() - 1) : FormatUtility.formatStringToFloat(dates.get(0).averagePrice));
          md2.add((oldMd2 * 1 + FormatUtility.formatStringToFloat(dates.get(i).averagePrice) * 2) / 3);
          oldMd4 = (md4.size() > 0 ? md4.get(md4.size() - 1) : FormatUtility.formatStringToFloat( dates.get(0).averagePrice));
          md4.add((oldMd4 * 2 + FormatUtility.formatStringToFloat(dates.get(i).averagePrice) * 2) / 4);
          averagePrice = md2.get(i) - md4.get(i);
          dates.get(i).setMd(averagePrice);
        } else {  // 首项 md2、md4 取首个均价
          md2.add(FormatUtility.formatStringToFloat(dates.get(0).averagePrice));
          md4.add(FormatUtility.formatStringToFloat(dates.get(0).averagePrice));
          dates.get(i).setMd(null);
        }
        if(i < chartResponse.historyItems.size() && chartResponse.historyItems.get(i) != null){
          chartResponse.historyItems.get(i).setMd(dates.get(i).getMd());
        }
      }

    }
  }


  /**
   * Replaces tradingTime with, for each non-empty day in dayList, the two sessions' HHmm open and
   * close taken from the market's timezone, with blank open and close times. Nothing changes when
   * no market entry with a timezone is found.
   */
  private static void fillTradingTime(String market, String subtype, ChartResponse chartResponse, ArrayList<String> dayList) {
    MarketInfoItem marketInfoItem = MarketInfo.get(market + (TextUtils.isEmpty(subtype) ? "" : subtype));
    marketInfoItem = marketInfoItem == null || marketInfoItem.timezone == null ? MarketInfo.get(market) : marketInfoItem;
    if (marketInfoItem == null || marketInfoItem.timezone == null) {
      return;
    }

    String[][] timeZones = marketInfoItem.timezone;
    // A timezone with fewer than two sessions throws inside the try and is only logged, leaving
    // the map with the days filled so far.
    try {
      chartResponse.tradingTime = new HashMap<>();
      for (int i = 0; i < dayList.size(); i++) {
        String day = dayList.get(i);
        if (!TextUtils.isEmpty(day)) {
          List<TimeZone> timeZoneList = new ArrayList<>();

          TimeZone timeZone1 = new TimeZone();
          timeZone1.setOpenHhMm(timeZones[0][0]);
          timeZone1.setCloseHhMm(timeZones[0][1]);
          timeZone1.setOpenTime("");
          timeZone1.setCloseTime("");
          timeZoneList.add(timeZone1);

          TimeZone timeZone2 = new TimeZone();
          timeZone2.setOpenHhMm(timeZones[1][0]);
          timeZone2.setCloseHhMm(timeZones[1][1]);
          timeZone2.setOpenTime("");
          timeZone2.setCloseTime("");
          timeZoneList.add(timeZone2);

          chartResponse.tradingTime.put(day, timeZoneList);
        }
      }
    } catch (Exception e) {
      L.printStackTrace(e);
    }
  }

  /**
   * Compares the record's HH:mm with starttime on the same base day: with a 09:30 start, 09:29
   * counts as before and 09:30 does not. If the record's time does not parse, the device's current
   * HH:mm is used instead.
   */
  private static boolean isBeforeTime(long starttime,String value){
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    String strDate = sdf.format (new Date());
    Date eval = null;
    try {
      eval = sdf.parse(strDate);
    } catch (ParseException e) {
      L.printStackTrace(e);
    }

    // 解析失败时沿用当前时间
    try {
      eval = sdf.parse(insertAt(FormatUtility.formatToChartTime(value),":",2));
    } catch (ParseException e) {
      L.printStackTrace(e);
    }

    if( eval.getTime()  < starttime ){
      return true;
    }
    return false;
  }

  /**
   * Returns {maxPrice, minPrice, maxDiff, maxVolume} for a range centred on the pre-close. The
   * half-width is the larger distance from the pre-close to the highest price or to the lowest
   * positive price, over closePrice, averagePrice and iopv. A pre-close of 10 with prices from 9.8
   * to 10.5 gives a distance of 0.5, so the range is 9.5 to 10.5. Returns null if any item is
   * null.
   */
  public static float[] computeChartBounds(CopyOnWriteArrayList<OHLCItem> ohlcItems, float preClosePriceFloat) {
    boolean hasDiffPrice = false;
    float maxTradeVolume = 0;

    float maxDiffChartValue = 0;
    float highestPrice = 0;
    // lowestPrice starts very large so the first positive price replaces it, and hasDiffPrice
    // records whether any positive price did.
    float lowestPrice = Long.MAX_VALUE;

    if (ohlcItems == null || ohlcItems.size() == 0) {
      highestPrice = preClosePriceFloat;
    } else {
      for (int i = 0; i < ohlcItems.size(); i++) {
        if (ohlcItems.get(i) == null) {
          L.e("数据错误");
          return null;
        }

        float d = FormatUtility.formatStringToFloat(ohlcItems.get(i).tradeVolume);

        // calculate highest vol
        maxTradeVolume = d >= maxTradeVolume ? d : maxTradeVolume;
        {
          float closePrice = FormatUtility.formatStringToFloat(ohlcItems.get(i).closePrice); // 现价
          float averagePrice = FormatUtility.formatStringToFloat(ohlcItems.get(i).averagePrice); // 均价
          float iopv = FormatUtility.formatStringToFloat(ohlcItems.get(i).iopv); // iopv
          highestPrice = closePrice >= highestPrice ? closePrice : highestPrice;
          highestPrice = averagePrice >= highestPrice ? averagePrice : highestPrice;
          highestPrice = iopv >= highestPrice ? iopv : highestPrice;

          if (averagePrice > 0 && lowestPrice >= averagePrice) {
            hasDiffPrice = true;
            lowestPrice = averagePrice;
          }
          if (iopv > 0 && lowestPrice >= iopv) {
            hasDiffPrice = true;
            lowestPrice = iopv;
          }
          if (closePrice > 0 && lowestPrice >= closePrice) {
            hasDiffPrice = true;
            lowestPrice = closePrice;
          }
        }
      }
    }

    // With no positive price, the low collapses to the pre-close.
    if (!hasDiffPrice) {
      lowestPrice = preClosePriceFloat;
    }

    maxDiffChartValue = Math.max(Math.abs(highestPrice - preClosePriceFloat),
        Math.abs(preClosePriceFloat - lowestPrice));

    float maxPrice = preClosePriceFloat + maxDiffChartValue;
    float minPrice = preClosePriceFloat - maxDiffChartValue;

    // A zero-width range (a flat line) is widened to ±1% of the pre-close, e.g. 9.9 to 10.1 for
    // 10.
    if (maxPrice == minPrice) {
      maxPrice = (float) (preClosePriceFloat + (0.01 * preClosePriceFloat));
      minPrice = (float) (preClosePriceFloat - (0.01 * preClosePriceFloat));
    }

    return new float[]{maxPrice, minPrice, maxDiffChartValue, maxTradeVolume};

  }

  /**
   * Follows the same sections and steps as parseChartResponse, but reference prices, IOPV values
   * and item prices pass through FormatUtility for the market, and items are built with
   * setFormattedItemField.
   */
  public static ChartResponse parseChartResponseFormatted(HttpData data,
      String stockCode,
      String chartType,
      String market,
      String subtype) {

    ChartResponse chartResponse = new ChartResponse();
    chartResponse.mainTime = Base93.getDecodeNumber(data.headers.get("it"));

    String body = data.data;
    if (TextUtils.isEmpty(body)) {
      return chartResponse;
    }

    String[] data1AndData2 = body.split(Delimiters.VALUE_SEPARATOR);
    if (data1AndData2 == null || data1AndData2.length == 0) {
      return chartResponse;
    }

    // 解析昨收
    ConcurrentHashMap<String, String> referencePrice = ChartCacheRouter.getInstance().getRefCacheByType(chartType, stockCode);
    if (referencePrice == null) {
      referencePrice = new ConcurrentHashMap<>();
    }
    if (data1AndData2.length > 1 && !TextUtils.isEmpty(data1AndData2[1])) {
      String[] refPricesOfEachDay = data1AndData2[1].split(Delimiters.RECORD_SEPARATOR);
      if (refPricesOfEachDay.length > 0) {
        for (String refPricesOfOneDay : refPricesOfEachDay) {
          String[] parts = refPricesOfOneDay.split(Delimiters.FIELD_SEPARATOR);
          if (parts.length > 1) {
            String dateTime = Base93.getDecodeNumber(parts[0]);
            if (TextUtils.isEmpty(dateTime)) {
              dateTime = chartResponse.mainTime;
            }
            dateTime = dateTime.substring(0, 8);
            String preClosePrice = Base93.getDecodeNumber(parts[1]);
            if (!TextUtils.isEmpty(preClosePrice)) {
              // The map built here holds formatted prices, so a cache shared with
              // parseChartResponse would mix formatted and raw values.
              referencePrice.put(dateTime, FormatUtility.formatPrice(preClosePrice, market, subtype));
            }
          }
        }
      }
    }

    ConcurrentHashMap<String, String> referenceIOPVPrice = ChartCacheRouter.getInstance().getRefIopvCacheByType(chartType, stockCode);
    if (referenceIOPVPrice == null) {
      referenceIOPVPrice = new ConcurrentHashMap<>();
    }

    // 解析历史数据
    if (!TextUtils.isEmpty(data1AndData2[0])) {
      String[] oneRecordStr = data1AndData2[0].split(Delimiters.RECORD_SEPARATOR);
      if (oneRecordStr.length > 0) { // 基本数不为空，则默认是当日数据
        chartResponse.historyItems = new CopyOnWriteArrayList<>();
        for (String record : oneRecordStr) {
          OHLCItem ohlcItem = new OHLCItem();
          String[] itemFields = record.split(Delimiters.FIELD_SEPARATOR);
          for (int i = 0; i < itemFieldNames.length; i++) {
            if (i == 4) { // reference price
              if(market.equals("bj") && itemFields.length >= 5) {
                // bj records overwrite the day's reference price with their own formatted value.
                referencePrice.put(ohlcItem.datetime.substring(0, 8), FormatUtility.formatPrice(Base93.getDecodeNumber(itemFields[i]), market, subtype));
              }
              String closePrice = referencePrice.get(ohlcItem.datetime.substring(0, 8)) == null ? "" : referencePrice.get(ohlcItem.datetime.substring(0, 8));

              // 判断当前历史数据加载里面，是否包含昨收数据
              if (TextUtils.isEmpty(closePrice) && itemFields.length >= 5) {
                closePrice = FormatUtility.formatPrice(Base93.getDecodeNumber(itemFields[i]), market, subtype);
              }
              setFormattedItemField(itemFieldNames[i], ohlcItem, closePrice, market, subtype);
            } else {
              if (i < itemFields.length) {
                if (i == 6) { //iopv_pre
                  String iopvPre = referenceIOPVPrice.get(ohlcItem.datetime.substring(0, 8));
                  if (TextUtils.isEmpty(iopvPre)) {
                    iopvPre = FormatUtility.formatPrice(Base93.getDecodeNumber(itemFields[i]), market, subtype);
                    setFormattedItemField(itemFieldNames[i], ohlcItem, iopvPre, market, subtype);

                    referenceIOPVPrice.put(ohlcItem.datetime.substring(0, 8), iopvPre);
                  } else {
                    setFormattedItemField(itemFieldNames[i], ohlcItem, iopvPre, market, subtype);
                  }
                } else {
                  setFormattedItemField(itemFieldNames[i], ohlcItem, itemFields[i], market, subtype);
                }
              }
            }
          }
          // The same opening-time filter as the other parsers.
          if (!isBeforeTime(getMarketTimeMillis(market, subtype), ohlcItem.datetime)) {
            chartResponse.historyItems.add(ohlcItem);
          }
        }
      }
    }

    ChartCacheRouter.getInstance().addRefCacheByType(chartType, stockCode, referencePrice);
    chartResponse.referencePrice = referencePrice;

    ChartCacheRouter.getInstance().addRefIopvCacheByType(chartType, stockCode, referenceIOPVPrice);
    chartResponse.referenceIOPVPrice = referenceIOPVPrice;

    return chartResponse;
  }

  /**
   * 补齐五日走势线的缺失分钟点
   */
  private static void fillFiveDayChart(QuoteItem quoteItem,
                                       int marketTypeMoon,
                                       ChartResponse chartResponse,
                                       boolean originalCCEutures) {
    // As in the one-day filler, ordinary stocks first take their pre-close, datetime and previous
    // IOPV from the reference caches.
    if (!quoteItem.id.endsWith(".cff") && !originalCCEutures) {
      fillMarketInfo("ChartTypeFiveDay", quoteItem, chartResponse);
    }
    ArrayList<String> dayList = chartResponse.dayList;
    String newestDateStr = chartResponse.mainTime;
    // 昨收float型
    float preClosePrice = FormatUtility.formatStringToFloat(getPreClosePrice(quoteItem, originalCCEutures));

    if (preClosePrice <= 0) {
      L.e("没有昨收");
      return;
    }

    // Bounds cover the merged items before any padding.
    float[] maxDiff = computeChartBounds(chartResponse.historyItems, preClosePrice);
    chartResponse.maxClosePrice = maxDiff[0];
    chartResponse.minClosePrice = maxDiff[1];
    chartResponse.preCloceFloat = preClosePrice;
    chartResponse.maxVolume = maxDiff[3];

    // Session times are read as in the one-day filler, with the plain market entry as fallback.
    MarketInfoItem marketInfoItem = MarketInfo.get(quoteItem.market + quoteItem.subtype);
    String[][] timeZones = (marketInfoItem == null || marketInfoItem.timezone == null ?
        MarketInfo.get(quoteItem.market) : marketInfoItem).timezone;
    String hhmmTimeStart = insertAt(timeZones[0][0], ":", 2);
    String hhmmTimeEnd = insertAt(timeZones[0][1], ":", 2);
    String hhmmTimeStart1 = insertAt(timeZones[1][0], ":", 2);
    String hhmmTimeEnd1 = insertAt(timeZones[1][1], ":", 2);

    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    try {
      Date start = sdf.parse(hhmmTimeStart);
      Date end = sdf.parse(hhmmTimeEnd);

      Date nextStart = sdf.parse(hhmmTimeStart1);
      Date nextEnd = sdf.parse(hhmmTimeEnd1);

      int time = (int) (end.getTime() - start.getTime()) / 1000 / 60 + 1;
      int time_nei = (int) (nextEnd.getTime() - nextStart.getTime()) / 1000 / 60;
      int allTime = time + (marketTypeMoon == 2 ? time_nei + 1 : time_nei);

      // The chart spans five full trading days of points.
      chartResponse.totalTimes = allTime * 5;

      Date currTime = new Date();
      Date currTime_ = sdf.parse(sdf.format(currTime));

      try {
        // 如果有推送资料，则以推送资料时间计算，如果没有推送资料，则以历史记录的最新资料计算，如果都没有则使用当前时间
        if (newestDateStr != null && newestDateStr.length() > 12) {
          currTime_ =
              parseHhMm(insertAt(FormatUtility.formatToChartTime(newestDateStr), ":", 2));
        } else if (quoteItem.datetime != null && quoteItem.datetime.length() > 12) {
          currTime_ =
              parseHhMm(insertAt(FormatUtility.formatToChartTime(quoteItem.datetime), ":", 2));
        } else if (chartResponse.historyItems != null && chartResponse.historyItems.size() > 0) {
          String datetime = chartResponse.historyItems.get(chartResponse.historyItems.size()-1).datetime;
          currTime_ = parseHhMm(insertAt(FormatUtility.formatToChartTime(datetime), ":", 2));
        }
      } catch (Exception e) {
        L.printStackTrace(e);
      }

      // An eight-character placeholder, so todayStr.substring(0, 8) below works when the day list
      // has no dates.
      String todayStr = "        ";
      int needCount = 0;

      // needCount counts the filled days, and todayStr ends as the last filled one.
      if (dayList != null) {

        for (int i = 0; i < dayList.size(); i++) {
          if (!dayList.get(i).equals("")) {
            needCount++;
            todayStr = dayList.get(i);
          }
        }
      }
      // startPoint is the target item count: a full day for every listed day except the last.
      // Three listed days at 241 points per day give 482 before today's minutes.
      int startPoint;
      if(needCount <= 0){
        startPoint = 0;
      }else {
        startPoint = (needCount - 1) * allTime;
      }

      // If the quote's datetime is not on the last listed day, that day counts as complete and the
      // current minutes belong to a further day.
      if(quoteItem.datetime != null && !quoteItem.datetime.startsWith(todayStr.substring(0,8)) && needCount>0) {
        startPoint = startPoint + allTime;
      }

      // Today's elapsed points are added by the same rules as the one-day needCount: 10:00 after a
      // 09:30 open adds 31, and a time before the open adds nothing.
      if (currTime_.getTime() - start.getTime() >= 0
          && currTime_.getTime() - end.getTime() < 0) {
        startPoint = startPoint
            + (int) ((currTime_.getTime() - start.getTime()) / 1000 / 60) + 1;
      } else if (currTime_.getTime() - end.getTime() >= 0
          && currTime_.getTime() - nextStart.getTime() < 0) {
        startPoint = startPoint + time;
      } else if (currTime_.getTime() - nextStart.getTime() >= 0
          && currTime_.getTime() - nextEnd.getTime() < 0) {
        startPoint = startPoint
            + (int) (time + (currTime_.getTime() - nextStart.getTime()) / 1000 / 60);
        if (marketTypeMoon == 2) {
          startPoint++;
        }
      } else if (currTime_.getTime() - nextEnd.getTime() >= 0) {
        startPoint = startPoint + allTime;
      }

      if (chartResponse.historyItems == null
          || chartResponse.historyItems.size() <= 0) { // 沒有歷史資料 走勢線
        // With no history, only today's points are generated, as a flat line at the pre-close
        // capped by startPoint, and the first day slot is set to today.
        chartResponse.historyItems = new CopyOnWriteArrayList<OHLCItem>();
        String currentClose = getPreClosePrice(quoteItem, originalCCEutures);
        SimpleDateFormat todayTime = new SimpleDateFormat("yyyyMMdd");
        String today = todayTime.format(currTime);
        today = chartResponse.mainTime == null ?
            ( quoteItem.datetime == null ? today : quoteItem.datetime.substring(0, 8) ) : chartResponse.mainTime.substring(0, 8);

        // startPoint may include earlier days, so the morning is capped at one session length.
        int currRealTime = 0;
        if(startPoint>=time){
          currRealTime = time;   //取得主線的時間數
        }else{
          currRealTime = startPoint;
        }
        for (int i = 0; i < currRealTime; i++) {
          Date currDate = new Date();
          currDate.setTime(start.getTime() + (i) * 1000 * 60);
          String currHHmm = today + formatHHmm(currDate);
          OHLCItem tempOHLCItem = new OHLCItem();
          tempOHLCItem.closePrice = currentClose;
          tempOHLCItem.datetime = currHHmm;
          tempOHLCItem.tradeVolume = "0";
          tempOHLCItem.reference_price = currentClose; // 昨收==現價
          tempOHLCItem.iopv = quoteItem.IOPV;
          tempOHLCItem.iopvPre = quoteItem.preIOPV;
          chartResponse.historyItems.add(tempOHLCItem);

        }

        if (startPoint < allTime) {
          allTime = startPoint;
        }

        int nei = marketTypeMoon == 1 ? time + 1 : time;
        int neiTime = marketTypeMoon == 1 ? allTime + 1 : allTime;

        for (int j = nei; j < neiTime; j++) { // 下午时段
          Date currDate = new Date();
          currDate.setTime(nextStart.getTime()
              + (j - time) * 1000 * 60);

          String currHHmm = today
              + formatHHmm(currDate);
          OHLCItem tempOHLCItem = new OHLCItem();
          tempOHLCItem.closePrice = currentClose;
          tempOHLCItem.datetime = currHHmm;
          tempOHLCItem.tradeVolume = "0";
          tempOHLCItem.reference_price = currentClose;
          tempOHLCItem.iopv = quoteItem.IOPV;
          tempOHLCItem.iopvPre = quoteItem.preIOPV;
          chartResponse.historyItems.add(tempOHLCItem);
        }
        dayList.set(0, today);

      } else {
        // When enough items are already present, those beyond startPoint are dropped and the
        // method stops without padding.
        if (chartResponse.historyItems.size() >= startPoint) {
          if (chartResponse.historyItems.size() > startPoint) {
            while (chartResponse.historyItems.size() > startPoint) {
              chartResponse.historyItems
                  .remove(chartResponse.historyItems.size() - 1);
            }
          }
          return;
        } else {
          // 逐日补点
          int dayIndex = 0;
          // Each pass pads one listed day, whose points start at dayIndex*allTime; the loop ends
          // at the first empty slot or at the end of the list.
          while (true) {
            if (dayIndex >= dayList.size() || dayList.get(dayIndex).equals("")) {
              return;
            }
            int dayStart = dayIndex * allTime;
            String todayItem = dayList.get(dayIndex).substring(0, 8);
            OHLCItem be = null;

            // 每日开盘点
            if (dayIndex == 0) {
              // For the first day, a missing opening minute is prepended; later days insert their
              // opening point at dayStart.
              be = chartResponse.historyItems.get(dayStart);
              if (!be.datetime.substring(8, be.datetime.length())
                  .equals(hhmmTimeStart.replace(":", ""))) {
                OHLCItem tempOHLCItem = new OHLCItem();
                tempOHLCItem.datetime = todayItem
                    + hhmmTimeStart.replace(":", "");
                tempOHLCItem.reference_price = (chartResponse.referencePrice != null && !TextUtils
                    .isEmpty(chartResponse.referencePrice.get(tempOHLCItem.datetime.substring(0, 8)))) ?
                    chartResponse.referencePrice.get(tempOHLCItem.datetime.substring(0, 8))
                    : String.valueOf(preClosePrice);
                tempOHLCItem.closePrice = tempOHLCItem.reference_price;
                tempOHLCItem.tradeVolume = "0";
                tempOHLCItem.iopvPre = (chartResponse.referenceIOPVPrice != null &&
                    !TextUtils.isEmpty(chartResponse.referenceIOPVPrice.get(tempOHLCItem.datetime.substring(0, 8)))) ?
                    chartResponse.referenceIOPVPrice.get(tempOHLCItem.datetime.substring(0, 8))
                    : quoteItem.preIOPV;
                if (chartResponse.historyItems.size() < startPoint) {
                  chartResponse.historyItems.add(0, tempOHLCItem);
                }
              }
            } else {
              try {
                // When the list ends before dayStart, get throws and be stays null, so the opening
                // point is added for that day.
                be = chartResponse.historyItems.get(dayStart);
              } catch (ArrayIndexOutOfBoundsException e) {
                // 该日尚无数据，按缺少开盘点处理
              }
              if (be == null || !be.datetime.substring(8, be.datetime.length())
                  .equals(hhmmTimeStart.replace(":", ""))) {
                OHLCItem tempOHLCItem = new OHLCItem();
                tempOHLCItem.datetime = todayItem
                    + hhmmTimeStart.replace(":", "");
                tempOHLCItem.reference_price = (chartResponse.referencePrice != null && !TextUtils
                    .isEmpty(chartResponse.referencePrice.get(tempOHLCItem.datetime.substring(0, 8)))) ?
                    chartResponse.referencePrice.get(tempOHLCItem.datetime.substring(0, 8))
                    : String.valueOf(preClosePrice);
                tempOHLCItem.closePrice = tempOHLCItem.reference_price;
                tempOHLCItem.tradeVolume = "0";
                tempOHLCItem.iopvPre = (chartResponse.referenceIOPVPrice != null &&
                    !TextUtils.isEmpty(chartResponse.referenceIOPVPrice.get(tempOHLCItem.datetime.substring(0, 8)))) ?
                    chartResponse.referenceIOPVPrice.get(tempOHLCItem.datetime.substring(0, 8))
                    : quoteItem.preIOPV;
                if (chartResponse.historyItems.size() < startPoint) {
                  chartResponse.historyItems.add(dayStart, tempOHLCItem);
                }
              }
            }

            // 补齐上午时段
            int i = dayStart + 1;
            // currPos follows i, held at the last index when the list is shorter.
            int currPos = i >= chartResponse.historyItems.size() ? i - 1 : i;
            int afternoonStart = time + dayStart;
            int remaining = startPoint - dayStart;
            int lastDay = needCount - 1;
            int morningLimit;
            // On the last listed day, the morning stops at the current minute; earlier days run
            // the full morning.
            if (dayIndex == lastDay && remaining < time) {
              morningLimit = remaining + dayStart;
            } else {
              morningLimit = afternoonStart;
            }
            for (; i < morningLimit; i++) {
              Date currDate = new Date();
              currDate.setTime(start.getTime() + (i - dayStart) * 1000 * 60);
              String currHHmm = todayItem + formatHHmm(currDate);
              be = chartResponse.historyItems.get(currPos);
              if (be == null) {
                L.e("走势线数据异常");
                break;
              }
              if (!be.datetime.equals(currHHmm)) {
                // Same gap rule as the one-day filler: a missing minute copies the previous item,
                // or the last item once the data has run out; inserts stop at startPoint items.
                if (i <= currPos || currPos != chartResponse.historyItems.size() - 1) {
                  be = chartResponse.historyItems.get(currPos - 1);
                }
                OHLCItem tempOHLCItem = new OHLCItem();
                tempOHLCItem.averagePrice = be.averagePrice;
                tempOHLCItem.closePrice = be.closePrice;
                tempOHLCItem.datetime = currHHmm;
                tempOHLCItem.tradeVolume = "0";
                tempOHLCItem.reference_price = be.reference_price;
                tempOHLCItem.iopv = be.iopv;
                tempOHLCItem.iopvPre = be.iopvPre;
                if (chartResponse.historyItems.size() < startPoint) {
                  chartResponse.historyItems.add(i, tempOHLCItem);
                }
              }
              currPos++;
              if (currPos >= chartResponse.historyItems.size()) {
                currPos--;
              }
            }

            // dayEnd is one past this day's last index, cut to the current minute on the last day.
            int dayEnd = allTime + dayStart;
            if (dayIndex == lastDay && remaining < allTime) {
              dayEnd = remaining + dayStart;
            }

            // 上午收盘后一分钟的点并入上午最后一点
            if (afternoonStart < dayEnd) {
              be = chartResponse.historyItems.get(currPos);
              String currentItemTime = be.datetime;
              Date afterEnd = new Date();
              afterEnd.setTime(end.getTime() + 60 * 1000);
              Date afterNextEnd = new Date();
              afterNextEnd.setTime(nextEnd.getTime() + 60 * 1000);
              if (currentItemTime.endsWith(formatHHmm(afterEnd)) || currentItemTime.endsWith(formatHHmm(afterNextEnd))) {
                int mergePos = afternoonStart - 1;
                chartResponse.historyItems.get(mergePos).averagePrice = be.averagePrice;
                chartResponse.historyItems.get(mergePos).closePrice = be.closePrice;
                chartResponse.historyItems.get(mergePos).tradeVolume = FormatUtility
                    .formatStringToInt(chartResponse.historyItems.get(mergePos).tradeVolume)
                    + FormatUtility.formatStringToInt(be.tradeVolume)
                    + "";
                chartResponse.historyItems.get(mergePos).reference_price = be.reference_price;
                chartResponse.historyItems.get(mergePos).iopv = be.iopv;
                chartResponse.historyItems.get(mergePos).iopvPre = be.iopvPre;
                chartResponse.historyItems.remove(be);
                if (currPos >= chartResponse.historyItems.size()) {
                  currPos--;
                }
              }
            }

            // Type 1 skips the afternoon's opening minute by shifting the indexes up one and
            // inserting at j-1, as in the one-day filler.
            int j = afternoonStart;
            if (marketTypeMoon == 1) {
              j++;
              dayEnd++;
            }

            // 补齐下午时段
            while (true) {
              // At the day's end, move on to the next listed day.
              if (j >= dayEnd) {
                dayIndex++;
                break;
              }
              Date currDate = new Date();
              currDate.setTime(nextStart.getTime() + (j - dayStart - time) * 1000 * 60);
              String currHHmm = todayItem + formatHHmm(currDate);
              be = chartResponse.historyItems.get(currPos);
              if (be == null) {
                L.e("走势线数据异常");
                dayIndex++;
                break;
              }
              if (!be.datetime.equals(currHHmm)) {
                if (j <= currPos || currPos != chartResponse.historyItems.size() - 1) {
                  be = chartResponse.historyItems.get(currPos - 1);
                } else if (1 == marketTypeMoon) {
                  try {
                    SimpleDateFormat timeHHmm = new SimpleDateFormat("yyyyMMddHHmm");
                    long prevSeconds = timeHHmm.parse(chartResponse.historyItems.get(currPos - 1).datetime).getTime() / 1000;
                    if (timeHHmm.parse(be.datetime).getTime() / 1000 - prevSeconds > 60) {
                      be = chartResponse.historyItems.get(currPos - 1);
                    }
                  } catch (Exception e) {
                    L.printStackTrace(e);
                  }
                }

                OHLCItem tempOHLCItem = new OHLCItem();
                tempOHLCItem.averagePrice = be.averagePrice;
                tempOHLCItem.closePrice = be.closePrice;
                tempOHLCItem.datetime = currHHmm;
                tempOHLCItem.tradeVolume = "0";
                tempOHLCItem.reference_price = be.reference_price;
                tempOHLCItem.iopv = be.iopv;
                tempOHLCItem.iopvPre = be.iopvPre;
                // Afternoon inserts are allowed up to a size of startPoint.
                if (chartResponse.historyItems.size() <= startPoint) {
                  if (marketTypeMoon == 2)
                    chartResponse.historyItems.add(j, tempOHLCItem);
                  else if (marketTypeMoon == 1)
                    chartResponse.historyItems.add(j - 1, tempOHLCItem);
                }
              }
              currPos++;
              if (currPos >= chartResponse.historyItems.size()) {
                currPos--;
              }
              j++;
            }
          }
        }

      }
    } catch (ParseException e) {
        L.printStackTrace(e);
    }

  }

  /**
   * Uses the same decoding and field mapping as setItemField, but prices pass through
   * FormatUtility for the market and averagePrice through formatAvePrice. Unlike setItemField,
   * iopv does not also set iopvPre, so iopvPre comes only from record field 6.
   */
  private static void setFormattedItemField(String itemField, OHLCItem ohlcItem, String value,String market, String subtype) {
    if(!itemField.equals("reference_price")  &&  !itemField.equals("iopvPre")) {
      value = Base93.getDecodeNumber(value);
    }
    switch (itemField) {
      case "datetime":
        ohlcItem.datetime = value;
        break;
      case "openPrice":
        ohlcItem.openPrice =  FormatUtility.formatPrice(value, market, subtype);
        break;
      case "highPrice":
        ohlcItem.highPrice =  FormatUtility.formatPrice(value, market, subtype);
        break;
      case "lowPrice":
        ohlcItem.lowPrice =  FormatUtility.formatPrice(value, market, subtype);
        break;
      case "closePrice":
        ohlcItem.closePrice = FormatUtility.formatPrice(value, market, subtype);
        break;
      case "tradeVolume":
        if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype) && FormatUtility.formatStringToFloat(value) != 0) {
          ohlcItem.tradeVolume = FormatUtility.formatVolumeRowData(value, market, subtype);
        } else {
          ohlcItem.tradeVolume = value;
        }
        break;
      case "averagePrice":
        if (FormatUtility.formatStringToFloat(value) > 0) {
          ohlcItem.averagePrice = FormatUtility.formatAvePrice(value, market, subtype);
        }
        break;
      case "reference_price":
        ohlcItem.reference_price = value;
        break;
      case "iopv":
        ohlcItem.iopv = FormatUtility.formatPrice(value, market, subtype);
        break;
      case "iopvPre":
        ohlcItem.iopvPre = value;
        break;
    }
  }

    /**
     * Handles a body with three sections: 0 holds the minute records, 1 the after-hours chart data
     * and 2 the per-day reference prices. Reference prices are parsed first, because
     * fillReferenceHistory sets each item's reference_price from them.
     */
    public static ChartResponse parseChartResponseWithSub(HttpData data, String stockCode, String chartType, String market, String subtype) {

        ChartResponse chartResponse = new ChartResponse();
        chartResponse.mainTime = Base93.getDecodeNumber(data.headers.get("it"));

        String body = data.data;
        if (TextUtils.isEmpty(body)) {
            return chartResponse;
        }

        String[] data1AndData2 = body.split(Delimiters.VALUE_SEPARATOR);
        if (data1AndData2 == null || data1AndData2.length == 0) {
            return chartResponse;
        }

        // 解析昨收
        ConcurrentHashMap<String, String> referencePrice = ChartCacheRouter.getInstance().getRefCacheByType(chartType, stockCode);
        if (referencePrice == null) {
            referencePrice = new ConcurrentHashMap<>();
        }
        String afterRef = "";
        // Reference prices sit in section 2 here, not in section 1.
        if (data1AndData2.length > 2 && !TextUtils.isEmpty(data1AndData2[2])) {
          String[] refPricesOfEachDay = data1AndData2[2].split(Delimiters.RECORD_SEPARATOR);
            if (refPricesOfEachDay.length > 0) {
                for (String refPricesOfOneDay : refPricesOfEachDay) {
                  String[] parts = refPricesOfOneDay.split(Delimiters.FIELD_SEPARATOR);
                    if (parts.length > 1) {
                        String dateTime = Base93.getDecodeNumber(parts[0]);
                        if (TextUtils.isEmpty(dateTime)) {
                            dateTime = chartResponse.mainTime;
                        }
                        dateTime = dateTime.substring(0, 8);
                        String preClosePrice = Base93.getDecodeNumber(parts[1]);
                      // afterRef ends as the price of the last reference record with two fields,
                      // formatted when non-empty and left empty when that record's price is empty.
                      afterRef = preClosePrice;
                        if (!TextUtils.isEmpty(preClosePrice)) {
                            preClosePrice = FormatUtility.formatPrice(preClosePrice, market, subtype);
                            afterRef = preClosePrice;
                            referencePrice.put(dateTime, preClosePrice);
                        }
                    }
                }
            }
        }

        // History must be parsed before the after-hours part, which starts from the last close in
        // historyItems.
        fillReferenceHistory(chartResponse, data1AndData2[0], market, subtype, chartType, stockCode, referencePrice);
        fillAfterHours(chartResponse, chartType,
                data1AndData2.length > 1 ? data1AndData2[1] : null,
                afterRef,
                chartResponse.mainTime,
                stockCode,
                market, subtype);

        return chartResponse;
    }
}
