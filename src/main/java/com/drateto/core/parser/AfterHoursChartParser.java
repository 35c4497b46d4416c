/*
 * Turns after-hours chart data into an AfterHoursChartResponse whose historyItems is a per-minute
 * series of volume points. Both public entry points split records into OHLCItem objects through
 * setItemField and hand them to applyCachedHistory. applyCachedHistory merges them with the series
 * kept in ChartCacheRouter under the given id, sets maxVolume and maxPrice, and stores the
 * unpadded series back in the cache. It then calls fillTimeSlots, which pads each missing minute
 * between the session open and the current time with zero-volume items. Session open, close and
 * segment count come from MarketInfo via getAfterHoursTimes; when they are absent, no history is
 * built.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.MarketInfo;
import com.drateto.core.MarketInfoItem;
import com.drateto.core.OHLCItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.model.ChartCacheRouter;
import com.drateto.core.network.HttpData;
import com.drateto.core.request.chart.AfterHoursChartResponse;
import com.drateto.core.util.FormatUtility;
import com.drateto.util.Base93;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 盤後走勢圖的解碼與解析
 */
public class AfterHoursChartParser {

    /**
     * Field order within one record: position 0 is decoded as tradeVolume and position 1 as
     * datetime, and any later positions are ignored.
     */
    private static String[] itemFieldNames = {"tradeVolume", "datetime"};

    /**
     * 解析盤後走勢圖的HTTP回應
     *
     * @param httpData    回應資料
     * @param id          快取用的代號
     * @param market      市場別
     * @param subtype     品種代號
     * @return 盤後走勢圖資料
     */
    public static AfterHoursChartResponse parseHttpData(HttpData httpData, String id, String market, String subtype) {
        AfterHoursChartResponse resp = new AfterHoursChartResponse();
        // Later code slices mainTime by position: characters 0 to 8 as the date, 8 to 12 as HHmm,
        // and anything after that as seconds.
        resp.mainTime = Base93.getDecodeNumber(httpData.headers.get("it"));
        // 盤後交易時間
        int[] trdTime = getAfterHoursTimes(market, subtype);
        // Without a configured after-hours session the response carries only mainTime, and the
        // cache is neither read nor updated.
        if (trdTime == null) {
            return resp;
        }
        // 盤後交易段數
        resp.tradeTimes = String.valueOf(trdTime[2]);

        // Unlike parseChartData, empty data returns here before applyCachedHistory, so cached
        // history is not loaded and historyItems is not assigned.
        if (TextUtils.isEmpty(httpData.data)) {
            return resp;
        }

        // Segment 0 is the list of minute records; segment 1 carries the current and reference
        // prices that every record of this response shares.
        String[] strArray = httpData.data.split(Delimiters.VALUE_SEPARATOR);
        int segment = strArray.length;
        CopyOnWriteArrayList<OHLCItem> currentVolumes = null;
        String closePrice = "0";
        String reference_price = "0";

        // split drops trailing empty strings, so data made only of separators gives zero segments
        // and currentVolumes stays null.
        if (segment != 0) {
            // 第二段取得現價與參考價
            currentVolumes = new CopyOnWriteArrayList<>();
            // When segment 1 is absent, both prices stay "0".
            String[] array = segment > 1 ? strArray[1].split(Delimiters.RECORD_SEPARATOR) : new String[0];

            if (array != null && array.length > 0) {
                String[] fieldSplit = array[0].split(Delimiters.FIELD_SEPARATOR);
                if (fieldSplit != null) {
                    if (fieldSplit.length > 0) {
                        closePrice = Base93.getDecodeNumber(fieldSplit[0]); // 1S: NowValue
                        closePrice = FormatUtility.formatPrice(closePrice, market, subtype);
                    }
                    if (fieldSplit.length > 1) { // 2S: ReferencePrice
                        reference_price = Base93.getDecodeNumber(fieldSplit[1]);
                        reference_price = FormatUtility.formatPrice(reference_price, market, subtype);
                    }
                }
            }

            // 第一段取得盤後資料
            array = strArray[0].split(Delimiters.RECORD_SEPARATOR);
            for (String row : array) {
                if (!TextUtils.isEmpty(row)) {
                    String[] fieldSplit = row.split(Delimiters.FIELD_SEPARATOR);

                    OHLCItem item = new OHLCItem();

                    // size is the smaller of the field count and 2, so a record with a single
                    // field sets only tradeVolume and leaves datetime unset.
                    int size = fieldSplit.length >= itemFieldNames.length ? itemFieldNames.length : fieldSplit.length;
                    for (int i = 0; i < size; i++) {
                        item.isAfterHours = true;
                        // Every item of this response receives the same closePrice and
                        // reference_price, both taken from segment 1.
                        item.closePrice = closePrice;
                        item.reference_price = reference_price;
                        setItemField(itemFieldNames[i], fieldSplit[i], item, market, subtype);
                    }

                    currentVolumes.add(item);
                }
            }
        }

        // currentVolumes may be null here; applyCachedHistory then uses cached history alone.
        applyCachedHistory(resp, currentVolumes, market, subtype, id, closePrice, reference_price);

        return resp;
    }


    /**
     * 解析盤後走勢圖的原始字串
     *
     * @param rawData         原始資料
     * @param closePrice      現價
     * @param reference_price 參考價
     * @param mainTime        主時間
     * @param subscribeID     快取用的代號
     * @param market          市場別
     * @param subtype         品種代號
     * @return 盤後走勢圖資料
     */
    public static AfterHoursChartResponse parseChartData(String rawData, String closePrice, String reference_price,
                                                         String mainTime, String subscribeID, String market, String subtype) {
        AfterHoursChartResponse resp = new AfterHoursChartResponse();
        // mainTime must follow the same date, HHmm and seconds layout as the decoded header in
        // parseHttpData, because applyCachedHistory and fillTimeSlots slice it by position.
        resp.mainTime = mainTime;
        int trdTime[] = getAfterHoursTimes(market, subtype);
        if(trdTime == null) {
            return resp;
        }

        resp.tradeTimes = String.valueOf(trdTime[2]);

        CopyOnWriteArrayList<OHLCItem> currentVolumes = null;
        // Empty rawData still reaches applyCachedHistory with a null list, so the cached series
        // for subscribeID is returned and padded.
        if (TextUtils.isEmpty(rawData) == false) {
            currentVolumes = new CopyOnWriteArrayList<>();
            String[] array = rawData.split(Delimiters.RECORD_SEPARATOR);
            for (String row : array) {
                if (TextUtils.isEmpty(row) == false) {
                    String[] fieldSplit = row.split(Delimiters.FIELD_SEPARATOR);
                    OHLCItem item = new OHLCItem();
                    // Record handling matches parseHttpData: at most two fields per record,
                    // decoded in the order of itemFieldNames.
                    int size = fieldSplit.length >= itemFieldNames.length ? itemFieldNames.length : fieldSplit.length;
                    for (int i = 0; i < size; i++) {
                        item.isAfterHours = true;
                        item.closePrice = closePrice;
                        item.reference_price = reference_price;
                        setItemField(itemFieldNames[i], fieldSplit[i], item, market, subtype);
                    }
                    currentVolumes.add(item);
                }
            }
        }

        applyCachedHistory(resp, currentVolumes, market, subtype, subscribeID, closePrice, reference_price);

        return resp;
    }

    // 合併新傳來的資料與快取裡的陣列
    private static CopyOnWriteArrayList<OHLCItem> mergeItems(
            CopyOnWriteArrayList<OHLCItem> historyItems, CopyOnWriteArrayList<OHLCItem> currentVolumes) {
        // historyItems is the cached series and is extended in place; currentVolumes holds the
        // freshly parsed items.
        OHLCItem last_item = null;
        if (historyItems.size() > 0) {
            last_item = historyItems.get(historyItems.size() - 1);
        }
        // last_time is read once, from the cache's last item, before the loop; the "-1" fallback
        // covers only an empty cache, which applyCachedHistory never passes.
        long last_time = FormatUtility.formatStringToLong(historyItems.size() > 0 && last_item != null ? last_item.datetime : "-1");

        for (OHLCItem item : currentVolumes) {
            long item_time = FormatUtility.formatStringToLong(item.datetime);
            // 如果是新的時間(沒有該筆資料則直接push進陣列)
            if (item_time > last_time) {
                // 儲存該筆資料到陣列
                historyItems.add(item);
            } else if (item_time == last_time) {
                // 取代時間相同的資料
                historyItems.set(historyItems.size() - 1, item);
            }
        }
        // The merged items are returned in a new list object.
        historyItems = new CopyOnWriteArrayList<OHLCItem>(historyItems);
        return historyItems;
    }

    // 依照交易時間補量為0的資料到缺少的時間
    private static void fillTimeSlots(AfterHoursChartResponse resp, int openTime, int closeTime, String closePrice, String reference_price) {
        // Both times are HHmm integers; a zero for either skips all padding.
        if (openTime != 0 && closeTime != 0) {
            // end begins as the HHmm of mainTime, the last minute that should appear on the chart.
            int end = FormatUtility.formatStringToInt(resp.mainTime.substring(8, 12)); // mainTime 時分
            // 只要有秒為單位的時間資訊則跳至下一分
            if (resp.mainTime.length() >= 12) {
                int secondInt = FormatUtility.formatStringToInt(resp.mainTime.substring(12, resp.mainTime.length()));
                // Any nonzero seconds round end up to the next minute: HHmm 1459 with seconds 30
                // gives 1460, which the check below turns into 1500.
                if (secondInt > 0) {
                    end = end + 1;
                    // 避免出現02:60這類時間，跳至下一個小時
                    if (String.valueOf(end).endsWith("60")) {
                        end = end + 40;
                    }
                }
            }
            // end is capped at the session close, so a mainTime after close pads only up to
            // closeTime.
            if (end > closeTime) {
                end = closeTime;
            }

            // 尚未到盤後開市時間，不用補空白
            if (end < openTime) {
                return;
            }

            // newArray collects the padded series and replaces resp.historyItems at the end.
            CopyOnWriteArrayList<OHLCItem> newArray = new CopyOnWriteArrayList<>();
            String mainTime = resp.mainTime;
            int index = 0;
            // Each filler's datetime is this date followed by an HHmm value.
            String date = mainTime.substring(0, 8);

            if (resp.historyItems == null)
                resp.historyItems = new CopyOnWriteArrayList<>();

            // The list handed to the cache was copied before this method runs, so the insertions
            // below do not reach it. With no history at all, a zero-volume point at openTime is
            // created, plus one at end when end is later; the gap loop then fills the minutes
            // between them.
            if (resp.historyItems.isEmpty()) {
                OHLCItem item = new OHLCItem();
                item.isAfterHours = true;
                item.datetime = date + String.valueOf(openTime);
                item.tradeVolume = "0";
                item.closePrice = closePrice;
                item.reference_price = reference_price;
                resp.historyItems.add(item);
                if (end > openTime) {
                    OHLCItem endItem = new OHLCItem();
                    endItem.isAfterHours = true;
                    endItem.datetime = date + String.valueOf(end);
                    endItem.tradeVolume = "0";
                    endItem.closePrice = closePrice;
                    endItem.reference_price = reference_price;
                    resp.historyItems.add(endItem);
                }
            } else {
                OHLCItem first_item = resp.historyItems.get(0);
                // An opening point is inserted unless the first item already sits at openTime, so
                // the series starts at the session open.
                if (first_item.datetime.substring(8, 12).equals(String.valueOf(openTime)) == false) {
                    OHLCItem item = new OHLCItem();
                    item.isAfterHours = true;
                    item.datetime = date + String.valueOf(openTime);
                    item.tradeVolume = "0";
                    item.closePrice = closePrice;
                    item.reference_price = reference_price;
                    resp.historyItems.add(0, item);
                }

                OHLCItem last_item = resp.historyItems.get(resp.historyItems.size() - 1);
                // A closing point at end is appended unless the last item already sits there; it
                // copies the last item's prices.
                if (last_item.datetime.substring(8, 12).equals(String.valueOf(end)) == false) {
                    OHLCItem item = new OHLCItem();
                    item.isAfterHours = true;
                    item.datetime = date + String.valueOf(end);
                    item.tradeVolume = "0";
                    item.closePrice = resp.historyItems.get(resp.historyItems.size() - 1).closePrice;
                    item.reference_price = resp.historyItems.get(resp.historyItems.size() - 1).reference_price;
                    resp.historyItems.add(item);
                }
            }

            // start holds the HHmm of the previous emitted point and begins at openTime.
            int start = openTime; // 開始時間
            while (index < resp.historyItems.size()) {
                int dateTime = FormatUtility.formatStringToInt(resp.historyItems.get(index).datetime.substring(8, 12));
                // 如果與上一筆有間隔
                int count = toMinutes(dateTime) - toMinutes(start);
                if (count > 1) {
                    if (start < 1200 && dateTime >= 1200) {
                        // Crossing noon counts minutes as if 11:59 were followed by 12:00. From
                        // 1150 to 1205 the count is 15-1=14, which fills
                        // 1151..1159 and then 1200..1204.
                        count = toMinutes(dateTime) - toMinutes(start);
                        count = count - 1;
                    } else {
                        count = count - 1;
                    }

                    while (count > 0) {
                        OHLCItem item = new OHLCItem();
                        start += 1;
                        // Reaching minute 60 jumps start to the next hour, matching the gap counted above.
                        if (start % 100 == 60) {
                            start += 40;
                        }
                        item.isAfterHours = true;
                        item.datetime = date + String.valueOf(start);
                        item.tradeVolume = "0";
                        // Fillers take their prices from the real item that follows the gap.
                        item.closePrice = resp.historyItems.get(index).closePrice;
                        item.reference_price = resp.historyItems.get(index).reference_price;
                        newArray.add(item);
                        count = count - 1;
                    }
                }

                newArray.add(resp.historyItems.get(index));
                index++;
                // The next gap is measured from this item's time.
                start = dateTime;
            }

            resp.historyItems = newArray;
        }
    }

    // 將HHmm轉為當日分鐘數
    private static int toMinutes(int hhmm) {
        // Example: 1430 gives 14*60+30 = 870, so the difference of two HHmm values counts real
        // minutes across an hour boundary.
        return hhmm / 100 * 60 + hhmm % 100;
    }

    // 從盤後資料裡抓最大量與現價
    private static void setMaxVolumeAndPrice(AfterHoursChartResponse resp, CopyOnWriteArrayList<OHLCItem> historyItems) {
        // maxVolume starts at 0, so the result is never below zero.
        float maxVolume = 0;
        for (int i = 0; i < historyItems.size(); i++) {
            maxVolume = Math.max(maxVolume, FormatUtility.formatStringToFloat(historyItems.get(i).tradeVolume));
        }
        resp.maxVolume = maxVolume;
        // maxPrice is the closePrice of the first item, not a maximum; the list must be non-empty,
        // which the caller checks.
        resp.maxPrice = FormatUtility.formatStringToFloat(historyItems.get(0).closePrice);
    }

    // 從快取裡取現在的time series陣列，與新傳來的盤後資料合併或取代
    private static void applyCachedHistory(AfterHoursChartResponse resp, CopyOnWriteArrayList<OHLCItem> historyItems,
                                           String market, String subtype, String subscribeID, String closePrice, String reference_price) {
        // The cached series is whatever an earlier call stored at the end of this method for the
        // same subscribeID.
        CopyOnWriteArrayList<OHLCItem> cacheHistory = ChartCacheRouter.getInstance().getAfterPlateTrend(subscribeID);
        if (cacheHistory != null && cacheHistory.isEmpty() == false) {
            // mainTime的年月日與快取的年月日不同則刪除快取陣列資料
            OHLCItem firstItem = cacheHistory.get(cacheHistory.size() - 1);
            if (resp.mainTime.substring(0, 8).equals(firstItem.datetime.substring(0, 8)) == false) {
                ChartCacheRouter.getInstance().removeAfterPlateTrend(subscribeID);
                cacheHistory = null;
            }
        }

        if (cacheHistory != null && cacheHistory.size() > 0) {
            if (historyItems == null || historyItems.size() == 0) {
                // With no fresh items, the response becomes a copy of the cached series.
                historyItems = new CopyOnWriteArrayList<>(cacheHistory);
            } else {
                // historyItems有資料則將快取資料合併至現在的陣列
                historyItems = mergeItems(cacheHistory, historyItems);
            }
        }

        // historyItems may be null or empty here when neither the cache nor the new data supplied
        // items.
        resp.historyItems = historyItems;

        if(resp.historyItems != null && !resp.historyItems.isEmpty()) {
            // 設定最大量與現價
            setMaxVolumeAndPrice(resp, resp.historyItems);
        }

        // 盤後交易時間
        int[] trdTime = getAfterHoursTimes(market, subtype);

        // 記得把historyItems儲存到快取裡
        if (resp.historyItems != null) {
            // The series is cached before fillTimeSlots runs, so the cache holds only received
            // points and the zero-volume fillers are rebuilt on each call.
            ChartCacheRouter.getInstance().addAfterPlateTrend(subscribeID,
                    new CopyOnWriteArrayList<>(resp.historyItems));
        }

        // 產生完整交易時間資料(沒有成交者量設為0)
        if(trdTime != null) {
            // Any exception from padding is logged through L and not rethrown, so the caller still
            // receives the response, with historyItems as padding left it.
            try {
                fillTimeSlots(resp, trdTime[0], trdTime[1], closePrice, reference_price);
            } catch (Exception e) {
                L.printStackTrace(e);
            }
        }
    }

    // 盤後字串解碼並塞入對應的欄位
    private static void setItemField(String fieldName, String valueStr, OHLCItem item, String market, String subtype) {
        // Each raw field is Base93-decoded first; volumes are then formatted per market and
        // subtype, and names other than the two listed leave the item unchanged.
        valueStr = Base93.getDecodeNumber(valueStr);
        switch (fieldName) {
            case "datetime":
                item.datetime = valueStr;
                break;

            case "tradeVolume":
                item.tradeVolume = FormatUtility.formatVolumeRowData(valueStr, market, subtype);
                break;
        }
    }

    // 從MarketInfo取得交易時間(根據市場別與品種代號)
    private static int[] getAfterHoursTimes(String market, String subtype) {
        // An entry for market+subtype takes precedence; the market alone is the fallback.
        MarketInfoItem item = MarketInfo.get(market + subtype);
        if(item == null) {
            item = MarketInfo.get(market);
        }

        int openTime = 0;
        int closeTime = 0;
        if (item != null && item.afterTrading != null) {
            // Only the first after-trading session, afterTrading[0], is read: index 0 is open and
            // index 1 is close, both as HHmm.
            openTime = FormatUtility.formatStringToInt(item.afterTrading[0][0]);
            closeTime = FormatUtility.formatStringToInt(item.afterTrading[0][1]);

        }

        // A missing entry, a missing session or a zero time gives null, which both parse methods
        // treat as no after-hours session.
        if (openTime == 0 || closeTime == 0) {
            return null;
        }

        // Layout: [0] open, [1] close, [2] the value of MarketInfo.getAfterHoursTotalTimes, which
        // callers store as resp.tradeTimes.
        int result[] = {
                openTime,
                closeTime,
                MarketInfo.getAfterHoursTotalTimes()
        };

        return result;
    }
}
