/*
 * Fetches candlestick bars for a quote through several overloaded send methods and routes each
 * call by symbol suffix. Symbols ending in "cff", symbols that ExchangeUtil.exchangeCode accepts,
 * and "bj" or "hk" symbols are passed to other request classes. The remaining symbols are handled
 * here. On the incremental path, requestKLine reads bars cached in ChartCacheRouter, asks the
 * server only for bars from the last cached datetime onward, splices the reply onto the cache and
 * writes a copy back. It then builds a live bar from the QuoteItem and folds it in through
 * appendKLine. Day, week, month and year periods also need recovery factors, which come from
 * CacheFuQuanK or are fetched through OHLCSubRequest and stored there. The symbol-only overloads
 * first load quote details and then re-enter a QuoteItem overload or requestKLine.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.CacheFuQuanK;
import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.model.ChartCacheRouter;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.OHLCParser2;
import com.drateto.core.parser.OhlcAdjuster;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.IResponseInfoCallback;
import com.drateto.core.response.OHLCResponse;
import com.drateto.core.response.OHLCSubResponseV2;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.Response;
import com.drateto.core.util.ExchangeUtil;
import com.drateto.core.util.FormatUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * K线请求V3，获取日K、周K、月K、年K及分钟K
 */
public class OHLCRequestV3 extends Request {

    /**
     * Passed unchanged as the field list to QuoteDetailRequest.send by each of the three
     * symbol-only send overloads.
     */
    private final int[] periods = {3, 10, 8, 9, 7, 11, 13, 20};

    /**
     * 获取某一天是这一年中的第几周
     *
     * @param date yyyyMMdd 格式的日期
     * @return 一年中的第几周
     * @throws ParseException 日期无法解析
     */
    private int getWeekOfYear(final long date) throws ParseException {
        // The long is turned back into its digit string and parsed as yyyyMMdd, so the value must
        // carry exactly the date digits, with no time part appended.
        final Date now = new SimpleDateFormat("yyyyMMdd").parse(Long.toString(date));
        // Week boundaries come from the calendar created for Locale.CHINA, so the
        // first-day-of-week rule of that locale decides which days share a week number.
        final Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(now);
        // appendKLine only compares these numbers when both dates fall in the same year, so the
        // week number alone decides between merging and appending.
        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * 将上一根K线合并进当前item
     *
     * @param current   当前item，合并结果写入其中
     * @param previous   上一根K线
     * @param needSum 是否累加成交量与成交额
     * @return current
     */
    private OHLCItem mergeItem(OHLCItem current, OHLCItem previous, final boolean needSum) {
        // previous is the earlier bar. The merged bar keeps its open and reference price, the higher
        // high and the lower low, and current's close. current is changed and returned.
        current.openPrice = previous.openPrice;
        // Prices are strings, so they are parsed with formatStringToFloat before comparing, and
        // the original string of the winner is kept rather than a reformatted number.
        if (FormatUtility.formatStringToFloat(previous.highPrice) > FormatUtility.formatStringToFloat(current.highPrice)) {
            current.highPrice = previous.highPrice;
        }
        if (FormatUtility.formatStringToFloat(previous.lowPrice) < FormatUtility.formatStringToFloat(current.lowPrice)) {
            current.lowPrice = previous.lowPrice;
        }
        // The merged bar takes its reference price from the earlier bar, so its change is measured
        // against the price before the whole merged span.
        current.reference_price = previous.reference_price;
        // appendKLine passes false for day bars, where the live bar's own volume and amount are
        // kept, and true for week, month and year bars, where the earlier bar's totals are added.
        if (needSum) {
            // The volume sums use float parsing and are written back with string concatenation, so
            // "1000" plus "500" is stored as "1500.0", not "1500".
            current.tradeVolume = "" + (FormatUtility.formatStringToFloat(previous.tradeVolume) + FormatUtility.formatStringToFloat(current.tradeVolume));
            current.fp_volume = "" + (FormatUtility.formatStringToFloat(current.fp_volume) + FormatUtility.formatStringToFloat(previous.fp_volume));
            // The two amount fields are summed as longs instead, so "300" plus "200" is stored as
            // "500" with no decimal part.
            current.fp_amount = "" + (FormatUtility.formatStringToLong(current.fp_amount) + FormatUtility.formatStringToLong(previous.fp_amount));
            current.transaction_price = "" + (FormatUtility.formatStringToLong(previous.transaction_price) + FormatUtility.formatStringToLong(current.transaction_price));
        }
        return current;
    }

    /**
     * 拼接url path
     *
     * @param isToday  是否包含当日
     * @param symbol   股票代码
     * @param subType  子类型
     * @param period   K线类型
     * @param recovery 复权类别
     * @return url path
     */
    private String buildUrl(final boolean isToday, final String symbol, final String subType, final String period, final int recovery) {
        // Symbols whose suffix matches none of the cases below keep this default prefix.
        String strInnerStockPrefix = "sh1";
        final String today = isToday ? "y" : "n";
        // The market suffix is the text after the first dot. For "123.sz" it is "sz", which
        // selects the prefix "sz1".
        String stockType = symbol.substring(symbol.indexOf(".") + 1);
        switch (stockType) {
            case "sh":
                // For Shanghai symbols, subtype "3002" alone selects the "sho" prefix. A null
                // subtype is allowed here because equals is called on the literal.
                strInnerStockPrefix = "3002".equals(subType) ? "sho" : "sh1";
                break;
            case "sz":
                strInnerStockPrefix = "sz1";
                break;
            case "bj":
                strInnerStockPrefix = "bj";
                break;
            case "hk":
                strInnerStockPrefix = "hk";
                break;
        }


        // periodID stays -1 for any period string that is not listed, and the next switch then
        // leaves the mink defaults in place.
        int periodID = -1;
        // The period strings must match exactly.
        switch (period) {
            case "dayk":
                periodID = 0;
                break;
            case "weekk":
                periodID = 1;
                break;
            case "monthk":
                periodID = 2;
                break;
            case "yeark":
                periodID = 3;
                break;
            case "m1":
                periodID = 4;
                break;
            case "m5":
                periodID = 5;
                break;
            case "m15":
                periodID = 6;
                break;
            case "m30":
                periodID = 7;
                break;
            case "m60":
                periodID = 8;
                break;
            case "m120":
                periodID = 9;
                break;
        }
        String strType = "mink";
        String strPeriod = "";
        // Day, week, month and year all use the dayk path and differ only in the period parameter.
        // m5 has no case here, so like an unknown period it gets mink with no period parameter.
        switch (periodID) {
            case 0:
                strType = "dayk";
                strPeriod = "";
                break;
            case 1:
                strType = "dayk";
                strPeriod = "&period=week";
                break;
            case 2:
                strType = "dayk";
                strPeriod = "&period=month";
                break;
            case 3:
                strType = "dayk";
                strPeriod = "&period=year";
                break;
            case 4:
                strType = "mink";
                strPeriod = "&period=1";
                break;
            case 6:
                strType = "mink";
                strPeriod = "&period=15";
                break;
            case 7:
                strType = "mink";
                strPeriod = "&period=30";
                break;
            case 8:
                strType = "mink";
                strPeriod = "&period=60";
                break;
            case 9:
                strType = "mink";
                strPeriod = "&period=120";
                break;
        }
        // The stock code is the text before the first dot. send validates that the id contains a
        // dot before this is reached.
        final String code = symbol.substring(0, symbol.indexOf("."));

        String r = "";
        // Recovery 0 asks for forward adjustment and 1 for backward. Any other value, such as the
        // -1 used by the unadjusted overloads, adds no recovered parameter.
        switch (recovery) {
            case 0:
                r = "&recovered=forward";
                break;
            case 1:
                r = "&recovered=backward";
                break;
        }
        // For example, isToday false, symbol "123.sz", period "weekk" and recovery 0 give
        // "/sz1/dayk/123?today=n&period=week&select=...&recovered=forward". Callers then append
        // begin and end.
        String url = "/" + strInnerStockPrefix + "/" + strType + "/" + code + "?today=" + today
                + strPeriod + "&select=date,open,high,low,close,volume,amount,prevClose,fp_volume,fp_amount" + r;

        return url;
    }

    /**
     * kline处理(增量更新)
     *
     * @param historyKLineData 历史K线
     * @param period           K线类型
     * @param qt               行情实体
     * @param nowItem          即时行情合成的item
     * @return 更新后的K线
     */
    private CopyOnWriteArrayList<OHLCItem> appendKLine(CopyOnWriteArrayList<OHLCItem> historyKLineData, final String period, final QuoteItem qt,
                                                       final OHLCItem nowItem) {
        // When any check fails, the list is returned untouched, including a null list. The four
        // price strings of nowItem must be non-null, and "一" marks an invalid price that
        // disqualifies the live bar.
        if (qt != null && qt.id != null && qt.id.length() != 0 && qt.datetime != null && historyKLineData != null && nowItem != null && nowItem.datetime != null
                && !nowItem.openPrice.equals("一") && !nowItem.lowPrice.equals("一") && !nowItem.highPrice.equals("一")
                && !nowItem.closePrice.equals("一")) {
            // With no history, the live bar becomes the only bar without any date check.
            if (historyKLineData.size() > 0) {
                final OHLCItem lastItem = historyKLineData.get(historyKLineData.size() - 1);
                // Only datetime is compared, not time, so the values are whole yyyyMMdd numbers.
                final long nowDateTime = FormatUtility.formatStringToLong(nowItem.datetime);
                final long lastDateTime = FormatUtility.formatStringToLong(lastItem.datetime);
                // Only the day, week, month and year periods are handled. Any other period, such
                // as a minute one, leaves the list as it is.
                if (period.equals("dayk")) {
                    boolean isTradeVolumeBigger = false;
                    // A same-day live bar replaces the last bar only if its traded volume or
                    // after-hours volume has grown. Equal volumes mean nothing new has happened
                    // since the cached bar.
                    if (nowItem.tradeVolume != null && lastItem.tradeVolume != null && !nowItem.tradeVolume.equalsIgnoreCase("一")
                            && !lastItem.tradeVolume.equalsIgnoreCase("一")
                            && FormatUtility.formatStringToFloat(nowItem.tradeVolume) > FormatUtility.formatStringToFloat(lastItem.tradeVolume)) {
                        isTradeVolumeBigger = true;
                    }
                    boolean isFpVolumeBigger = false;
                    if (nowItem.fp_volume != null && lastItem.fp_volume != null && !nowItem.fp_volume.equalsIgnoreCase("一")
                            && !lastItem.fp_volume.equalsIgnoreCase("一")
                            && FormatUtility.formatStringToFloat(nowItem.fp_volume) > FormatUtility.formatStringToFloat(lastItem.fp_volume)) {
                        isFpVolumeBigger = true;
                    }
                    // For example, last bar volume "1000" and live volume "1200" on the same date
                    // merge into the last slot. A later date appends, and an earlier date is
                    // ignored.
                    if (nowDateTime == lastDateTime && (isTradeVolumeBigger || isFpVolumeBigger)) {
                        // mergeItem writes into nowItem and returns it, so the cached bar object
                        // in the list is not changed. The slot is simply replaced.
                        historyKLineData.set(historyKLineData.size() - 1, mergeItem(nowItem, lastItem, false));
                    } else if (nowDateTime > lastDateTime) {
                        historyKLineData.add(nowItem);
                    }
                } else if (period.equals("weekk")) {
                    // A live date equal to or older than the last bar is ignored. Otherwise the
                    // year is compared first, so week numbers are only compared within one year.
                    if (nowDateTime > lastDateTime) {
                        try {
                            // Dividing by 10000 strips MMdd, so 12345678 gives 1234.
                            final long nowYear = nowDateTime / 10000;
                            final long lastYear = lastDateTime / 10000;
                            boolean addToLast = false;
                            if (nowYear > lastYear) {
                                addToLast = true;
                            } else if (nowYear == lastYear) {
                                final int nowWeek = getWeekOfYear(nowDateTime);
                                final int lastWeek = getWeekOfYear(lastDateTime);
                                if (nowWeek == lastWeek) {
                                    // In the same week, the live bar absorbs the week bar with
                                    // needSum true. The volume and amounts become the sum of both
                                    // bars.
                                    historyKLineData.set(historyKLineData.size() - 1, mergeItem(nowItem, lastItem, true));
                                } else {
                                    addToLast = true;
                                }
                            }
                            if (addToLast) {
                                historyKLineData.add(nowItem);
                            }
                        } catch (final ParseException e) {
                            L.printStackTrace(e);
                        }
                    }
                } else if (period.equals("monthk")) {
                    // The same year and then month comparison as for weeks, but the month is taken
                    // arithmetically and no parsing is needed.
                    if (nowDateTime > lastDateTime) {
                        final long nowYear = nowDateTime / 10000;
                        final long lastYear = lastDateTime / 10000;
                        boolean addToLast = false;
                        if (nowYear > lastYear) {
                            addToLast = true;
                        } else if (nowYear == lastYear) {
                            // Dividing by 100 and then taking the remainder mod 100 gives the MM
                            // digits, so 12345678 gives 56.
                            final long nowMonth = nowDateTime / 100 % 100;
                            final long lastMonth = lastDateTime / 100 % 100;
                            if (nowMonth == lastMonth) {
                                historyKLineData.set(historyKLineData.size() - 1, mergeItem(nowItem, lastItem, true));
                            } else if (nowMonth > lastMonth) {
                                addToLast = true;
                            }
                        }
                        if (addToLast) {
                            historyKLineData.add(nowItem);
                        }
                    }
                } else if (period.equals("yeark")) {
                    // A later date in the same year merges into the year bar, and a later year
                    // appends a new bar.
                    if (nowDateTime > lastDateTime) {
                        final long nowYear = nowDateTime / 10000;
                        final long lastYear = lastDateTime / 10000;
                        if (nowYear == lastYear) {
                            historyKLineData.set(historyKLineData.size() - 1, mergeItem(nowItem, lastItem, true));
                        } else if (nowYear > lastYear) {
                            historyKLineData.add(nowItem);
                        }
                    }
                }
            } else {
                // Reached only when all the validity checks above passed.
                historyKLineData.add(nowItem);
            }
        }
        return historyKLineData;
    }

    /**
     * This fetches the recovery factors and caches them, then finishes the live bar and delivers
     * the response. A null item delivers the history with the recovery factors and no live bar.
     */
    private void applyFuQuan(final QuoteItem quoteItem, final int recovery, final OHLCResponse ohlcResponse, final OHLCItem item, final String period,
                             final IResponseCallback callback) {

        // A null live bar skips the sub-request for the bar and only loads the recovery factors.
        if (item == null) {
            fetchFuQuanAndDeliver(ohlcResponse, quoteItem.id, callback);
            return;
        }
        final String symbol = quoteItem.id;
        final String subType = quoteItem.subtype;
        // The factors are requested here because the caller found none in CacheFuQuanK, and the
        // live bar can only be adjusted once they arrive.
        new OHLCSubRequest().sendV2(symbol, new IResponseInfoCallback() {
            @Override
            public void callback(final Response response) {
                OHLCItem nowItem;
                // The cast assumes the sub-request always answers with an OHLCSubResponseV2.
                final OHLCSubResponseV2 subRes = (OHLCSubResponseV2) response;
                nowItem = item;
                // Only backward adjustment (recovery 1) rescales the live bar. The history bars
                // came from an endpoint that is already adjusted for the recovery type.
                if (recovery == 1) {//复权
                    nowItem = OhlcAdjuster.adjustOHLC(nowItem, subRes.fq, quoteItem);
                }
                // For "hk" symbols with subtype "1400", the live bar's volume is forced to "0"
                // before it is merged.
                if (symbol != null && symbol.contains("hk")) {
                    if (subType != null && !subType.equals("") && subType.equals("1400")) {
                        if (nowItem != null) {
                            // 1400 类型成交量置 0
                            nowItem.tradeVolume = "0";
                        }
                    }
                }
                // The factors are attached to the response even when null, but only non-null
                // factors are cached, so a later call will try again.
                ohlcResponse.fq = subRes.fq;
                if (ohlcResponse.fq != null) {
                    CacheFuQuanK.getInstance().addToCache(symbol, ohlcResponse.fq);
                }
                // The live bar is folded in only after adjustment, so the merged bar and the
                // history share one price basis.
                ohlcResponse.historyItems = appendKLine(ohlcResponse.historyItems, period, quoteItem, nowItem);
                callback.callback(ohlcResponse);
            }

            @Override
            public void exception(final ErrorInfo errorInfo) {
                // Unlike fetchFuQuanAndDeliver, a failed factor request here delivers only the
                // error and no bars.
                notifyErrorInfo(callback, errorInfo);
            }
        });
    }

    /**
     * 增量获取K线数据，并与缓存及即时行情合并
     *
     * @param quoteItem 行情实体
     * @param type      K线类型
     * @param recovery  复权类别
     * @param callback  请求回调
     */
    private void requestKLine(final QuoteItem quoteItem, final String type, final int recovery, final IResponseCallback callback) {
        // Reading the cache and sending the request happen under a lock on the id String object.
        // Only callers that pass that same String instance are serialized.
        synchronized (quoteItem.id) {
            // The cache is keyed by period and by id joined to recovery with "_", so "123.sz" with
            // recovery -1 uses "123.sz_-1", and each adjustment type keeps its own bars.
            CopyOnWriteArrayList<OHLCItem> historyItems = ChartCacheRouter.getInstance().getCachedOhlc(type, quoteItem.id + "_" + recovery);
            if (historyItems == null) {
                historyItems = new CopyOnWriteArrayList<>();
            }
            // lastDatetime is the last bar's datetime followed by its time when a time is present.
            // It becomes the Param so the server sends only bars from that point on.
            String lastDatetime = null;
            OHLCItem lastItem = null;
            if (historyItems != null && historyItems.size() > 0) {
                lastItem = historyItems.get(historyItems.size() - 1);
                if (lastItem != null) {
                    lastDatetime = lastItem.datetime;
                    if (lastItem.time != null) {
                        lastDatetime += lastItem.time;
                    }
                }
            }
            final String symbol = quoteItem.id;
            final String subType = quoteItem.subtype;
            final IRequestInfoCallback httpCallback = new IRequestInfoCallback() {
                @Override
                public void callback(final HttpData data) {
                    // The cache is read again inside the reply because it may have changed between
                    // sending the request and receiving the answer.
                    synchronized (quoteItem.id) {
                        CopyOnWriteArrayList<OHLCItem> historyItems = ChartCacheRouter.getInstance().getCachedOhlc(type, quoteItem.id + "_" + recovery);
                        if (historyItems == null) {
                            historyItems = new CopyOnWriteArrayList<>();
                        }
                        // The server reply is parsed for the period. Its bars begin at or after
                        // the Param that was sent.
                        final OHLCResponse response = OHLCParser2.parsePeriodFormatted(type, data.data, quoteItem.market, quoteItem.subtype);
                        // With an empty cache, the parsed bars are used as they are.
                        if (historyItems != null && historyItems.size() > 0) {
                            if (response.historyItems != null) {
                                // Only the last cached bar and the first returned bar are compared
                                // to decide how the two lists join.
                                final OHLCItem lastItem = historyItems.size() > 0 ? historyItems.get(historyItems.size() - 1) : null;
                                final OHLCItem newItem = response.historyItems.size() > 0 ? response.historyItems.get(0) : null;
                                String lastDatetime = "-1";
                                if (historyItems.size() > 0 && lastItem != null) {
                                    lastDatetime = lastItem.datetime;
                                }
                                String newDatetime = "-1";
                                if (response.historyItems.size() > 0 && newItem != null) {
                                    newDatetime = newItem.datetime;
                                }
                                // Minute periods except m1 compare the date and then the time. m1
                                // matches neither branch, so its response keeps only the server's
                                // bars.
                                if (type.equals("m5") || type.equals("m15")
                                        || type.equals("m30") || type.equals("m60") || type.equals("m120")) {
                                    String lastTime = "-1";
                                    String newTime = "-1";
                                    if (historyItems.size() > 0 && lastItem != null) {
                                        lastTime = lastItem.time;
                                    }
                                    if (response.historyItems.size() > 0 && newItem != null) {
                                        newTime = newItem.time;
                                    }
                                    // When the first returned date is later than the last cached
                                    // date, neither inner branch runs and the response keeps only
                                    // the server's bars.
                                    if (FormatUtility.formatStringToLong(newDatetime) >= FormatUtility.formatStringToLong(lastDatetime)) {
                                        // On the same date with a time not earlier than the cached
                                        // one, the last cached bar is replaced by the returned
                                        // run. In every same-date case, the response carries the
                                        // full cached list.
                                        if (FormatUtility.formatStringToLong(newDatetime) == FormatUtility.formatStringToLong(lastDatetime)) {
                                            if (FormatUtility.formatStringToInt(newTime) >= FormatUtility.formatStringToInt(lastTime)) {
                                                final int lastIndex = historyItems.size() - 1;
                                                try {
                                                    // The removed bar is the one the returned run starts
                                                    // from or follows, so keeping it would duplicate or
                                                    // split that bar.
                                                    historyItems.remove(lastIndex);
                                                } catch (final Exception ex) {
                                                    L.printStackTrace(ex);
                                                }
                                                historyItems.addAll(response.historyItems);
                                            }
                                            response.historyItems = historyItems;
                                        }
                                    } else {
                                        response.historyItems = historyItems;
                                    }
                                } else if (type.equals("dayk") || type.equals("weekk") || type.equals("monthk")) {
                                    // Day, week and month compare dates only. A reply not older
                                    // than the cache replaces the last cached bar, so a partly
                                    // formed current bar is refreshed. yeark is not listed and
                                    // keeps the server's bars.
                                    if (FormatUtility.formatStringToLong(newDatetime) >= FormatUtility.formatStringToLong(lastDatetime)) {
                                        final int lastIndex = historyItems.size() - 1;
                                        try {
                                            historyItems.remove(lastIndex);
                                        } catch (final Exception ex) {
                                            L.printStackTrace(ex);
                                        }
                                        historyItems.addAll(response.historyItems);
                                    }
                                    response.historyItems = historyItems;
                                }
                            } else {
                                // A reply with no bar list falls back to the cached bars.
                                response.historyItems = historyItems;
                            }
                        }

                        // Guarantees that appendKLine and the cache write below never see a null
                        // list.
                        if (response.historyItems == null) {
                            response.historyItems = new CopyOnWriteArrayList<>();
                        }

                        // The cache gets its own list, so the live bar that appendKLine adds or
                        // merges into response.historyItems does not go into the cache.
                        CopyOnWriteArrayList<OHLCItem> historyItemsClone = new CopyOnWriteArrayList<>();
                        historyItemsClone.addAll(response.historyItems);

                        ChartCacheRouter.getInstance().addChartCacheByType(type, quoteItem.id + "_" + recovery, historyItemsClone);

                        // 即时行情合成item
                        OHLCItem nowItem = new OHLCItem();

                        try {
                            // The first eight characters of the quote datetime give the date. A
                            // shorter or null datetime throws, and the catch below uses the last
                            // bar instead.
                            nowItem.datetime = quoteItem.datetime.substring(0, 8);
                            nowItem.openPrice = quoteItem.openPrice;
                            nowItem.highPrice = quoteItem.highPrice;
                            nowItem.lowPrice = quoteItem.lowPrice;
                            nowItem.closePrice = quoteItem.lastPrice;
                            nowItem.reference_price = quoteItem.preClosePrice;
                            nowItem.fp_volume = quoteItem.afterHoursVolume;
                            nowItem.fp_amount = quoteItem.afterHoursAmount;
                            // Whatever follows the date digits becomes the bar's time. It is empty
                            // when the datetime is exactly eight characters.
                            if (quoteItem.datetime.length() >= 8) {
                                nowItem.time = quoteItem.datetime.substring(8);
                            }
                            // Volume placeholders (empty, "--" or "-") become "0", so the volume
                            // comparisons in appendKLine can parse them.
                            nowItem.tradeVolume = quoteItem.volume != null && !quoteItem.volume.equals("") && !quoteItem.volume.equals("--") && !quoteItem.volume.equals("-") ? quoteItem.volume
                                    : "0";
                            nowItem.transaction_price = quoteItem.amount != null && !quoteItem.amount.equals("") ? quoteItem.amount : "0";

                            // 行情价格无效时沿用最后一根K线
                            if (nowItem.openPrice.equals("一") || nowItem.lowPrice.equals("一") || nowItem.highPrice.equals("一")
                                    || nowItem.closePrice.equals("一")) {
                                if (response.historyItems != null && response.historyItems.size() > 0) {
                                    nowItem = response.historyItems.get(response.historyItems.size() - 1);
                                }
                            }

                        } catch (final Exception ex) {
                            // Any failure while building the live bar, such as a null price
                            // string, falls back to the last bar, or to null when there is no
                            // history. A null bar makes appendKLine return the list unchanged.
                            nowItem = response.historyItems.size() > 0 ? response.historyItems.get(response.historyItems.size() - 1) : null;
                        }

                        // Minute periods are delivered right away without recovery factors,
                        // because appendKLine leaves minute lists as they are.
                        if (!type.equals("dayk") && !type.equals("weekk") && !type.equals("monthk")
                                && !type.equals("yeark")) {
                            response.historyItems = appendKLine(response.historyItems, type, quoteItem, nowItem);
                            // For "hk" symbols with subtype "1400", every delivered minute bar has
                            // its volume set to "0". This affects the response list, whose bar
                            // objects may also be held by the cache.
                            if (symbol != null && symbol.contains("hk")) {
                                if (subType != null && !subType.equals("") && subType.equals("1400") && response != null
                                        && response.historyItems != null && response.historyItems.size() > 0) {
                                    for (int i = 0; i < response.historyItems.size(); i++) {
                                        response.historyItems.get(i).tradeVolume = "0";
                                    }
                                }
                            }
                            callback.callback(response);
                        } else {
                            // Long periods need recovery factors. Cached factors allow delivery
                            // right away, and otherwise applyFuQuan fetches them and delivers once
                            // they arrive.
                            response.fq = CacheFuQuanK.getInstance().getFromCache(symbol);
                            if (response.fq == null) {
                                applyFuQuan(quoteItem, recovery, response, nowItem, type, callback);
                            } else {
                                if (recovery == 1) {//复权
                                    // Same steps as in applyFuQuan, done here because the factors
                                    // were already cached.
                                    nowItem = OhlcAdjuster.adjustOHLC(nowItem, response.fq, quoteItem);
                                }
                                if (symbol != null && symbol.contains("hk")) {
                                    if (subType != null && !subType.equals("") && subType.equals("1400")) {
                                        // 1400 类型成交量置 0
                                        if (nowItem != null) {
                                            nowItem.tradeVolume = "0";
                                        }
                                    }
                                }
                                response.historyItems = appendKLine(response.historyItems, type, quoteItem, nowItem);
                                callback.callback(response);
                            }
                        }
                    }
                }

                @Override
                public void exception(final ErrorInfo errorInfo) {
                    notifyErrorInfo(callback, errorInfo);
                }
            };
            // The endpoint name comes from the period plus a suffix for the recovery type: "fk"
            // for recovery 0, "bk" for 1, and the plain period name for anything else, such as -1.
            String ohlcType = null;
            // 前復權
            if (recovery == 0) {
                if (type.equals("dayk")) {
                    ohlcType = "dayfk";
                } else if (type.equals("weekk")) {
                    ohlcType = "weekfk";
                } else if (type.equals("monthk")) {
                    ohlcType = "monthfk";
                } else if (type.equals("yeark")) {
                    ohlcType = "yearfk";
                }
            }
            // 後復權
            else if (recovery == 1) {
                if (type.equals("dayk")) {
                    ohlcType = "daybk";
                } else if (type.equals("weekk")) {
                    ohlcType = "weekbk";
                } else if (type.equals("monthk")) {
                    ohlcType = "monthbk";
                } else if (type.equals("yeark")) {
                    ohlcType = "yearbk";
                }
            } else {
                if (type.equals("dayk")) {
                    ohlcType = "dayk";
                } else if (type.equals("weekk")) {
                    ohlcType = "weekk";
                } else if (type.equals("monthk")) {
                    ohlcType = "monthk";
                } else if (type.equals("yeark")) {
                    ohlcType = "yeark";
                }
            }
            // 分钟K不区分复权类别
            if (type.equals("m1")) {
                ohlcType = "m1";
            } else if (type.equals("m5")) {
                ohlcType = "m5";
            } else if (type.equals("m15")) {
                ohlcType = "m15";
            } else if (type.equals("m30")) {
                ohlcType = "m30";
            } else if (type.equals("m60")) {
                ohlcType = "m60";
            } else if (type.equals("m120")) {
                ohlcType = "m120";
            }

            // A null permission ends the request with code -8 before anything is sent. Shanghai
            // and Shenzhen symbols always use the "pb" market, and other markets are looked up
            // from the permission.
            final String permis;
            final String market;
            try {
                permis = MarketPermission.getInstance().getPermission(quoteItem.id);
                if (permis == null) {
                    if (callback != null) {
                        notifyError(callback, -8, "抱歉,您无该股票类型权限");
                    }
                    return;
                }
                if (symbol.endsWith("sh") || symbol.endsWith("sz")) {
                    market = "pb";
                } else {
                    market = MarketPermission.getInstance().getMarket(permis);
                }

            } catch (final Exception ex) {
                L.printStackTrace(ex);
                notifyError(callback, -4, "参数有误");
                return;
            }
            final String[][] param;
            // Param is sent only when the cache had a last bar. Without it, the server's default
            // full history is requested.
            if (lastDatetime == null) {
                param = new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"permis", permis}};
            } else {
                param = new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"Param", lastDatetime}, {"permis", permis}};
            }


            get(market, "/" + ohlcType, param, httpCallback, "v3");
        }

    }

    /**
     * 拉取复权因子后回调
     *
     * @param ohlcResponse K线结果
     * @param symbol       股票代码
     * @param callback     请求回调
     */
    private void fetchFuQuanAndDeliver(final OHLCResponse ohlcResponse, final String symbol, final IResponseCallback callback) {
        // Guarantees callers a non-null bar list even when parsing produced none.
        ohlcResponse.historyItems = ohlcResponse.historyItems != null ? ohlcResponse.historyItems : new CopyOnWriteArrayList<OHLCItem>();
        // Cached factors are used directly, and the sub-request is made only when the cache has
        // none for the symbol.
        ohlcResponse.fq = CacheFuQuanK.getInstance().getFromCache(symbol);
        if (ohlcResponse.fq == null) {
            new OHLCSubRequest().sendV2(symbol, new IResponseCallback() {
                @Override
                public void callback(final Response response) {
                    final OHLCSubResponseV2 subRes = (OHLCSubResponseV2) response;
                    ohlcResponse.fq = subRes.fq;
                    // Only non-null factors are cached.
                    if (ohlcResponse.fq != null) {
                        CacheFuQuanK.getInstance().addToCache(symbol, ohlcResponse.fq);
                    }
                    callback.callback(ohlcResponse);
                }

                // A failed factor request still delivers the bars, with fq left null, rather than
                // an error.
                @Override
                public void exception(final int code, final String message) {
                    callback.callback(ohlcResponse);
                }
            });
            return;
        }
        // Reached when the factors were already cached. Delivery happens synchronously on the
        // caller's thread.
        callback.callback(ohlcResponse);
    }

    /**
     * 请求K线通用接口
     *
     * @param quoteItem          行情实体
     * @param period             K线类型
     * @param recovery           复权类别
     * @param datetime           时间范围
     * @param callback           请求回调
     */
    public void send(final QuoteItem quoteItem, final String period, final int recovery, final String datetime, final IResponseCallback callback) {
        // The id must contain a dot because buildUrl and the suffix checks split it there. The
        // argument error is reported only when there is a callback to receive it.
        if (quoteItem == null || TextUtils.isEmpty(quoteItem.id) || TextUtils.isEmpty(period) || !quoteItem.id.contains(".") || callback == null) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        // A non-empty datetime gets a trailing "#" when it lacks one, so "12345678" is passed on
        // as "12345678#". Only the cff and exchange handlers receive this value.
        String cache = datetime;
        if (!TextUtils.isEmpty(datetime)) {
            if (!datetime.contains("#")) {
                cache += "#";
            }
        }
        if (quoteItem.id.endsWith("cff")) {
            final KLineRequestCff kLineRequestCff = new KLineRequestCff();
            kLineRequestCff.sendCff(quoteItem, cache, period, callback);
        } else if (ExchangeUtil.exchangeCode(quoteItem.id)) {
            final ExchangeKlineRequest exchangeKlineRequest = new ExchangeKlineRequest();
            exchangeKlineRequest.send(quoteItem.id, cache, period, recovery, callback);
        } else {
            // bj and hk symbols go to OHLCRequest, which receives no datetime. The remaining
            // symbols take the incremental cached path, which also ignores datetime.
            if (quoteItem.id.endsWith("bj") || quoteItem.id.endsWith("hk")) {
                final OHLCRequest ohlcRequest = new OHLCRequest();
                ohlcRequest.send(quoteItem, period, recovery, callback);
            } else {
                requestKLine(quoteItem, period, recovery, callback);
            }
        }
    }

    /**
     * 获取K线数据（不复权）
     *
     * @param quoteItem 行情实体
     * @param type      K线类型
     * @param callback  请求回调
     */
    @Deprecated
    public void send(final QuoteItem quoteItem, final String type, final IResponseCallback callback) {
        // Recovery -1 selects the plain endpoint names and adds no recovered parameter, so the
        // bars are unadjusted.
        send(quoteItem, type, -1, null, callback);
    }

    /**
     * 按时间范围获取K线数据
     *
     * @param quoteItem          行情实体
     * @param datetime           时间范围
     * @param type               K线类型
     * @param recovery           复权类别
     * @param callback           请求回调
     */
    public void send(final QuoteItem quoteItem, final String datetime, final String type, final int recovery, final IResponseCallback callback) {
        // 参数判断： symbol与type不能为空，且symbol必须包含"."
        if (quoteItem == null || TextUtils.isEmpty(quoteItem.id) || TextUtils.isEmpty(type) || !quoteItem.id.contains(".") || callback == null || (!TextUtils.isEmpty(datetime) && datetime.contains("#"))) {
            // This overload rejects any datetime containing "#". The form with "#" belongs to the
            // other QuoteItem overload.
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        if (quoteItem.id.endsWith("cff")) {
            final KLineRequestCff kLineRequestCff = new KLineRequestCff();
            kLineRequestCff.sendCff(quoteItem, datetime, type, callback);
        } else if (ExchangeUtil.exchangeCode(quoteItem.id)) {
            final ExchangeKlineRequest exchangeKlineRequest = new ExchangeKlineRequest();
            // The exchange path always receives recovery 2 here, whatever recovery was passed in.
            exchangeKlineRequest.send(quoteItem.id, datetime, type, 2, callback);
        } else {
            // bj and hk symbols go to OHLCRequestV2 with the datetime and recovery unchanged.
            if (quoteItem.id.endsWith("bj") || quoteItem.id.endsWith("hk")) {
                final OHLCRequestV2 ohlcRequestV2 = new OHLCRequestV2();
                ohlcRequestV2.send(quoteItem, datetime, type, recovery, callback);
            } else {
                final String symbol = quoteItem.id;
                final String subType = quoteItem.subtype;

                String permis;
                String market;
                try {
                    // Same permission and market rules as in requestKLine: a null permission gives
                    // -8, and Shanghai and Shenzhen use "pb".
                    permis = MarketPermission.getInstance().getPermission(quoteItem.id);
                    if (permis == null) {
                        if (callback != null) {
                            notifyError(callback, -8, "抱歉,您无该股票类型权限");
                        }
                        return;
                    }
                    if (symbol.endsWith("sh") || symbol.endsWith("sz")) {
                        market = "pb";
                    } else {
                        market = MarketPermission.getInstance().getMarket(permis);
                    }

                } catch (final Exception ex) {
                    L.printStackTrace(ex);
                    notifyError(callback, -4, "参数有误");
                    return;
                }
                // Symbols ending in "gb" use the v3 period endpoint on the fixed "pb" market
                // instead of the built URL, then load recovery factors before delivering.
                if (symbol.endsWith("gb")) {
                    final IRequestInfoCallback httpCallback = new IRequestInfoCallback() {
                        @Override
                        public void callback(final HttpData data) {
                            final OHLCResponse ohlcResponse = OHLCParser2.parsePeriodFormatted(type, data.data, quoteItem.market, quoteItem.subtype);
                            fetchFuQuanAndDeliver(ohlcResponse, symbol, callback);
                        }

                        @Override
                        public void exception(final ErrorInfo errorInfo) {
                            notifyErrorInfo(callback, errorInfo);
                        }
                    };

                    // An empty datetime sends no Param. A plain datetime such as "12345678"
                    // becomes "12345678,300".
                    String param;
                    if (TextUtils.isEmpty(datetime)) {
                        param = "";
                    } else {
                        if (datetime.endsWith("#")) {
                            param = datetime.substring(0, datetime.length() - 1);
                        } else {
                            param = datetime + ",300";
                        }
                    }

                    final String[][] priParam;
                    if (TextUtils.isEmpty(param)) {
                        priParam = new String[][]{{"Token", AppInfo.token}, {"Symbol", quoteItem.id}};
                    } else {
                        priParam = new String[][]{{"Token", AppInfo.token}, {"Symbol", quoteItem.id}, {"Param", param}};
                    }

                    get("pb", "/" + type, priParam, httpCallback, "v3");
                    return;
                }

                // With no datetime, the range is begin -301 to end -1. Otherwise begin is "300"
                // and end is the given datetime.
                String begin = "300";
                String end = datetime;
                if (TextUtils.isEmpty(datetime)) {
                    begin = "-301";
                    end = "-1";
                } else if (datetime.endsWith("#")) {
                    begin = datetime.substring(0, datetime.length() - 1);
                    end = "300";
                }

                // today=n keeps the current day's bar out of this range request.
                String url = buildUrl(false, symbol, subType, type, recovery);
                url = url + "&begin=" + begin + "&end=" + end;

                final IRequestInfoCallback httpCallback = new IRequestInfoCallback() {
                    @Override
                    public void callback(final HttpData data) {
                        // This reply is parsed with parseKline, the parser for the getline URL
                        // form, rather than parsePeriodFormatted.
                        final OHLCResponse response = OHLCParser2.parseKline(data.data, quoteItem.market, quoteItem.subtype);
                        fetchFuQuanAndDeliver(response, symbol, callback);
                    }

                    @Override
                    public void exception(final ErrorInfo errorInfo) {
                        notifyErrorInfo(callback, errorInfo);
                    }
                };

                // The Symbol parameter is the literal "getline". The real stock code is carried
                // inside the URL path built above.
                final String[][] param = new String[][]{{"Token", AppInfo.token}, {"Symbol", "getline"}, {"permis", permis}};
                get(market, url, param, httpCallback, "v1");
            }
        }
    }

    /**
     * 获取任意时间区间K线数据
     *
     * @param quoteItem 行情数据
     * @param begin 开始时间
     * @param end 结束时间
     * @param datePeriod 时间周期
     * @param recovery 是否前后复权
     * @param callback 结果回调
     */
    public void send(final QuoteItem quoteItem, final String begin, final String end, final String datePeriod, final int recovery, final IResponseCallback callback) {
        // The same argument checks as the other QuoteItem overloads, but no datetime form is
        // checked here.
        if (quoteItem == null || TextUtils.isEmpty(quoteItem.id) || TextUtils.isEmpty(datePeriod) || !quoteItem.id.contains(".") || callback == null) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        String begin_ = begin;
        String end_ = end;
        // An empty begin or end defaults to "300" independently, so giving only one bound still
        // produces a complete range.
        if (TextUtils.isEmpty(begin_)) {
            begin_ = "300";
        }
        if (TextUtils.isEmpty(end_)) {
            end_ = "300";
        }

        final String symbol = quoteItem.id;
        String permis;
        String Market;
        try {
            permis = MarketPermission.getInstance().getPermission(symbol);
            if (permis == null) {
                if (callback != null) {
                    notifyError(callback, -8, "抱歉,您无该股票类型权限");
                }
                return;
            }
            // Shanghai and Shenzhen symbols use "pb", and other markets come from the permission.
            // The request is routed by this market, not by the cff, exchange or bj/hk checks.
            if (symbol.endsWith("sh") || symbol.endsWith("sz")) {
                Market = "pb";
            } else {
                Market = MarketPermission.getInstance().getMarket(permis);
            }

        } catch (final Exception e) {
            e.printStackTrace();
            notifyError(callback, -4, "参数有误");
            return;
        }

        // today=y lets the range include the current day's bar.
        String url = buildUrl(true, symbol, quoteItem.subtype, datePeriod, recovery);
        url = url + "&begin=" + begin_ + "&end=" + end_;

        final IRequestInfoCallback httpCallback = new IRequestInfoCallback() {
            @Override
            public void callback(final HttpData data) {
                final OHLCResponse response = OHLCParser2.parseKline(data.data, quoteItem.market, quoteItem.subtype);
                // The parsed bars are delivered as they are, without recovery factors and without
                // the cache.
                callback.callback(response);
            }

            @Override
            public void exception(final ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        final String[][] param = new String[][]{{"Token", AppInfo.token}, {"Symbol", "getline"}, {"permis", permis}};
        get(Market, url, param, httpCallback, "v1");
    }

    /**
     * 按股票代码获取K线数据
     *
     * @param symbol   股票代码
     * @param period   K线类型
     * @param recovery 复权类别
     * @param datetime 时间范围
     * @param callback 请求回调
     */
    public void send(final String symbol, final String period, final int recovery, final String datetime, final IResponseCallback callback) {
        // The same shape checks as the QuoteItem overloads, applied to the bare symbol string.
        if (TextUtils.isEmpty(symbol) || TextUtils.isEmpty(period) || !symbol.contains(".") || callback == null) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        // Exchange symbols skip the quote lookup and pass the datetime and recovery straight on.
        if (ExchangeUtil.exchangeCode(symbol)) {
            final ExchangeKlineRequest exchangeKlineRequest = new ExchangeKlineRequest();
            exchangeKlineRequest.send(symbol, datetime, period, recovery, callback);
        } else {
            final QuoteDetailRequest quoteDetailRequest = new QuoteDetailRequest();
            quoteDetailRequest.send(symbol, periods, null, new IResponseInfoCallback() {
                @Override
                public void callback(final Response response) {
                    final QuoteResponse quoteResponse = (QuoteResponse) response;
                    // An empty quote reply yields a null QuoteItem, which the QuoteItem overload
                    // then reports as bad arguments (-4).
                    final QuoteItem quoteItem = quoteResponse.quoteItems != null && quoteResponse.quoteItems.size() > 0 ? quoteResponse.quoteItems.get(0) : null;
                    // Re-entering the QuoteItem overload applies its cff, exchange and bj/hk
                    // routing to the loaded quote.
                    send(quoteItem, period, recovery, datetime, callback);
                }

                @Override
                public void exception(final ErrorInfo errorInfo) {
                    notifyErrorInfo(callback, errorInfo);
                }
            });
        }

    }

    /**
     * 按股票代码获取K线数据（不复权）
     *
     * @param symbol   股票代码
     * @param type     K线类型
     * @param callback 请求回调
     */
    @Deprecated
    public void send(final String symbol, final String type, final IResponseCallback callback) {
        // 参数判断： symbol与type不能为空，且symbol必须包含"."
        if (TextUtils.isEmpty(symbol) || TextUtils.isEmpty(type) || !symbol.contains(".") || callback == null) {
            // Argument errors are reported with -4 before any network call is made.
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        if (ExchangeUtil.exchangeCode(symbol)) {
            final ExchangeKlineRequest exchangeKlineRequest = new ExchangeKlineRequest();
            // The exchange path receives no datetime and recovery 2.
            exchangeKlineRequest.send(symbol, null, type, 2, callback);
        } else {
            final QuoteDetailRequest quoteDetailRequest = new QuoteDetailRequest();
            quoteDetailRequest.send(symbol, periods, null, new IResponseInfoCallback() {
                @Override
                public void callback(final Response response) {
                    final QuoteResponse quoteResponse = (QuoteResponse) response;
                    final QuoteItem quoteItem = quoteResponse.quoteItems != null && quoteResponse.quoteItems.size() > 0 ? quoteResponse.quoteItems.get(0) : null;
                    // This overload checks the loaded quote itself, because it calls requestKLine
                    // directly and not through a validating send.
                    if (quoteItem == null || quoteItem.id == null) {
                        notifyError(callback, -4, "参数有误");
                        return;
                    }
                    // Going straight to requestKLine skips the cff and bj/hk routing of the
                    // QuoteItem overloads, and recovery -1 gives unadjusted bars.
                    requestKLine(quoteItem, type, -1, callback);
                }

                @Override
                public void exception(final ErrorInfo errorInfo) {
                    notifyErrorInfo(callback, errorInfo);
                }
            });
        }

    }

    /**
     * 按股票代码及时间范围获取K线数据
     *
     * @param symbol   股票代码
     * @param datetime 时间范围
     * @param type     K线类型
     * @param recovery 复权类别
     * @param callback 请求回调
     */
    public void send(final String symbol, final String datetime, final String type, final int recovery, final IResponseCallback callback) {
        // 参数判断： symbol与type不能为空，且symbol必须包含"."
        if (TextUtils.isEmpty(symbol) || TextUtils.isEmpty(type) || !symbol.contains(".") || callback == null) {
            // Unlike the QuoteItem form, this overload does not reject a datetime containing "#"
            // here. That check happens after re-entry below.
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        if (ExchangeUtil.exchangeCode(symbol)) {
            final ExchangeKlineRequest exchangeKlineRequest = new ExchangeKlineRequest();
            // As in the other datetime overload, the exchange path always receives recovery 2.
            exchangeKlineRequest.send(symbol, datetime, type, 2, callback);
        } else {
            final QuoteDetailRequest quoteDetailRequest = new QuoteDetailRequest();
            quoteDetailRequest.send(symbol, periods, null, new IResponseInfoCallback() {
                @Override
                public void callback(final Response response) {
                    final QuoteResponse quoteResponse = (QuoteResponse) response;
                    final QuoteItem quoteItem = quoteResponse.quoteItems != null && quoteResponse.quoteItems.size() > 0 ? quoteResponse.quoteItems.get(0) : null;
                    // Re-enters the datetime QuoteItem overload, which repeats the validation,
                    // including the "#" check, on the loaded quote.
                    send(quoteItem, datetime, type, recovery, callback);
                }

                @Override
                public void exception(final ErrorInfo errorInfo) {
                    notifyErrorInfo(callback, errorInfo);
                }
            });
        }

    }

}
