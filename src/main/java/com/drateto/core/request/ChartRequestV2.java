/*
 * Requests intraday (one-day) and five-day trend-line data for a security and returns a
 * ChartResponse through an IResponseCallback. The public send overloads check their arguments and
 * pick a route: codes ending in "cff" take the futures path, exchange codes go to
 * ChartExchangeRequest, and some overloads first fetch a QuoteItem through QuoteDetailRequest. The
 * common path is sendData, which chooses a market from MarketPermission and issues a GET to /line,
 * /lineall or /line5d, passing the newest cached point's datetime as Param. Replies are parsed by
 * ChartDataParser or ChartParser. handleChartResponse merges the reply with the ChartCacheRouter
 * cache and writes the result back. The futures chart path pads the line minute by minute from the
 * trading sessions held in MarketInfo. Cache reads, merges and writes lock on the interned code
 * string, so work on one symbol runs one at a time even across request instances.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AfterPlateTrendCache;
import com.drateto.core.AppInfo;
import com.drateto.core.CacheChartOneDay;
import com.drateto.core.MarketInfo;
import com.drateto.core.MarketInfoItem;
import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.model.ChartCacheRouter;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.ChartDataParser;
import com.drateto.core.parser.ChartParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.ChartResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.IResponseInfoCallback;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.Response;
import com.drateto.core.util.ExchangeUtil;
import com.drateto.core.util.FormatUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each public entry point reports bad input through notifyError with code -4 and missing market
 * permission with -8. Valid input ends in an asynchronous callback from one of the private
 * handlers.
 */
public class ChartRequestV2 extends Request {
    /**
     * The field list sent to QuoteDetailRequest when a quote must be looked up before the chart
     * request.
     */
    private final int[] chartTypes = {3, 11, 51, 52};

    /**
     * Entry point for callers that have only a code. It looks up the quote first and then
     * continues with send(QuoteItem, type, callback), which uses queryType 2. An empty code or
     * type fails at once with -4 and makes no request.
     */
    public void send(String code, String type, IResponseCallback callback) {
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(type)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        // Exchange codes skip the quote lookup and the cache handling below.
        if (ExchangeUtil.exchangeCode(code)) {
            new ChartExchangeRequest().send(code, type, callback);
            return;
        }

        // 先查询行情详情，再请求走势图
        new QuoteDetailRequest().send(code, chartTypes, null,
                new IResponseInfoCallback() {

                    @Override
                    public void callback(Response response) {
                        // The cast assumes QuoteDetailRequest hands back a QuoteResponse. Only the
                        // first quote item is used.
                        QuoteResponse quoteResponse = (QuoteResponse) response;
                        ArrayList<QuoteItem> quoteItems = quoteResponse.quoteItems;
                        QuoteItem realTimeItem = null;
                        if (quoteItems != null && quoteItems.size() > 0) {
                            realTimeItem = quoteResponse.quoteItems.get(0);
                        }
                        // A lookup that returns no quote is reported as a parameter error, -4, not
                        // as a network error.
                        if (realTimeItem == null) {
                            if (callback != null) {
                                notifyError(callback, -4, "参数有误");
                            }
                            return;
                        }
                        // Qualified with ChartRequestV2.this so the call from inside the anonymous
                        // callback goes to the enclosing request's QuoteItem overload.
                        ChartRequestV2.this.send(realTimeItem, type, callback);
                    }

                    @Override
                    public void exception(ErrorInfo errorInfo) {
                        // A failed quote lookup is passed to the caller unchanged, and no chart
                        // request follows.
                        notifyErrorInfo(callback, errorInfo);
                    }
                });
    }

    /**
     * 通过Quote的Subtype作为参数进行请求
     */
    public void send(String code, String type, String subType, IResponseCallback callback) {
        // Subtype-driven path with no quote lookup. sendData issues the request.
        // handleChartResponse merges the reply with the per-type cache and stores the merged list
        // again before calling back.
        sendData(code, type, subType, callback, new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                // type, code and subType are captured from the enclosing call, so the handler
                // parses with the same values that built the request.
                handleChartResponse(httpData, type, code, subType,
                        callback);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        });
    }

    /**
     * 获取走势图最新的时间戳
     *
     * @param type
     * @param code
     * @return
     */
    private String getLatestDatetime(String type, String code) {
        // 缓存是否有数据，有则上传最新时间戳
        CopyOnWriteArrayList<OHLCItem> cacheItems = ChartCacheRouter.getInstance()
                .getChartData(type, code);
        // 收盘后缓存数据
        CopyOnWriteArrayList<OHLCItem> tempAfterPlateItems = AfterPlateTrendCache
                .getInstance().getFromCache(code);
        // The two caches are searched separately, and a missing cache counts as empty. The result
        // is the datetime of the newer last point, or null when both are empty. requestChart uses
        // it as Param.
        if (cacheItems == null) {
            cacheItems = new CopyOnWriteArrayList<OHLCItem>();
        }
        if (tempAfterPlateItems == null) {
            tempAfterPlateItems = new CopyOnWriteArrayList<OHLCItem>();
        }

        // Only the last entry of each cache is inspected, so the caches are assumed to be ordered
        // oldest to newest. A null last entry makes that cache count as empty.
        OHLCItem cacheItem = null;
        long tempCache_date = 0;
        if (cacheItems.size() > 0) {
            cacheItem = cacheItems.get(cacheItems.size() - 1);
            if (cacheItem != null) {
                tempCache_date = FormatUtility
                        .formatStringToLong(cacheItem.datetime);
            }
        }

        OHLCItem afterPlateTrendCache = null;
        long tempAfterPlateCache_date = 0;
        if (tempAfterPlateItems.size() > 0) {
            afterPlateTrendCache = tempAfterPlateItems
                    .get(tempAfterPlateItems.size() - 1);
            if (afterPlateTrendCache != null) {
                tempAfterPlateCache_date = FormatUtility
                        .formatStringToLong(afterPlateTrendCache.datetime);
            }
        }

        //比较缓存的时间，取较新的一个
        String param = null;
        // Datetimes are compared as numbers parsed by FormatUtility.formatStringToLong, not as
        // strings.
        if (cacheItem != null && afterPlateTrendCache != null) {
            // The comparison is strict, so when both caches end at the same time the after-hours
            // entry is chosen.
            if (tempCache_date > tempAfterPlateCache_date) {
                param = cacheItem.datetime;
            } else {
                param = afterPlateTrendCache.datetime;
            }
        } else if (cacheItem != null) {
            param = cacheItem.datetime;
        } else if (afterPlateTrendCache != null) {
            param = afterPlateTrendCache.datetime;
        }

        return param;
    }

    /**
     * Shorthand that runs the quote-based path with queryType 2.
     */
    public void send(QuoteItem item, String type,
            IResponseCallback callback) {
        send(item, type, 2, callback);
    }

    /**
     * 获取走势图数据
     *
     * @param code
     * @param type
     * @param queryType
     * @param subType
     * @param callback
     */
    public void send(String code, String type, int queryType,
            String subType, IResponseCallback callback) {
        // queryType selects the route: 0 uses the subtype path with no quote lookup and no
        // padding, while 1 and 2 look up the quote and then go through send(QuoteItem, ...). Any
        // other value fails with -4 before the code is checked.
        if (queryType == 0) {
            send(code, type, subType, callback);
            return;
        }
        // Only 1 and 2 continue past this point. The two values later decide whether the afternoon
        // line carries an extra minute.
        if (queryType != 1 && queryType != 2) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(type)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        if (ExchangeUtil.exchangeCode(code)) {
            new ChartExchangeRequest().send(code, type, callback);
            return;
        }

        // Same lookup as the three-argument overload, except that the caller's queryType is
        // carried through to the QuoteItem overload.
        new QuoteDetailRequest().send(code, chartTypes, null,
                new IResponseInfoCallback() {

                    @Override
                    public void callback(Response response) {
                        QuoteResponse quoteResponse = (QuoteResponse) response;
                        ArrayList<QuoteItem> quoteItems = quoteResponse.quoteItems;
                        QuoteItem realTimeItem = null;
                        if (quoteItems != null && quoteItems.size() > 0) {
                            realTimeItem = quoteResponse.quoteItems.get(0);
                        }
                        if (realTimeItem == null) {
                            if (callback != null) {
                                notifyError(callback, -4, "参数有误");
                            }
                            return;
                        }
                        // queryType is captured from the enclosing method. Its value here is 1 or
                        // 2 because of the checks above.
                        ChartRequestV2.this.send(realTimeItem, type, queryType,
                                callback);
                    }

                    @Override
                    public void exception(ErrorInfo errorInfo) {
                        notifyErrorInfo(callback, errorInfo);
                    }
                });
    }

    /**
     * The null subType matters only when queryType is 0. That case calls the subtype path with a
     * null subtype.
     */
    public void send(String code, String type, int queryType,
            IResponseCallback callback) {
        send(code, type, queryType, null, callback);
    }

    /**
     * Works from a QuoteItem that is already known, so inItem must not be null: its id and subtype
     * are read straight away. queryType 0 turns to the subtype path. Ids ending in "cff" go to
     * requestCffChart. Every other id goes through sendData, and handleOneDayResponse handles the
     * reply.
     */
    public void send(QuoteItem inItem, String type, int queryType,
            IResponseCallback callback) {

        // inItem.subtype takes the place of the subType argument used by the code-based overloads.
        if (queryType == 0) {
            send(inItem.id, type, inItem.subtype, callback);
            return;
        }

        if (queryType != 1 && queryType != 2) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        // This test checks only the "cff" suffix. requestCffChart checks for ".cff", so an id that
        // ends in "cff" without the dot is rejected there with -4.
        if (!TextUtils.isEmpty(inItem.id)
                && inItem.id.endsWith("cff")) {

            requestCffChart(inItem, type, queryType, callback);
            return;
        }

        // Unlike the subtype path, this callback does not merge with the cache. It hands the
        // parsed reply to ChartDataParser.fillChart.
        IRequestInfoCallback oneDayCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                handleOneDayResponse(httpData, type, inItem, queryType,
                        callback);

            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        // The five-argument sendData checks the code again and may send it to
        // ChartExchangeRequest, in which case oneDayCallback is not used.
        sendData(inItem.id, type, inItem.subtype, callback,
                oneDayCallback);
    }

    /*
     * 请求期货走势图数据，并补齐走势线
     */
    private void requestCffChart(QuoteItem inItem, String type, int queryType,
            IResponseCallback callback) {
        // Futures chart request. Unlike requestCffLine, the parsed reply gets day info and is then
        // padded by fillOneDayChart or fillFiveDayChart before the callback runs.
        if (TextUtils.isEmpty(inItem.id)
                || !inItem.id
                .endsWith(".cff")) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        // The period tells the service how many days to return. "0" is paired with the one-day
        // chart and "-4" with the five-day chart. Any other chart type fails with -4.
        String period = "0";
        try {
            if ("ChartTypeOneDay".equals(type)) {
                period = "0";
            } else if ("ChartTypeFiveDay".equals(type)) {
                period = "-4";
            } else {
                // 非分时K线
                if (callback != null) {
                    notifyError(callback, -4, "参数有误");
                }
                return;
            }

        } catch (Exception e) {
            L.printStackTrace(e);

            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        // A single parser instance builds the requested field list and then parses the reply, so
        // both use the same field set.
        final ChartParser parser = new ChartParser();
        final String periodFinal = period;

        IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                // With a null callback the reply is dropped without being parsed or padded.
                if (callback != null) {
                    ChartResponse response = parser.parseChart(
                            httpData.data, periodFinal,
                            inItem.market, inItem.subtype, inItem.id);

                    // Day info is filled before padding because the fill methods read fields of
                    // response such as mainTime, dayList and the reference price maps.
                    ChartDataParser.fillDayInfo(inItem, response);

                    // periodFinal holds only "0" or "-4" here, so one of the two fill methods
                    // runs.
                    if (periodFinal.equals("0")) {
                        fillOneDayChart(inItem, queryType, response);
                    } else if (periodFinal
                            .equals("-4")) {
                        fillFiveDayChart(inItem, queryType, response);
                    }
                    callback.callback(response);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        // The futures request uses the market mapped to the "cff" permission, API version "v1",
        // and the command string built by HttpParameterUtil. No cached datetime is sent.
        HttpParameterUtil item = new HttpParameterUtil();
        item.setApi("/line").setCode(inItem.id).setPeriod(period)
                .setSelect(parser.buildFieldList());
        get(MarketPermission.getInstance().getMarket("cff"),
                item.getApi(), item.getCommand(), iRequestInfoCallback,
                "v1");
    }

    /**
     * 单独处理分时K线
     *
     * @param httpData
     * @param type
     * @param inItem
     * @param queryType
     * @param callback
     */
    private void handleOneDayResponse(HttpData httpData, String type,
            QuoteItem inItem, int queryType, IResponseCallback callback) {
        // Locks on the interned id so that parsing and filling for one symbol do not overlap with
        // other cache work on the same symbol. String.intern returns one shared instance per
        // distinct text, which makes it usable as a lock across request objects.
        synchronized (inItem.id.intern()) {
            ChartResponse response = ChartDataParser.parseChartResponse(
                    httpData, inItem.id, type,
                    inItem.market, inItem.subtype);

            // fillChart gets the chart type, the quote and the caller's queryType, and changes
            // response in place before the callback.
            ChartDataParser.fillChart(type, inItem, response, queryType, false);
            callback.callback(response);
        }
    }

    /**
     * Older entry point that keeps its own cache handling. It reads the last point of
     * CacheChartOneDay for any chart type, sends that point's datetime as Param to /line, and
     * returns the parsed reply without merging or padding.
     */
    @Deprecated
    public void send(String code, String type, String subType, int queryType,
            IResponseCallback callback) {
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(type)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        // The "cff" test comes before the exchange-code test, so a futures code goes to
        // requestCffLine even if it also counts as an exchange code.
        if (code.endsWith("cff")) {
            requestCffLine(code, type, subType, callback);
            return;
        }

        if (ExchangeUtil.exchangeCode(code)) {
            new ChartExchangeRequest().send(code, type, callback);
            return;
        }

        IRequestInfoCallback lineCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                // The market is the text after the first dot, in lower case. For example, "
                // 600000.SH " becomes "sh". A code with no dot gives indexOf of -1, so the whole
                // lower-cased code is used as the market.
                String lowerCode = code.toLowerCase().trim();
                // The reply is parsed with this derived market, not the market used to route the
                // request.
                String market = lowerCode.substring(lowerCode.indexOf(".") + 1);
                ChartResponse response = ChartDataParser.parseChartResponse(
                        httpData, code, type, market, subType);
                callback.callback(response);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        // Param stays null when the one-day cache is empty or its last entry is null, so the whole
        // line is requested.
        CopyOnWriteArrayList<OHLCItem> cacheItems = CacheChartOneDay.getInstance().getFromCache(code);
        String param = null;
        if (cacheItems != null && cacheItems.size() > 0) {
            OHLCItem lastItem = cacheItems.get(cacheItems.size() - 1);
            if (lastItem != null) {
                param = lastItem.datetime;
            }
        }

        String permission;
        String market;
        try {
            // Only a null permission is rejected here. An empty permission passes and selects the
            // parameter set without "permis" further down.
            permission = MarketPermission.getInstance().getPermission(code);
            if (permission == null) {
                if (callback != null) {
                    notifyError(callback, -8, "抱歉,您无该股票类型权限");
                }
                return;
            }
            // Shanghai and Shenzhen codes are sent to the "pb" market whatever the permission maps
            // to.
            if (code.endsWith("sh") || code.endsWith("sz")) {
                market = "pb";
            } else {
                market = MarketPermission.getInstance()
                        .getMarket(permission);
            }
        } catch (Exception e) {
            L.printStackTrace(e);

            notifyError(callback, -4, "参数有误");
            return;
        }

        get(market, "/line",
                TextUtils.isEmpty(permission)
                        ? new String[][]{{"Token", AppInfo.token},
                        {"Symbol", code},
                        {"Param", param}}
                        : new String[][]{{"Token", AppInfo.token},
                        {"Symbol", code},
                        {"Param", param},
                        {"permis", permission}},
                lineCallback, verSion);
    }

    /**
     * 合并缓存与服务器返回的走势数据
     *
     * @param httpData
     * @param type
     * @param code
     * @param subType
     * @param responseCallback
     */
    private void handleChartResponse(HttpData httpData, String type,
            String code, String subType, IResponseCallback responseCallback) {
        // Serialises the read-merge-write cycle on the per-symbol cache. Without the lock, two
        // replies for the same code could both read the old cache and the later write would drop
        // the other's points.
        synchronized (code.intern()) {
            CopyOnWriteArrayList<OHLCItem> cacheItems = null;
            // Only one-day and five-day charts have a cache. Other types start from an empty list,
            // so they are never merged.
            if (type.equals("ChartTypeOneDay") || type
                    .equals("ChartTypeFiveDay")) {
                cacheItems = ChartCacheRouter.getInstance().getChartData(
                        type, code);
            } else {
                cacheItems = new CopyOnWriteArrayList<OHLCItem>();
            }
            // A cache miss is treated as an empty list, which leaves the network data as the
            // reply.
            if (cacheItems == null) {
                cacheItems = new CopyOnWriteArrayList<OHLCItem>();
            }

            // Same suffix rule as the deprecated overload, without the lower-casing and trimming.
            String market = code.substring(code.indexOf(".") + 1);

            // 解析后的原始服务端数据
            ChartResponse response = ChartDataParser.parseChartResponse(
                    httpData, code, type, market,
                    subType);
            // netItems and response.historyItems refer to the same list until one of the branches
            // below replaces response.historyItems.
            CopyOnWriteArrayList<OHLCItem> netItems = response.historyItems;

            /**
             * 比较请求返回的起始日期和缓存最后一笔的日期，如果请求返回的日期更新，
             * 说明缓存已过期，清空缓存
             */
            if (cacheItems != null && cacheItems.size() > 0) {
                // 网络请求的OHLCItem存在

                if (response.historyItems != null && response.historyItems.size() > 0) {
                    /**
                     * 分时走势进行缓存的对比处理
                     */
                    if (type.equals("ChartTypeOneDay")) {
                        // One-day rule: if the first network point falls on a later trading date
                        // than the last cached point, the cache belongs to an older session and is
                        // not merged.
                        String tempCacheDatetime = null;
                        // historyItems was just checked to be non-empty.
                        String tempNetDatetime = netItems.get(0).datetime;

                        // Scans from the end for the last non-null cached entry. An exception from
                        // get is logged and the scan goes on to the next lower index.
                        for (int i = cacheItems.size() - 1; i >= 0; i--) {

                            try {
                                OHLCItem ohlcItem = cacheItems.get(i);
                                if (ohlcItem != null) {
                                    tempCacheDatetime = ohlcItem.datetime;
                                    break;
                                }
                            } catch (Exception e) {
                                L.printStackTrace(e);
                            }
                        }
                        // Only the first eight characters, the date part, are compared. A datetime
                        // that is null, the literal "null", or eight characters or shorter gets a
                        // fixed placeholder. Both sides use the same placeholder, so a missing
                        // date compares as equal and leads to a merge.
                        String tempNetDate = "20160101";
                        if (tempNetDatetime != null
                                && !(tempNetDatetime.equals("null"))
                                && tempNetDatetime.length() > 8) {
                            tempNetDate = tempNetDatetime.substring(0, 8);
                        }
                        String tempCacheDate = "20160101";
                        if (tempCacheDatetime != null
                                && !(tempCacheDatetime.equals("null"))
                                && tempCacheDatetime.length() > 8) {
                            tempCacheDate = tempCacheDatetime.substring(0, 8);
                        }

                        // Dates are compared as integers. An equal or older network date means the
                        // reply adds to the cached session.
                        if (FormatUtility.formatStringToInt(tempNetDate) > FormatUtility
                                .formatStringToInt(tempCacheDate)) {
                            // Clears the one-day cache for the code. response.historyItems keeps
                            // only the network points, and those replace the router cache when the
                            // result is stored below.
                            CacheChartOneDay.getInstance().removeCache(code);
                        } else {
                            // mergeHistory keeps cached points older than the first network point
                            // and then appends all network points, so overlapping minutes take the
                            // server's values.
                            cacheItems = mergeHistory(cacheItems, netItems);
                            response.historyItems = cacheItems;

                        }
                    } else if (type.equals("ChartTypeFiveDay")) {
                        // 五日走势缓存对比处理
                        cacheItems = keepLastFiveDays(mergeHistory(cacheItems, netItems));

                        // Five-day data is merged the same way with no date check.
                        // keepLastFiveDays then drops points older than the five newest dates.
                        response.historyItems = cacheItems;
                    }

                } else {
                    // An empty reply means nothing changed since Param, so the cached points alone
                    // form the result.
                    response.historyItems = cacheItems;
                }

            }

            // The day list is built after merging so it reflects the dates in the final history.
            response.dayList = ChartDataParser.buildDayList(market, subType,
                    response, type);

            // When historyItems is null nothing is stored, and the earlier cache stays as it was.
            if (code != null && response.historyItems != null) {
                // The cache gets its own list holding the same items, so adding or removing
                // entries in response.historyItems later does not change the cached list.
                CopyOnWriteArrayList<OHLCItem> items = new CopyOnWriteArrayList<OHLCItem>();
                items.addAll(response.historyItems);
                ChartCacheRouter.getInstance().addChartCacheByType(type, code,
                        items);
            }

            // 处理港股交易量
            if (code != null && code.contains("hk")) {
                // Applies to Hong Kong codes, judged by the "hk" substring, with subtype "1400".
                // Every point's volume is set to "0".
                if (subType != null && !subType.equals("")
                        && subType.equals("1400")) {
                    if (response != null && response.historyItems != null
                            && response.historyItems.size() > 0) {
                        for (int i = 0; i < response.historyItems.size(); i++) {
                            response.historyItems.get(i).tradeVolume = "0";
                        }
                    }
                }
            }

            // The extra indicator is computed only for one-day charts, after caching.
            if ("ChartTypeOneDay".equals(type)) {
                computeMovingAverages(code, response);
            }
            responseCallback.callback(response);

            return;
        }
    }

    /**
     * Computes two recursive weighted averages of the average price and stores their difference on
     * each point through setMd. The first point's md is null. Example with average prices 10 then
     * 13: ma3 starts at 10 and becomes (10 + 2×13) / 3 = 12, ma4 starts at 10 and becomes (2×10 +
     * 2×13) / 4 = 11.5, so md for the second point is 0.5.
     */
    private void computeMovingAverages(String code, ChartResponse response) {// 大盘指数均线计算
        // Only these four index codes get the indicator. Other codes leave md as the parser set
        // it.
        if (code.equals("000001.sh") || code.equals("399001.sz")
                || code.equals("399005.sz") || code.equals("399006.sz")) {
            if (response.historyItems != null
                    && response.historyItems.size() > 0) {
                CopyOnWriteArrayList<OHLCItem> ohlcItems = response.historyItems;
                // Both lists get one entry per point, starting with the first point's average
                // price, so ma3.get(i) and ma4.get(i) match point i.
                ArrayList<Float> ma3 = new ArrayList<Float>();
                ArrayList<Float> ma4 = new ArrayList<Float>();
                for (int i = 0; i < ohlcItems.size(); i++) {
                    Float md = null;
                    if (i > 0) {
                        float tempMa3 = 0f;
                        if (ma3.size() > 0) {
                            tempMa3 = ma3.get(ma3.size() - 1);
                        } else {
                            tempMa3 = FormatUtility
                                    .formatStringToFloat(ohlcItems.get(0).averagePrice);
                        }
                        // ma3 weights the new average price 2/3 and the previous ma3 1/3.
                        float ma3_temp = (1 * tempMa3
                                + 2 * FormatUtility
                                .formatStringToFloat(ohlcItems.get(i).averagePrice))
                                * 1.0f / 3;
                        ma3.add(ma3_temp);

                        float tempMa4 = 0f;
                        if (ma4.size() > 0) {
                            tempMa4 = ma4.get(ma4.size() - 1);
                        } else {
                            tempMa4 = FormatUtility
                                    .formatStringToFloat(ohlcItems.get(0).averagePrice);
                        }
                        // ma4 weights the previous ma4 and the new average price equally, each at
                        // 2/4.
                        float ma4_temp = (2 * tempMa4
                                + 2 * FormatUtility
                                .formatStringToFloat(ohlcItems.get(i).averagePrice))
                                * 1.0f / 4;
                        ma4.add(ma4_temp);

                        // md is the gap between the faster ma3 and the slower ma4. A positive
                        // value means ma3 is above ma4.
                        md = ma3.get(i) - ma4.get(i);
                    } else {
                        // 第一笔数据直接取均价
                        ma3.add(FormatUtility.formatStringToFloat(ohlcItems
                                .get(0).averagePrice));
                        // Seeding both averages with the first price makes md zero for the first
                        // point that is not skipped.
                        ma4.add(FormatUtility.formatStringToFloat(ohlcItems
                                .get(0).averagePrice));

                    }

                    // A null md for the first point is written on purpose, which replaces any
                    // value the parser set.
                    ohlcItems.get(i).setMd(md);

                    if (i < response.historyItems.size()) {
                        if (response.historyItems.get(i) != null) {
                            response.historyItems.get(i).setMd(
                                    ohlcItems.get(i).getMd());
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取期货走势图数据
     *
     * @param code
     * @param type
     * @param subType
     * @param responseCallback
     */
    private void requestCffLine(final String code, final String type,
            final String subType, final IResponseCallback responseCallback) {

        // Futures line request without padding. Used by the deprecated send, sendData and
        // requestChart. The code must end in ".cff", and the parsed reply goes straight to
        // responseCallback.
        if (TextUtils.isEmpty(code)
                || !code.endsWith(".cff")) {
            if (responseCallback != null) {
                notifyError(responseCallback, -4, "参数有误");
            }
            return;
        }

        // Same period mapping as requestCffChart: "0" for one-day and "-4" for five-day. Other
        // chart types fail with -4.
        String period = "0";
        try {
            if ("ChartTypeOneDay".equals(type)) {
                period = "0";
            } else if ("ChartTypeFiveDay".equals(type)) {
                period = "-4";
            } else {
                // 非分时K线
                if (responseCallback != null) {
                    notifyError(responseCallback, -4, "参数有误");
                }
                return;
            }

        } catch (Exception e) {
            L.printStackTrace(e);

            if (responseCallback != null) {
                notifyError(responseCallback, -4, "参数有误");
            }
            return;
        }

        final String periodFinal = period;

        final ChartParser parser = new ChartParser();
        // The market is the text after the last dot, so "xyz.cff" yields "cff".
        String market = code.substring(code.lastIndexOf(".") + 1);

        IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                if (responseCallback != null) {
                    // The reply is parsed only when a callback exists to receive it.
                    ChartResponse response = parser.parseChart(
                            httpData.data, periodFinal, market, subType, code);
                    responseCallback.callback(response);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(responseCallback, errorInfo);
            }
        };

        HttpParameterUtil item = new HttpParameterUtil();
        item.setApi("/line").setCode(code).setPeriod(period)
                .setSelect(parser.buildFieldList());
        get(MarketPermission.getInstance().getMarket("cff"),
                item.getApi(), item.getCommand(), iRequestInfoCallback,
                "v1");
    }

    /**
     * 在指定位置插入字符串，text 为空时按空白串处理
     */
    private String insertAt(String text, String insert, int index) {
        // Used to turn session times such as "0930" into "09:30" with index 2. A null text becomes
        // seven spaces so the substring calls still work. Any text shorter than index throws
        // StringIndexOutOfBoundsException.
        if (text == null) {
            text = "       ";
        }
        // Result for "0930", ":" and 2 is "09" + ":" + "30".
        return text.substring(0, index) + insert + text.substring(index, text.length());
    }

    /**
     * Produces the four-digit hour-minute suffix used in chart datetimes, for example 09:31 gives
     * "0931". A new formatter is made on each call, so no SimpleDateFormat instance is shared
     * between calls.
     */
    private String formatHourMinute(Date date) {
        return new SimpleDateFormat("HHmm").format(date);
    }

    /**
     * 解析 HH:mm 格式的时间，失败返回 null
     */
    private Date parseTime(String time) {
        // Returns null instead of throwing. fillOneDayChart replaces a null result with the device
        // time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date date;
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            L.printStackTrace(e);
            date = null;
        }
        return date;
    }

    /**
     * 格式化分时线数据
     *
     * @param inItem
     * @param queryType
     * @param response
     */
    private void fillOneDayChart(QuoteItem inItem, int queryType,
            ChartResponse response) {
        // Pads a futures one-day line to one point per trading minute up to the current time. It
        // sizes the sessions from MarketInfo, works out how many points should exist by now
        // (serverMorningLength), then inserts missing minutes by copying the neighbouring point
        // with zero volume and trims any surplus. With no data it builds a flat line at the
        // previous close.
        String type = "ChartTypeOneDay";
        /**********填充昨收************/
        if (!inItem.id.endsWith(".cff")) {
            //屏蔽期指的返回昨收，由盘口替换
            fillPreCloseInfo(type, inItem, response);
        }

        // mainTime is the first choice for the reference "now". The quote's datetime and the last
        // point come after it.
        String datetime = response.mainTime;
        String preClosePrice;
        // Futures take the previous close from srcPreClosePrice, formatted for the market. Other
        // ids use preClosePrice, which fillPreCloseInfo has just set from the cache. A value that
        // is not numeric stops the fill, and the response is returned unpadded.
        if (inItem.id.endsWith(".cff")) {
            if (!FormatUtility.couldNum(inItem.srcPreClosePrice)) {
                L.e("没有昨收");
                return;
            }
            preClosePrice = FormatUtility.formatPrice(
                    inItem.srcPreClosePrice, inItem.market, inItem.subtype);
        } else {
            if (!FormatUtility.couldNum(inItem.preClosePrice)) {
                L.e("没有昨收");
                return;
            }
            preClosePrice = inItem.preClosePrice;
        }

        // The float previous close is the centre for computePriceBounds and the flat price for
        // synthetic opening points.
        float preCloceFloat = FormatUtility.formatStringToFloat(preClosePrice);

        // A market-plus-subtype entry is tried first. Its absence, or a missing timezone, falls
        // back to the entry for the market alone.
        MarketInfoItem quoteMarketItem = MarketInfo.get(inItem.market + inItem.subtype);

        if (quoteMarketItem == null || quoteMarketItem.timezone == null) {
            quoteMarketItem = MarketInfo.get(inItem.market);
        }

        // Without session times the minute grid cannot be built, so the response is returned
        // unpadded.
        if (quoteMarketItem == null || quoteMarketItem.timezone == null) {
            return;
        }

        // timezone[0] holds the morning open and close, timezone[1] the afternoon open and close,
        // as HHmm strings.
        String timezone[][] = quoteMarketItem.timezone;
        // The ":" is inserted so the times match the "HH:mm" formatter used to parse them.
        String morningOpenTime = insertAt(timezone[0][0], ":", 2);
        String morningCloseTime = insertAt(timezone[0][1], ":", 2);
        String afternoonOpenTime = insertAt(timezone[1][0], ":", 2);
        String afternoonCloseTime = insertAt(timezone[1][1], ":", 2);

        // Parsing only hours and minutes puts every Date on the same base day, so comparing
        // getTime values compares times of day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

        try {
            Date morningOpenDate = dateFormat.parse(morningOpenTime);
            Date morningCloseDate = dateFormat.parse(morningCloseTime);
            Date afternoonOpenDate = dateFormat.parse(afternoonOpenTime);
            Date afternoonCloseDate = dateFormat.parse(afternoonCloseTime);

            // morningLength counts minutes with both ends included. With a 09:30 to 11:30 morning
            // the span is 120 minutes, so morningLength is 121.
            long span = morningCloseDate.getTime() - morningOpenDate.getTime();
            int morningLength = (int) span / 1000 / 60;
            morningLength++;// 包含首尾

            // The afternoon count leaves out one end. With 13:00 to 15:00 afternoonLength is 120,
            // or 121 for queryType 2, which gives a total of 242 for queryType 2 or 241 for
            // queryType 1.
            span = afternoonCloseDate.getTime() - afternoonOpenDate.getTime();
            int afternoonLength = (int) span / 1000 / 60;
            if (queryType == 2) {
                afternoonLength += 1;// 多加一个分钟
            }
            // totalLength is the full-day point count. It is used as the upper limit and is later
            // cut to the current time.
            int totalLength = morningLength + afternoonLength;

            // totalTimes tells the consumer how many slots the full day has, whatever has been
            // filled so far.
            response.totalTimes = totalLength;

            // 手机时间
            Date now = new Date();
            // The device time goes through format and parse so it sits on the same base day as the
            // session times.
            String serverTime = dateFormat.format(now);
            // This device-based value stays in use when none of the server times below can be
            // parsed.
            Date serverDate = dateFormat.parse(serverTime);

            //提取服务器传的时间，防止手机时间不对
            try {
                // The reference time comes from the first usable source: the response's main time,
                // then the quote's datetime, then the last chart point. Each must be longer than
                // 12 characters, or the list must be non-empty. If parsing fails, the device
                // time is used.
                if (datetime != null && datetime.length() > 12) {//主时间
                    // formatToChartTime yields an HHmm string. The ":" is inserted to match
                    // parseTime's "HH:mm" pattern.
                    serverTime = FormatUtility.formatToChartTime(datetime);
                    serverTime = insertAt(serverTime, ":", 2);
                    serverDate = parseTime(serverTime);
                } else {//查看副时间是否存在
                    if (inItem.datetime != null && inItem.datetime.length() > 12) {//sub_datetime
                        serverTime = FormatUtility.formatToChartTime(inItem.datetime);
                        serverTime = insertAt(serverTime, ":", 2);
                        serverDate = parseTime(serverTime);
                    } else {//取最后一笔走势数据的时间
                        if (response.historyItems != null && response.historyItems.size() > 0) {
                            serverTime = FormatUtility.formatToChartTime(response.historyItems.get(response.historyItems.size() - 1).datetime);
                            serverTime = insertAt(serverTime, ":", 2);
                            serverDate = parseTime(serverTime);
                        }
                    }
                }
            } catch (Exception e) {
                L.printStackTrace(e);
            }
            // parseTime returns null on a malformed time. Falling back to the device clock keeps
            // the comparisons below from hitting a null.
            if (serverDate == null) {
                serverDate = dateFormat.parse(dateFormat.format(now));
            }

            // 服务器时间和上午开盘点时间相差的毫秒数
            long minute = serverDate.getTime() - morningOpenDate.getTime();
            // serverMorningLength is the number of points that should exist at the reference time.
            // The padding and trimming below aim for this count.
            int serverMorningLength;

            // Before the morning open no new minutes are expected. Futures expect zero points.
            // Other ids keep what they have unless it belongs to another date.
            if (minute < 0) { // 服务器时间小于开盘点
                // For futures before the open, zero expected points means the fill below does not
                // insert any points.
                if ("cff".equals(inItem.market)) {
                    serverMorningLength = 0;
                } else {
                    if (response.historyItems != null
                            && response.historyItems.size() > 0) {
                        String oldHistoryDateTime = response.historyItems
                                .get(response.historyItems.size() - 1).datetime;
                        // If the last point's date differs from mainTime's date, the history is
                        // left over from an earlier session. The cache is removed and the history
                        // dropped, so the flat-line branch rebuilds the day.
                        if (!TextUtils.isEmpty(datetime) && !TextUtils
                                .isEmpty(oldHistoryDateTime) && datetime.length() >= 8 && oldHistoryDateTime
                                .length() >= 8 && !datetime.substring(0, 8)
                                .equals(oldHistoryDateTime.substring(0, 8))) {
                            // Removing the router cache stops the stale session from being merged
                            // again on the next request.
                            ChartCacheRouter.getInstance()
                                    .removeChartCacheByType(type,
                                            inItem.id);
                            response.historyItems = null;
                            serverMorningLength = 0;
                        } else {
                            serverMorningLength = response.historyItems
                                    .size();
                        }
                    } else {
                        serverMorningLength = 0;
                    }
                }
            } else if (serverDate.getTime() - morningCloseDate.getTime() < 0) { // 开盘中
                // During the morning, the count is minutes since the open plus one for the open
                // minute. At 10:00 with a 09:30 open that is 31, and it is never below 1.
                serverMorningLength = (int) minute / 1000 / 60 + 1;
                if (serverMorningLength <= 0) {
                    serverMorningLength = 1;
                }
            } else if (serverDate.getTime() - afternoonOpenDate.getTime() < 0) {
                // 上午收盘到下午开盘前
                serverMorningLength = morningLength;
            } else if (serverDate.getTime() - afternoonCloseDate.getTime() < 0) {// 下午开盘到下午收盘中
                // In the afternoon, the count is the full morning plus minutes since the afternoon
                // open. At 13:05 with a 13:00 open and morningLength 121 that gives 126, or 127
                // for queryType 2, which counts the open minute itself.
                long afternoonLong = (serverDate.getTime() - afternoonOpenDate
                        .getTime()) / 1000L / 60L;
                serverMorningLength = (int) (morningLength + afternoonLong);
                if (queryType == 2) {
                    serverMorningLength++;
                }
            } else {// 下午收盘
                // After the afternoon close every slot of the day is expected. The time between
                // the two sessions, which has no numbered branch, expects the full morning only.
                serverMorningLength = totalLength;
            }

            // 计算高低点
            float[] lowHighPrice;
            // Bounds are computed before padding, because padded points copy existing prices and
            // cannot widen the range.
            lowHighPrice = computePriceBounds(response.historyItems, preCloceFloat);
            if (lowHighPrice == null) {
                return;
            }
            // Indexes 0, 1 and 3 of the bounds array are the upper price, the lower price and the
            // largest volume. Index 2, the spread, is not stored.
            response.maxClosePrice = lowHighPrice[0];
            response.minClosePrice = lowHighPrice[1];
            response.preCloceFloat = preCloceFloat;
            response.maxVolume = lowHighPrice[3];

            if (response.historyItems != null
                    && response.historyItems.size() > 0) {
                // Padding happens only when fewer points exist than are expected. Otherwise the
                // code skips to the afternoon-open check and the trimming.
                if (response.historyItems.size() < serverMorningLength) {// 数据笔数不足，需要补齐
                    // The first point's HHmm, from character 8 on, is compared with the morning
                    // open. A line that starts later gets a synthetic open point first.
                    OHLCItem oldStartOhlcItem = response.historyItems.get(0);
                    if (!oldStartOhlcItem.datetime
                            .substring(
                                    8,
                                    oldStartOhlcItem.datetime
                                            .length())
                            .equals(morningOpenTime
                                    .replace(":", ""))) {
                        // 头部补上开盘时间点
                        OHLCItem ohlcItem = new OHLCItem();
                        // The synthetic open point takes its date from the first real point and
                        // its time from the session open.
                        ohlcItem.datetime = response.historyItems
                                .get(0).datetime
                                .substring(0, 8)
                                + morningOpenTime.replace(":", "");
                        // The per-date reference price is preferred. Without one, the previous
                        // close fills in, and the synthetic open point closes at that price with
                        // zero volume.
                        if (response.referencePrice != null
                                && !TextUtils.isEmpty(response.referencePrice
                                .get(ohlcItem.datetime.substring(0,
                                        8)))) {
                            ohlcItem.reference_price = response.referencePrice
                                    .get(ohlcItem.datetime.substring(0, 8));
                        } else {
                            ohlcItem.reference_price = String
                                    .valueOf(preCloceFloat);
                        }
                        ohlcItem.closePrice = ohlcItem.reference_price;
                        ohlcItem.tradeVolume = "0";

                        if (response.referenceIOPVPrice != null
                                && !TextUtils.isEmpty(response.referenceIOPVPrice
                                .get(ohlcItem.datetime.substring(0,
                                        8)))) {
                            ohlcItem.iopvPre = response.referenceIOPVPrice
                                    .get(ohlcItem.datetime.substring(0, 8));
                        } else {
                            ohlcItem.iopvPre = inItem.preIOPV;
                        }
                        // The guard against going over the expected count is needed because the
                        // open point is added even when only one point is missing.
                        if (response.historyItems.size() < serverMorningLength) {
                            // 防止超过统计笔数
                            response.historyItems.add(0, ohlcItem);
                        }

                    }

                    // index follows the next real point to compare with slot 1. A one-point
                    // history uses index 0 instead.
                    int index = 1 < response.historyItems.size() ? 1 : 0;
                    String serverDateStr = response.historyItems.get(index).datetime
                            .substring(0, 8);

                    // The morning pass stops at the end of the morning even when more minutes are
                    // expected. The afternoon is padded in its own pass.
                    int tempMorningLength = (serverMorningLength >= morningLength ? morningLength
                            : serverMorningLength);

                    // Slot i must hold the minute open+i. On a mismatch a filler point copies
                    // prices from the point before index, or from index itself when index is the
                    // last real point and the slot lies beyond it. The filler has zero volume and
                    // is inserted at i.
                    for (int i = 1; i < tempMorningLength; i++) {
                        Date timeInerval = new Date();
                        timeInerval.setTime(morningOpenDate.getTime() + i * 1000
                                * 60);
                        String tempDatetime = serverDateStr
                                + formatHourMinute(timeInerval);
                        OHLCItem tempItem = response.historyItems
                                .get(index);
                        // 防止空指针错误
                        if (tempItem == null) {
                            L.e("走势线数据异常");
                            break;
                        }
                        // A matching datetime means slot i is already filled by real data, so only
                        // index moves on.
                        if (!tempItem.datetime
                                .equals(tempDatetime)) {
                            // When a filler is inserted at i equal to index, the real point moves
                            // to index+1, and the index++ below keeps it in view.
                            if (i <= index
                                    || index != response.historyItems
                                    .size() - 1) {
                                tempItem = response.historyItems
                                        .get(index - 1);
                            }
                            OHLCItem tempChartItem = new OHLCItem();
                            tempChartItem.averagePrice = tempItem.averagePrice;
                            tempChartItem.closePrice = tempItem.closePrice;
                            tempChartItem.datetime = tempDatetime;
                            tempChartItem.tradeVolume = "0";
                            tempChartItem.reference_price = tempItem.reference_price;
                            tempChartItem.iopv = tempItem.iopv;
                            tempChartItem.iopvPre = tempItem.iopvPre;
                            // The count check keeps fillers from pushing the line past the
                            // expected count, for example when a real point already covers a later
                            // minute.
                            if (response.historyItems.size() < serverMorningLength) {
                                // 防止超过统计笔数
                                response.historyItems.add(i, tempChartItem);
                            }
                        }
                        // index moves one step per slot but is held at the last element, so
                        // get(index) stays within range once the real data runs out.
                        index++;
                        if (index >= response.historyItems.size()) {
                            index--;
                        }

                    }

                    // The afternoon pass must stop at the current time. For example, at 13:05 the
                    // afternoon runs only up to slot 126 instead of the full 242.
                    if (serverMorningLength < totalLength) {
                        totalLength = serverMorningLength;
                    }

                    // 收盘后多出的一分钟数据合并到上一笔
                    if (morningLength < totalLength) {
                        // A point stamped one minute after a session close, such as 11:31 or 15:01
                        // for the sessions above, is folded into the last morning slot. Its volume
                        // is added there, for example 300 + 200 = 500, and it is then removed from
                        // the line.
                        OHLCItem beforePlateItem = response.historyItems
                                .get(index);
                        String beforePlateDateTime = beforePlateItem.datetime;

                        Date afterMorningClose = new Date();
                        afterMorningClose.setTime(morningCloseDate.getTime() + 60000L);

                        Date afterAfternoonClose = new Date();
                        afterAfternoonClose.setTime(afternoonCloseDate.getTime()
                                + 60000L);
                        // Only the time suffix is compared, so a point one minute after either
                        // close is treated the same way.
                        boolean isAfterMorningClose = beforePlateDateTime.endsWith(formatHourMinute(afterMorningClose));
                        boolean isAfterAfternoonClose = beforePlateDateTime
                                .endsWith(formatHourMinute(afterAfternoonClose));
                        if (isAfterMorningClose || isAfterAfternoonClose) {

                            // Slot morningLength-1 is the last morning minute. Its prices and IOPV
                            // values are replaced by the extra point's values rather than combined
                            // with them.
                            response.historyItems.get(morningLength - 1).averagePrice = beforePlateItem.averagePrice;
                            response.historyItems.get(morningLength - 1).closePrice = beforePlateItem.closePrice;
                            // Volumes are parsed as integers and their sum is stored back as a
                            // string.
                            response.historyItems.get(morningLength - 1).tradeVolume = ""
                                    + (FormatUtility
                                    .formatStringToInt(response.historyItems
                                            .get(morningLength - 1).tradeVolume)
                                    + FormatUtility
                                    .formatStringToInt(beforePlateItem.tradeVolume));
                            response.historyItems.get(morningLength - 1).reference_price = beforePlateItem.reference_price;
                            response.historyItems.get(morningLength - 1).iopv = beforePlateItem.iopv;
                            response.historyItems.get(morningLength - 1).iopvPre = beforePlateItem.iopvPre;
                            // Removing the folded point shortens the list, so index is pulled back
                            // below if it now lies past the end.
                            response.historyItems.remove(beforePlateItem);

                            if (index >= response.historyItems.size()) {
                                index--;
                            }

                        }
                    }

                    // queryType 1 begins the afternoon one minute after the afternoon open and
                    // inserts at j-1, so the open minute of the afternoon has no slot. queryType 2
                    // starts at morningLength and includes it. The extra totalLength++ keeps the
                    // last minute reached in both cases.
                    int j;
                    if (queryType == 1) {
                        j = morningLength + 1;
                        totalLength++;
                    } else {
                        j = morningLength;
                    }

                    for (; j < totalLength; j++) {
                        Date timeInerval = new Date();
                        // Slot j stands for afternoonOpen plus (j - morningLength) minutes. With
                        // queryType 2, slot 121 is 13:00, and with queryType 1, j = 122 lands at
                        // position 121 and is 13:01.
                        timeInerval.setTime(afternoonOpenDate.getTime() + (j
                                - morningLength) * 1000 * 60);

                        String tempDatetime = serverDateStr
                                + formatHourMinute(timeInerval);
                        OHLCItem tempItem = response.historyItems
                                .get(index);
                        // 防止空指针错误
                        if (tempItem == null) {
                            L.e("走势线数据异常");
                            break;
                        }
                        if (!tempItem.datetime
                                .equals(tempDatetime)) {
                            if (j <= index
                                    || index != response.historyItems
                                    .size() - 1) {
                                tempItem = response.historyItems
                                        .get(index - 1);
                            }
                            OHLCItem tempChartItem = new OHLCItem();
                            tempChartItem.averagePrice = tempItem.averagePrice;
                            tempChartItem.closePrice = tempItem.closePrice;
                            tempChartItem.datetime = tempDatetime;
                            tempChartItem.tradeVolume = "0";
                            tempChartItem.reference_price = tempItem.reference_price;
                            tempChartItem.iopv = tempItem.iopv;
                            tempChartItem.iopvPre = tempItem.iopvPre;
                            // Here the check allows insertion while the size is at most the
                            // expected count. The morning pass uses a strict less-than.
                            if (response.historyItems.size() <= serverMorningLength) {
                                if (queryType == 2) {
                                    response.historyItems.add(j, tempChartItem);
                                } else if (queryType == 1) {
                                    response.historyItems.add(j - 1,
                                            tempChartItem);
                                }

                            }
                        }
                        index++;
                        if (index >= response.historyItems.size()) {
                            index--;
                        }

                    }
                    // After padding the method returns, so the afternoon-open check and the
                    // trimming below apply only when no padding was needed.
                    return;
                }

                // 如果下午开盘的分钟线是错误的，那么做修正工作
                if (queryType == 2
                        && response.historyItems.size() > morningLength) {
                    // beginItem is the last morning slot. Its date and prices seed the possible
                    // afternoon-open point.
                    OHLCItem beginItem = response.historyItems
                            .get(morningLength - 1);
                    String beginItemDate = beginItem.datetime.substring(0, 8);

                    Date timeInerval = new Date();
                    timeInerval.setTime(afternoonOpenDate.getTime());
                    String tempStartTime = beginItemDate + formatHourMinute(timeInerval);

                    if (!tempStartTime.substring(8, 12).equals(
                            afternoonOpenTime.replace(":", ""))) { // 如果下午开市开盘时间判断不符合，则修正一笔
                        OHLCItem afternoonItem = new OHLCItem();
                        afternoonItem.averagePrice = beginItem.averagePrice;
                        afternoonItem.closePrice = beginItem.closePrice;
                        afternoonItem.datetime = tempStartTime;
                        afternoonItem.tradeVolume = "0";
                        afternoonItem.iopv = beginItem.iopv;
                        afternoonItem.iopvPre = beginItem.iopvPre;
                        afternoonItem.reference_price = beginItem.reference_price;
                        if (response.historyItems.size() <= serverMorningLength) {
                            response.historyItems.add(morningLength,
                                    afternoonItem);
                        }
                    }

                }

                // 去掉多余的数据
                if (response.historyItems.size() > serverMorningLength) {
                    // Points beyond the expected count, such as minutes after the reference time,
                    // are removed from the end one at a time.
                    while (response.historyItems.size() > serverMorningLength) {
                        response.historyItems.remove(response.historyItems
                                .size() - 1);
                    }

                }
            } else {
                // 没有数据时，用昨收价补出走势线
                response.historyItems = new CopyOnWriteArrayList<OHLCItem>();
                // With no data at all the line is flat at the formatted previous close, with zero
                // volume and the previous IOPV for both IOPV fields.
                String price = FormatUtility.formatPrice(inItem.srcPreClosePrice,
                        inItem.market, inItem.subtype);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                String nowDate = simpleDateFormat.format(now);
                // The flat line's date comes from mainTime, then from the quote's datetime, then
                // from the device date. Both datetimes must be at least eight characters long.
                if (datetime == null) {
                    if (inItem.datetime != null) {
                        nowDate = inItem.datetime.substring(0, 8);
                    }
                } else {
                    nowDate = datetime.substring(0, 8);
                }
                // Morning slots start at i = 0 here, so the open minute is included, which gives
                // serverMorningLength morning points up to morningLength.
                int tempMorningLength = (serverMorningLength >= morningLength ? morningLength
                        : serverMorningLength);
                // Each point is the open time plus i minutes, stamped with nowDate.
                for (int i = 0; i < tempMorningLength; i++) {
                    Date timeInerval = new Date();
                    timeInerval.setTime(morningOpenDate.getTime() + i * 1000 * 60);
                    String tempDatetime = nowDate + formatHourMinute(timeInerval);

                    OHLCItem tempChartItem = new OHLCItem();
                    tempChartItem.closePrice = price;
                    tempChartItem.datetime = tempDatetime;
                    tempChartItem.tradeVolume = "0";
                    tempChartItem.reference_price = price;
                    tempChartItem.iopv = inItem.preIOPV;
                    tempChartItem.iopvPre = inItem.preIOPV;
                    response.historyItems.add(tempChartItem);

                }

                // Cut to the current time in the same way as the padded path.
                if (serverMorningLength < totalLength) {
                    totalLength = serverMorningLength;
                }
                int j;
                // Same queryType offset as the padded path, except that points are appended rather
                // than inserted.
                if (queryType == 1) {
                    j = morningLength + 1;
                    totalLength++;
                } else {
                    j = morningLength;
                }
                // Afternoon points run from the first afternoon slot up to the cut total. Before
                // the afternoon starts, j is already at or past totalLength and nothing is added.
                for (; j < totalLength; j++) {
                    Date timeInerval = new Date();
                    timeInerval.setTime(afternoonOpenDate.getTime() + (j
                            - morningLength) * 1000 * 60);
                    String tempDatetime = nowDate + formatHourMinute(timeInerval);

                    OHLCItem tempChartItem = new OHLCItem();
                    tempChartItem.closePrice = price;

                    tempChartItem.datetime = tempDatetime;
                    tempChartItem.tradeVolume = "0";
                    tempChartItem.reference_price = price;
                    tempChartItem.iopv = inItem.preIOPV;
                    tempChartItem.iopvPre = inItem.preIOPV;
                    response.historyItems.add(tempChartItem);

                }
            }
        } catch (ParseException e) {
            L.printStackTrace(e);

        }

    }

    /*********** 五日走势 *****************************/
    private void fillFiveDayChart(QuoteItem inItem, int queryType,
            ChartResponse response) {
        // Pads a futures five-day line. Each trading day in dayList takes totalLength slots, and
        // the newest day is filled only up to the reference time. Shares the session sizing,
        // fallbacks and filler rules of fillOneDayChart. dayList is read without a null check when
        // data is present or the flat line is built.
        String type = "ChartTypeFiveDay";

        /**********填充昨收************/
        if (!inItem.id.endsWith(".cff")) {
            //屏蔽期指的返回昨收，由盘口替换
            fillPreCloseInfo(type, inItem, response);
        }

        // 五日走势的成交时间点，在这边进行补齐
        ArrayList<String> dayList = response.dayList;

        // Same choice of previous close as the one-day path. A value that is not numeric leaves
        // the line unpadded.
        String datetime = response.mainTime;
        String preClosePrice;
        if (inItem.id.endsWith(".cff")) {
            if (!FormatUtility.couldNum(inItem.srcPreClosePrice)) {
                L.e("没有昨收");
                return;
            }
            preClosePrice = FormatUtility.formatPrice(
                    inItem.srcPreClosePrice, inItem.market, inItem.subtype);
        } else {
            if (!FormatUtility.couldNum(inItem.preClosePrice)) {
                L.e("没有昨收");
                return;
            }
            preClosePrice = inItem.preClosePrice;
        }

        // Bounds are taken over all five days before padding.
        float preCloceFloat = FormatUtility.formatStringToFloat(preClosePrice);

        // 计算高低点
        float[] lowHighPrice;
        // A null entry anywhere in the five days leaves the response without bounds and without
        // padding.
        lowHighPrice = computePriceBounds(response.historyItems, preCloceFloat);
        if (lowHighPrice == null) {
            return;
        }

        response.maxClosePrice = lowHighPrice[0];
        response.minClosePrice = lowHighPrice[1];
        response.preCloceFloat = preCloceFloat;
        response.maxVolume = lowHighPrice[3];

        // Same market-plus-subtype lookup with a fallback to the market alone as in
        // fillOneDayChart.
        MarketInfoItem quoteMarketItem = MarketInfo.get(inItem.market + inItem.subtype);
        if (quoteMarketItem == null || quoteMarketItem.timezone == null) {
            quoteMarketItem = MarketInfo.get(inItem.market);
        }

        // As on the intraday path, a missing market entry or timezone leaves the line unpadded.
        if (quoteMarketItem == null || quoteMarketItem.timezone == null) {
            return;
        }
        // Sessions are parsed into the same one-day base as in the one-day fill.
        String timezone[][] = quoteMarketItem.timezone;
        String morningOpenTime = insertAt(timezone[0][0], ":", 2);
        String morningCloseTime = insertAt(timezone[0][1], ":", 2);
        String afternoonOpenTime = insertAt(timezone[1][0], ":", 2);
        String afternoonCloseTime = insertAt(timezone[1][1], ":", 2);

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

        try {
            Date morningOpenDate = dateFormat.parse(morningOpenTime);
            Date morningCloseDate = dateFormat.parse(morningCloseTime);
            Date afternoonOpenDate = dateFormat.parse(afternoonOpenTime);
            Date afternoonCloseDate = dateFormat.parse(afternoonCloseTime);
            long span = morningCloseDate.getTime() - morningOpenDate.getTime();
            // Minute counts are derived as in the one-day path, for example 121 + 121 = 242 for
            // queryType 2.
            int morningLength = (int) span / 1000 / 60;
            morningLength++;// 包含首尾

            span = afternoonCloseDate.getTime() - afternoonOpenDate.getTime();
            int afternoonLength = (int) span / 1000 / 60;
            if (queryType == 2) {
                afternoonLength += 1;// 多加一个分钟
            }
            int totalLength = morningLength + afternoonLength;

            // Five days of slots. With 242 per day that is 1210.
            response.totalTimes = totalLength * 5;

            // 手机时间
            Date now = new Date();
            String serverTime = dateFormat.format(now);
            Date serverDate = dateFormat.parse(serverTime);
            // Same order for picking the reference time as the one-day path, without the later
            // null fallback: a parse failure inside parseTime leaves serverDate null.
            try {
                if (datetime != null && datetime.length() > 12) {//主时间
                    serverTime = FormatUtility.formatToChartTime(datetime);
                    serverTime = insertAt(serverTime, ":", 2);
                    serverDate = parseTime(serverTime);
                } else {//查看副时间是否存在
                    if (inItem.datetime != null && inItem.datetime.length() > 12) {//sub_datetime
                        serverTime = FormatUtility.formatToChartTime(inItem.datetime);
                        serverTime = insertAt(serverTime, ":", 2);
                        serverDate = parseTime(serverTime);
                    } else {//取最后一笔走势数据的时间
                        if (response.historyItems != null && response.historyItems.size() > 0) {
                            serverTime = FormatUtility.formatToChartTime(response.historyItems.get(response.historyItems.size() - 1).datetime);
                            serverTime = insertAt(serverTime, ":", 2);
                            serverDate = parseTime(serverTime);
                        }
                    }
                }

            } catch (Exception e) {
                L.printStackTrace(e);
            }

            // 统计有数据的天数和最后一个交易日
            String todayDate = "        ";
            // Counts the non-empty dayList entries and remembers the last one. The initial eight
            // spaces keep substring(0, 8) below from failing when no day has data.
            int dayCount = 0;
            // A null dayList leaves the count at zero, so only today's elapsed minutes are
            // expected.
            if (dayList != null) {
                for (int i = 0; i < dayList.size(); i++) {
                    // Empty strings mark days with no data. Only non-empty entries are counted.
                    if (!dayList.get(i).equals("")) {
                        dayCount++;
                        todayDate = dayList.get(i);
                    }

                }
            }

            // 应有的走势笔数
            int serverMorningLength = (dayCount > 0 ? (dayCount - 1) * totalLength : 0);
            // 行情日期和最后一个交易日不一致时，多算一天
            if (inItem.datetime != null && !inItem.datetime.startsWith(todayDate.substring(0, 8))
                    && dayCount > 0) {
                // Every day but the newest counts in full. When the quote's date differs from the
                // newest listed day, one more full day is added. For example, with four data days
                // and 242 slots the base is 3 × 242 = 726, plus 242 more on a mismatch.
                serverMorningLength += totalLength;
            }

            // The current day's part is added by time of day. Before the morning open nothing is
            // added.
            if (serverDate.getTime() - morningOpenDate.getTime() >= 0
                    && serverDate.getTime() - morningCloseDate.getTime() < 0) { // 开盘中
                // During the morning, minutes since the open plus one are added, for example 31 at
                // 10:00 with a 09:30 open.
                serverMorningLength = serverMorningLength + (int) ((serverDate.getTime() - morningOpenDate
                        .getTime()) / 1000L / 60L) + 1;
            } else if (serverDate.getTime() - morningCloseDate.getTime() >= 0
                    && serverDate.getTime() - afternoonOpenDate.getTime() < 0) {
                // 上午收盘到下午开盘前
                serverMorningLength += morningLength;
            } else if (serverDate.getTime() - afternoonOpenDate.getTime() >= 0
                    && serverDate.getTime() - afternoonCloseDate.getTime() < 0) {// 下午开盘到下午收盘中
                // In the afternoon, the full morning plus minutes since the afternoon open are
                // added, plus one more for queryType 2.
                long afternoonLong = (serverDate.getTime() - afternoonOpenDate
                        .getTime()) / 1000L / 60L;
                serverMorningLength += (int) (morningLength + afternoonLong);
                if (queryType == 2) {
                    serverMorningLength++;
                }
            } else if (serverDate.getTime() - afternoonCloseDate.getTime() >= 0) {// 下午收盘
                // After the afternoon close the newest day counts in full.
                serverMorningLength += totalLength;
            }

            // With no data the flat line covers one day only, stamped with the reference date, and
            // dayList's first entry is set to that date.
            if (response.historyItems == null
                    || response.historyItems.size() <= 0) {// 一笔数据都没有
                // 用昨收价构造走势点数据
                response.historyItems = new CopyOnWriteArrayList<OHLCItem>();

                // The price is the formatted srcPreClosePrice for every id.
                String price = FormatUtility.formatPrice(
                        inItem.srcPreClosePrice, inItem.market,
                        inItem.subtype);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyyMMdd");
                // Date choice as in the one-day flat line: mainTime, then the quote's datetime,
                // then the device date.
                String nowDate = simpleDateFormat.format(now);
                if (datetime == null) {
                    if (inItem.datetime != null) {
                        nowDate = inItem.datetime.substring(0, 8);
                    }
                } else {
                    nowDate = datetime.substring(0, 8);
                }
                // Morning slots are capped at the end of the morning and include the open minute.
                int tempMorningLength = (serverMorningLength >= morningLength ? morningLength
                        : serverMorningLength);
                for (int i = 0; i < tempMorningLength; i++) {
                    Date timeInerval = new Date();
                    timeInerval.setTime(morningOpenDate.getTime() + i * 1000
                            * 60);
                    String tempDatetime = nowDate + formatHourMinute(timeInerval);

                    OHLCItem tempChartItem = new OHLCItem();
                    tempChartItem.closePrice = price;
                    tempChartItem.datetime = tempDatetime;
                    tempChartItem.tradeVolume = "0";
                    tempChartItem.reference_price = price;
                    tempChartItem.iopv = inItem.preIOPV;
                    tempChartItem.iopvPre = inItem.preIOPV;
                    response.historyItems.add(tempChartItem);
                }

                // The expected count is capped at one day, since the flat line covers only the
                // reference date.
                if (serverMorningLength >= totalLength) {
                    serverMorningLength = totalLength;
                }

                int j;
                // Same queryType 1 offset as elsewhere, applied here to the cap instead of to
                // totalLength.
                if (queryType == 1) {
                    j = morningLength + 1;
                    serverMorningLength++;
                } else {
                    j = morningLength;
                }
                // Afternoon points are appended until the capped expected count.
                for (; j < serverMorningLength; j++) {
                    Date timeInerval = new Date();
                    timeInerval
                            .setTime(afternoonOpenDate.getTime() + (j - morningLength)
                                    * 1000 * 60);
                    String tempDatetime = nowDate + formatHourMinute(timeInerval);

                    OHLCItem tempChartItem = new OHLCItem();
                    tempChartItem.closePrice = price;
                    tempChartItem.datetime = tempDatetime;
                    tempChartItem.tradeVolume = "0";
                    tempChartItem.reference_price = price;
                    tempChartItem.iopv = inItem.preIOPV;
                    tempChartItem.iopvPre = inItem.preIOPV;
                    response.historyItems.add(tempChartItem);
                }

                // dayList must be non-null and non-empty here, since its first entry is
                // overwritten.
                dayList.set(0, nowDate);
            } else {// 有数据的情况下 , 做数据填充
                // With at least the expected number of points, the surplus is trimmed from the end
                // and no padding is done.
                if (response.historyItems.size() >= serverMorningLength) {
                    // 超过应有笔数时删除多余数据
                    if (response.historyItems.size() > serverMorningLength) {
                        while (response.historyItems.size() > serverMorningLength) {
                            response.historyItems.remove(response.historyItems
                                    .size() - 1);
                        }
                    }
                    return;
                }
                // Days are padded in list order and the loop stops at the first empty entry. Day i
                // occupies slots from i×totalLength up to the next day's start.
                for (int i = 0; i < dayList.size(); i++) {
                    if (dayList.get(i).equals("")) {
                        break;
                    }

                    // The day's date prefix is used for every datetime built for that day.
                    String serverDateStr = dayList.get(i).substring(0, 8);
                    // 计算偏移量
                    int offsetIndex = i * totalLength;
                    // The first day checks its first point for the open minute, as in the one-day
                    // path. Later days may have no point at their offset yet.
                    if (i == 0) {
                        // Index 0 exists because the no-data case was handled above.
                        OHLCItem oldStartOhlcItem = response.historyItems.get(offsetIndex);
                        if (!oldStartOhlcItem.datetime
                                .substring(
                                        8,
                                        oldStartOhlcItem.datetime
                                                .length())
                                .equals(morningOpenTime
                                        .replace(":", ""))) {
                            // 头部补上开盘时间点
                            OHLCItem ohlcItem = new OHLCItem();
                            // The opening point takes its date from dayList, not from the existing
                            // point.
                            ohlcItem.datetime = serverDateStr
                                    + morningOpenTime.replace(":", "");
                            if (response.referencePrice != null
                                    && !TextUtils.isEmpty(response.referencePrice
                                    .get(ohlcItem.datetime.substring(0,
                                            8)))) {
                                ohlcItem.reference_price = response.referencePrice
                                        .get(ohlcItem.datetime.substring(0, 8));
                            } else {
                                ohlcItem.reference_price = String
                                        .valueOf(preCloceFloat);
                            }
                            ohlcItem.closePrice = ohlcItem.reference_price;
                            ohlcItem.tradeVolume = "0";
                            if (response.referenceIOPVPrice != null
                                    && !TextUtils.isEmpty(response.referenceIOPVPrice
                                    .get(ohlcItem.datetime.substring(0,
                                            8)))) {
                                ohlcItem.iopvPre = response.referenceIOPVPrice
                                        .get(ohlcItem.datetime.substring(0,
                                                8));
                            } else {
                                ohlcItem.iopvPre = inItem.preIOPV;
                            }
                            // The synthetic open point is inserted only while the count is below
                            // the expected total.
                            if (response.historyItems.size() < serverMorningLength) {
                                // 防止超过统计笔数
                                response.historyItems.add(0, ohlcItem);
                            }
                        }
                    } else {
                        // Stays null when the offset is past the end of the list, which treats the
                        // day as missing its open point.
                        OHLCItem oldStartOhlcItem = null;
                        // CopyOnWriteArrayList.get reports an out-of-range index with
                        // ArrayIndexOutOfBoundsException, and that exception is the one caught
                        // here.
                        try {
                            oldStartOhlcItem = response.historyItems.get(offsetIndex);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // 越界时按缺少开盘点处理
                        }

                        // A missing point or a point not stamped at the morning open gets a
                        // synthetic open point inserted at the day's offset.
                        if (oldStartOhlcItem == null || !oldStartOhlcItem.datetime.substring(8,
                                oldStartOhlcItem.datetime.length()).equals(
                                morningOpenTime.replace(":", ""))) {
                            OHLCItem ohlcItem = new OHLCItem();
                            ohlcItem.datetime = serverDateStr
                                    + morningOpenTime.replace(":", "");
                            if (response.referencePrice != null
                                    && !TextUtils.isEmpty(response.referencePrice
                                    .get(ohlcItem.datetime.substring(0,
                                            8)))) {
                                ohlcItem.reference_price = response.referencePrice
                                        .get(ohlcItem.datetime.substring(0, 8));
                            } else {
                                ohlcItem.reference_price = String
                                        .valueOf(preCloceFloat);
                            }
                            ohlcItem.closePrice = ohlcItem.reference_price;
                            ohlcItem.tradeVolume = "0";
                            if (response.referenceIOPVPrice != null
                                    && !TextUtils.isEmpty(response.referenceIOPVPrice
                                    .get(ohlcItem.datetime.substring(0,
                                            8)))) {
                                ohlcItem.iopvPre = response.referenceIOPVPrice
                                        .get(ohlcItem.datetime.substring(0,
                                                8));
                            } else {
                                ohlcItem.iopvPre = inItem.preIOPV;
                            }
                            // The insertion goes at offsetIndex so the day's first slot holds the
                            // open minute.
                            if (response.historyItems.size() < serverMorningLength) {
                                // 防止超过统计笔数
                                response.historyItems.add(offsetIndex, ohlcItem);
                            }
                        }
                    }

                    // index follows the real point compared with the day's second slot, clamped to
                    // the list end.
                    int index = offsetIndex + 1;
                    if (index >= response.historyItems.size()) {
                        index = offsetIndex;
                    }

                    // morningEnd is the slot after the day's last morning minute. remaining is how
                    // many expected slots are left from this day's start.
                    int morningEnd = morningLength + offsetIndex;
                    // For example, day 4 of a 242-slot layout starts at offset 968. With 999
                    // points expected, remaining is 31.
                    int remaining = serverMorningLength - offsetIndex;
                    // Only the newest counted day is cut at the reference time. Earlier days are
                    // padded in full.
                    boolean lastDay = i == dayCount - 1;
                    // With remaining 31 and morningLength 121 on the last day, the morning pass
                    // stops at slot 999 instead of 1089.
                    int morningLimit = lastDay && remaining < morningLength
                            ? remaining + offsetIndex : morningEnd;

                    // Slot j stands for morningOpen plus (j - offsetIndex) minutes on that day.
                    // Fillers follow the same copy rules as in the one-day path.
                    for (int j = offsetIndex + 1; j < morningLimit; j++) {
                        Date timeInerval = new Date();
                        timeInerval.setTime(morningOpenDate.getTime() + (j - offsetIndex) * 1000 * 60);
                        String tempDatetime = dayList.get(i).substring(0, 8) + formatHourMinute(timeInerval);
                        OHLCItem tempItem = response.historyItems.get(index);
                        // 防止空指针错误
                        if (tempItem == null) {
                            L.e("走势线数据异常");
                            break;
                        }
                        // A match means the slot is already filled by real data. A mismatch
                        // inserts a filler at j with zero volume.
                        if (!tempItem.datetime.equals(tempDatetime)) {
                            if (j <= index
                                    || index != response.historyItems.size() - 1) {
                                tempItem = response.historyItems.get(index - 1);
                            }

                            OHLCItem tempChartItem = new OHLCItem();
                            tempChartItem.averagePrice = tempItem.averagePrice;
                            tempChartItem.closePrice = tempItem.closePrice;
                            tempChartItem.datetime = tempDatetime;
                            tempChartItem.tradeVolume = "0";
                            tempChartItem.reference_price = tempItem.reference_price;
                            tempChartItem.iopv = tempItem.iopv;
                            tempChartItem.iopvPre = tempItem.iopvPre;
                            // The strict less-than keeps fillers from pushing the list past the
                            // expected total.
                            if (response.historyItems.size() < serverMorningLength) {
                                // 防止超过统计笔数
                                response.historyItems.add(j, tempChartItem);
                            }
                        }

                        index++;
                        if (index >= response.historyItems.size()) {
                            index--;
                        }
                    }

                    // dayEnd is the slot after the day's last afternoon minute, or the last
                    // expected slot on the final day when that comes earlier.
                    int dayEnd = totalLength + offsetIndex;
                    // For example, with remaining 31 and totalLength 242 the final day ends at
                    // offset + 31.
                    if (lastDay && remaining < totalLength) {
                        dayEnd = remaining + offsetIndex;
                    }
                    // 收盘后多出的一分钟数据合并到上一笔
                    if (morningEnd < dayEnd) {
                        // The point at index is checked for the extra minute after a session close
                        // and folded into slot morningEnd - 1 with the volumes added, as in the
                        // one-day path.
                        OHLCItem beforePlateItem = response.historyItems
                                .get(index);
                        String beforePlateDateTime = beforePlateItem.datetime;

                        Date afterMorningClose = new Date();
                        afterMorningClose.setTime(morningCloseDate.getTime() + 60000L);

                        Date afterAfternoonClose = new Date();
                        afterAfternoonClose.setTime(afternoonCloseDate.getTime() + 60000L);
                        boolean isAfterMorningClose = beforePlateDateTime
                                .endsWith(formatHourMinute(afterMorningClose));
                        boolean isAfterAfternoonClose = beforePlateDateTime
                                .endsWith(formatHourMinute(afterAfternoonClose));
                        // After the fold the point is removed and index is pulled back if it now
                        // lies past the end.
                        if (isAfterMorningClose || isAfterAfternoonClose) {
                            response.historyItems.get(morningEnd - 1).averagePrice = beforePlateItem.averagePrice;
                            response.historyItems.get(morningEnd - 1).closePrice = beforePlateItem.closePrice;
                            response.historyItems.get(morningEnd - 1).tradeVolume = ""
                                    + (FormatUtility
                                    .formatStringToInt(response.historyItems
                                            .get(morningEnd - 1).tradeVolume)
                                    + FormatUtility
                                    .formatStringToInt(beforePlateItem.tradeVolume));
                            response.historyItems.get(morningEnd - 1).reference_price = beforePlateItem.reference_price;
                            response.historyItems.get(morningEnd - 1).iopv = beforePlateItem.iopv;
                            response.historyItems.get(morningEnd - 1).iopvPre = beforePlateItem.iopvPre;
                            response.historyItems.remove(beforePlateItem);
                            if (index >= response.historyItems.size()) {
                                index--;
                            }
                        }
                    }

                    // queryType 1 moves the afternoon range up by one, so the afternoon open
                    // minute has no slot and fillers are inserted at j-1.
                    if (queryType == 1) {
                        morningEnd++;
                        dayEnd++;
                    }

                    // Afternoon slot j stands for afternoonOpen plus (j - offsetIndex -
                    // morningLength) minutes. For the first day with queryType 2, slot 121 is the
                    // afternoon open.
                    for (int j = morningEnd; j < dayEnd; j++) {
                        Date timeInerval = new Date();
                        // The minute offset is measured from this day's afternoon open, so each
                        // day restarts its afternoon clock.
                        timeInerval
                                .setTime(afternoonOpenDate.getTime()
                                        + (j - offsetIndex - morningLength)
                                        * 1000 * 60);
                        String tempDatetime = dayList.get(i).substring(0, 8)
                                + formatHourMinute(timeInerval);
                        OHLCItem tempItem = response.historyItems.get(index);
                        // 防止空指针错误
                        if (tempItem == null) {
                            L.e("走势线数据异常");
                            break;
                        }
                        // On a mismatch at the last real point, queryType 1 checks how far that
                        // point lies from the one before it, so a gap decides which neighbour the
                        // filler copies.
                        if (!tempItem.datetime.equals(tempDatetime)) {
                            if (j <= index
                                    || index != response.historyItems.size() - 1) {
                                tempItem = response.historyItems.get(index - 1);
                            } else {
                                // Only queryType 1 checks the gap. queryType 2 copies the last
                                // point itself.
                                if (1 == queryType) {
                                    try {
                                        SimpleDateFormat formatDateTime = new SimpleDateFormat(
                                                "yyyyMMddHHmm");
                                        // Both datetimes are parsed with the full yyyyMMddHHmm
                                        // pattern and turned into seconds so the gap crosses date
                                        // boundaries correctly.
                                        long lastPieceTime = formatDateTime
                                                .parse(response.historyItems
                                                        .get(index - 1).datetime)
                                                .getTime() / 1000;
                                        long currentPieceTime = formatDateTime
                                                .parse(tempItem.datetime)
                                                .getTime()
                                                / 1000;
                                        // A gap of more than 60 seconds means the last point lies
                                        // ahead of the slot being filled, so the filler copies the
                                        // earlier point. For example, 10:00 then 10:03 gives 180
                                        // seconds.
                                        long changeValue = currentPieceTime
                                                - lastPieceTime;
                                        // 超过一分钟则取前一笔
                                        if (changeValue > 60) {
                                            tempItem = response.historyItems
                                                    .get(index - 1);
                                        }

                                    } catch (Exception e) {
                                        L.printStackTrace(e);
                                    }

                                }
                            }
                            OHLCItem tempChartItem = new OHLCItem();
                            tempChartItem.averagePrice = tempItem.averagePrice;
                            tempChartItem.closePrice = tempItem.closePrice;
                            tempChartItem.datetime = tempDatetime;
                            tempChartItem.tradeVolume = "0";
                            tempChartItem.reference_price = tempItem.reference_price;
                            tempChartItem.iopv = tempItem.iopv;
                            tempChartItem.iopvPre = tempItem.iopvPre;
                            // Inserts are allowed while the size is at most the expected count,
                            // matching the one-day afternoon pass.
                            if (response.historyItems.size() <= serverMorningLength) {
                                if (queryType == 2) {
                                    response.historyItems.add(j, tempChartItem);
                                } else if (queryType == 1) {
                                    response.historyItems.add(j - 1,
                                            tempChartItem);
                                }
                            }
                        }
                        index++;
                        if (index >= response.historyItems.size()) {
                            index--;
                        }
                    }
                } // for day list

            } // end if

        } catch (ParseException e) {

            L.printStackTrace(e);
        }

    }

    /**
     * 从缓存中填充昨收、行情时间和昨日IOPV
     */
    private void fillPreCloseInfo(String type, QuoteItem inItem, ChartResponse response) {
        // Writes the cached previous close, reference time and previous IOPV onto the caller's
        // QuoteItem. mainTime must be non-null and at least eight characters long, and both
        // reference caches must return maps for the type and id.
        String day = response.mainTime.substring(0, 8);
        // Replaces inItem.market with the market resolved from the code, which the later
        // MarketInfo lookups then use.
        inItem.market = MarketPermission.getInstance().getMarketByStockCode(inItem.id);
        // The reference cache is keyed by the eight-character date of mainTime. A missing entry
        // sets preClosePrice to null, and the couldNum check in the fill methods then stops the
        // fill.
        inItem.preClosePrice = (String) ChartCacheRouter.getInstance().getRefCacheByType(type, inItem.id).get(day);
        inItem.datetime = response.mainTime;
        // preIOPV is filled from the same date key and later feeds the synthetic points' IOPV
        // fields.
        inItem.preIOPV = (String) ChartCacheRouter.getInstance().getRefIopvCacheByType(type, inItem.id).get(day);
    }

    /**
     * 取集合的最大值和最小值
     *
     * @param items
     * @return 0、最大价格 1、最小价格 2、价格振幅 3、最大成交量
     */
    private float[] computePriceBounds(CopyOnWriteArrayList<OHLCItem> items,
            float preCloseFloat) {
        // Builds a price range centred on the previous close and large enough to hold every close,
        // average and IOPV value. Example: previous close 10 with prices from 9.5 to 10.8 gives a
        // spread of max(0.8, 0.5) = 0.8, so the bounds are 10.8 and 9.2. bounds[2] holds the
        // spread and bounds[3] the largest volume.
        float[] bounds = new float[4];
        float maxClosePrice = 0;
        // A huge starting value, so the first positive price seen becomes the minimum.
        float minClosePrice = 9.223372E18F;
        float maxVolume = 0;
        boolean hasPrice = false;

        // An empty or null list collapses to the previous close, which the ±1% rule below then
        // widens.
        if (items != null && items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                // Any null item makes the whole method return null instead of an array. Callers
                // then leave the line unpadded.
                if (items.get(i) == null) {
                    L.e("数据错误");
                    return null;
                }

                float volume = FormatUtility
                        .formatStringToFloat(items.get(i).tradeVolume);
                // Volume is parsed with formatStringToFloat, and the largest value becomes
                // bounds[3].
                if (volume >= maxVolume) {
                    maxVolume = volume;
                }
                float closePrice = FormatUtility
                        .formatStringToFloat(items.get(i).closePrice);
                float averagePrice = FormatUtility
                        .formatStringToFloat(items.get(i).averagePrice);
                float iopv = FormatUtility
                        .formatStringToFloat(items.get(i).iopv);

                // The maximum has no sign filter. It starts at 0, so negative values never raise
                // it.
                if (closePrice >= maxClosePrice) {
                    maxClosePrice = closePrice;
                }
                if (averagePrice >= maxClosePrice) {
                    maxClosePrice = averagePrice;
                }
                if (iopv >= maxClosePrice) {
                    maxClosePrice = iopv;
                }

                // Only positive values count toward the minimum, so zero or missing prices do not
                // pull the range down to zero.
                if (averagePrice > 0 && minClosePrice >= averagePrice) {
                    minClosePrice = averagePrice;
                    hasPrice = true;
                }

                if (iopv > 0 && minClosePrice >= iopv) {
                    minClosePrice = iopv;
                    hasPrice = true;
                }

                if (closePrice > 0 && minClosePrice >= closePrice) {
                    minClosePrice = closePrice;
                    hasPrice = true;
                }

            }// end for
        } else {
            // Both ends start at the previous close, which gives a zero spread here.
            minClosePrice = maxClosePrice = preCloseFloat;
        }
        // If no positive price was found, the previous close serves as the minimum.
        if (!hasPrice) {
            minClosePrice = preCloseFloat;
        }
        // The larger distance from the previous close is used on both sides, so the previous close
        // sits in the middle of the range.
        float maxDiff = Math.abs(maxClosePrice - preCloseFloat);
        float minDiff = Math.abs(preCloseFloat - minClosePrice);
        // For equal distances the upper distance is used, which gives the same value.
        float diff = maxDiff >= minDiff ? maxDiff : minDiff;
        maxClosePrice = preCloseFloat + diff;
        minClosePrice = preCloseFloat - diff;
        // A zero spread is widened to ±1% of the previous close, for example 10.1 and 9.9 around
        // 10. bounds[2] still holds the zero spread.
        if (maxClosePrice == minClosePrice) {
            maxClosePrice = (float) (preCloseFloat + 0.01 * preCloseFloat);
            minClosePrice = (float) (preCloseFloat - 0.01 * preCloseFloat);
        }

        // Index 0 is the upper bound and index 1 the lower bound, after centring.
        bounds[0] = maxClosePrice;
        bounds[1] = minClosePrice;
        bounds[2] = diff;
        bounds[3] = maxVolume;
        return bounds;
    }

    /**
     * 返回处理过的数组，仅保留最后五天的成交数据
     *
     * @param cacheItems
     * @return
     */
    private CopyOnWriteArrayList<OHLCItem> keepLastFiveDays(CopyOnWriteArrayList<OHLCItem> cacheItems) {
        // Keeps points from the five newest dates and removes older ones, changing the passed list
        // in place. Every item must be non-null with a datetime at least eight characters long.
        // For example, six dates of 10 points each lose the oldest 10 points.
        if (cacheItems == null) {
            return null;
        }
        // Indexes are gathered first so the scan does not remove entries from the list it is
        // reading.
        ArrayList<Integer> removeIndex = new ArrayList<Integer>();
        String date = "";
        int days = 0;
        // The scan runs from newest to oldest and counts each change of date between neighbours as
        // a new day, so the list must be in time order.
        for (int i = cacheItems.size() - 1; i >= 0; i--) {
            String temp = cacheItems.get(i).datetime.substring(0, 8);
            // The empty starting date makes the first item count as day 1.
            if (date.equals("") || !date.equals(temp)) {
                date = cacheItems.get(i).datetime.substring(0, 8);
                days++;
            }
            // Once a sixth date appears, that item and every older one are marked.
            if (days > 5) {
                removeIndex.add(i);
            }

        }

        // Indexes were recorded from high to low, so each removal leaves the lower indexes still
        // to be removed where they were.
        for (int i = 0; i < removeIndex.size(); i++) {
            cacheItems.remove((int) removeIndex.get(i));
        }

        return cacheItems;
    }

    /**
     * 组合历史和服务器数据，组合后得到全部的走势数据
     *
     * @param cacheItems  缓存数据table
     * @param historyitem 服务器新增的走势数据
     * @return 合并两者，得到完整走势数据
     */
    private CopyOnWriteArrayList<OHLCItem> mergeHistory(
            CopyOnWriteArrayList<OHLCItem> cacheItems,
            CopyOnWriteArrayList<OHLCItem> historyitem) {

        // An empty network list returns the cache unchanged, including the case where the cache is
        // empty.
        if (historyitem == null || historyitem.size() == 0) {
            return cacheItems;
        }
        // Positions are compared as numbers parsed from datetime, so both lists must be in time
        // order.
        long historyStartTime = FormatUtility
                .formatStringToLong(historyitem.get(0).datetime);
        // Stays at -1 only when every cached item is newer than the first network item. In that
        // case the network items replace the whole cache.
        int averageSize = -1;
        CopyOnWriteArrayList<OHLCItem> totalOhlcItems = new CopyOnWriteArrayList<OHLCItem>();
        // Walks the cache from newest to oldest looking for where the network data starts. Cached
        // times [1, 2, 3, 4] and network times starting at 3 as [3', 4', 5'] give [1, 2, 3', 4',
        // 5'].
        for (int i = cacheItems.size() - 1; i >= 0; i--) {
            OHLCItem ohlcItem = cacheItems.get(i);
            // A null cached item is treated as time -1, which is older than any real point, so the
            // network data goes after it.
            long afterTime = FormatUtility
                    .formatStringToLong(ohlcItem != null ? ohlcItem.datetime
                            : "-1");

            // The first cached item older than the network start marks the join. The network list
            // is inserted just after it.
            if (historyStartTime > afterTime) {
                averageSize = i + 1;
                cacheItems.addAll(averageSize, historyitem);
                break;
            }

            // An equal timestamp puts the network data at that position, so the server's version
            // of the overlapping minute comes first and the cached copy is cut off below.
            if (historyStartTime == afterTime) {
                averageSize = i;
                cacheItems.addAll(averageSize, historyitem);
                break;
            }
        }
        // Every cached point was newer, so the network list is placed at the front and the cached
        // points are cut off.
        if (averageSize < 0) {
            averageSize = 0;
            cacheItems.addAll(averageSize, historyitem);
        }
        // Only the prefix through the inserted network data is copied into a new list. The cached
        // points that followed are dropped, though the list passed in still holds them after its
        // addAll.
        totalOhlcItems.addAll(cacheItems.subList(0, averageSize
                + historyitem.size()));
        cacheItems = totalOhlcItems;

        return cacheItems;
    }

    /***************
     * 盘后数据相关方法
     *****************************/

    public void send(QuoteItem inItem, String type, IResponseCallback callback, boolean supportAfterPlate) {
        // Sets inItem.market before routing so later steps use the market resolved from the code.
        inItem.market = MarketPermission.getInstance().getMarketByStockCode(inItem.id);

        // After-hours data is requested only when the flag is set, the subtype is "1006" and the
        // chart is one-day. Both branches use queryType 1.
        if (supportAfterPlate && "1006".equals(inItem.subtype) && "ChartTypeOneDay".equals(type)) {
            //盘后数据
            sendWithAfterHours(inItem, type, 1, callback);
        } else {
            //常规走势
            send(inItem, type, 1, callback);

        }
    }

    /**
     * After-hours path. The request is sent with Param taken from the newest of the chart cache
     * and the after-hours cache, and the reply is parsed with parseChartResponseWithSub and filled
     * by fillChart.
     */
    public void sendWithAfterHours(QuoteItem inItem, final String type, int queryType,
            IResponseCallback callback) {
        // requestChart may instead go to requestCffLine or ChartExchangeRequest, which call back
        // directly and never reach this callback.
        requestChart(inItem.id, type, inItem.subtype, callback, new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                handleAfterHoursResponse(httpData, type, inItem, queryType,
                        callback);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }

        });

    }

    /**
     * Builds and sends the after-hours or five-day request under the per-code lock. Only one-day
     * and five-day types send anything. Any other type returns without a request or a callback.
     */
    private void requestChart(String code, String type, String subType,
            IResponseCallback callback,
            IRequestCallback requestCallback) {

        // Empty input is reported with -4 only when a callback exists.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(type)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        // 期货根据id为cff结尾另作处理
        if (code.endsWith("cff")) {
            // Futures go to requestCffLine, and requestCallback is not used on that route.
            requestCffLine(code, type, subType, callback);
            return;
        }

        if (ExchangeUtil.exchangeCode(code)) {
            new ChartExchangeRequest().send(code, type, callback);
            return;
        }

        // Holds the per-code lock while reading the caches for Param, so a merge running in
        // handleChartResponse cannot change the cache in between.
        synchronized (code.intern()) {
            // Param may be null, which asks for the full line.
            String param = getLatestDatetime(type, code);
            // 发送请求
            String permission = null;
            String market = null;
            try {

                // An empty or null permission fails with -8 before any market is chosen.
                permission = MarketPermission.getInstance().getPermission(code);
                if (TextUtils.isEmpty(permission)) {
                    if (callback != null) {
                        notifyError(callback, -8, "抱歉,您无该股票类型权限");
                    }
                    return;
                }
                // 沪深使用 pb 市场
                if (code.endsWith("sh") || code.endsWith("sz")) {
                    // Shanghai and Shenzhen codes use the "pb" market, as in sendData.
                    market = "pb";
                } else {
                    market = MarketPermission.getInstance()
                            .getMarket(permission);
                }

            } catch (Exception e) {
                L.printStackTrace(e);

                notifyError(callback, -4, "参数有误");
                return;
            }

            // One-day after-hours data comes from /lineall with version "v4". Param is sent even
            // when it is null.
            if (type.equals("ChartTypeOneDay")) {
                get(market, "/lineall",
                        new String[][]{{"Token", AppInfo.token},
                                {"Symbol", code},
                                {"Param", param},
                                {"permis", permission}},
                        requestCallback, "v4");

            } else if (type
                    .equals("ChartTypeFiveDay")) {
                get(market,
                        "/line5d",
                        param != null ? new String[][]{
                                {"Token", AppInfo.token},
                                {"Symbol", code},
                                {"Param", param},
                                {"permis", permission}}
                                : new String[][]{{"Token", AppInfo.token},
                                {"Symbol", code},
                                {"permis", permission}},
                        requestCallback, "v4");

            }
        }

    }

    /**
     * Parses the after-hours reply with the sub-session parser and fills it under the per-symbol
     * lock, like handleOneDayResponse.
     */
    private void handleAfterHoursResponse(HttpData httpData, String type,
            QuoteItem inItem, int queryType, IResponseCallback callback) {
        // Locking on the interned id keeps this fill from overlapping with other cache work on the
        // same symbol.
        synchronized (inItem.id.intern()) {
            ChartResponse response = ChartDataParser.parseChartResponseWithSub(httpData,
                    inItem.id, type, inItem.market,
                    inItem.subtype);

            // The fill runs with the queryType captured when the request was sent.
            ChartDataParser.fillChart(type, inItem, response, queryType, false);
            callback.callback(response);
        }
    }

    /**
     * 不处理缓存
     * @param code
     * @param type
     * @param subType
     * @param callback
     * @param oneDayCallback
     */
    public void sendData(String code, String type, String subType, IResponseCallback callback, IRequestCallback oneDayCallback) {

        // Entry that does not merge caches itself. It checks and routes the code, then calls the
        // six-argument sendData with force false and no Param. Its return value is discarded.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(type)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        // Futures and exchange codes report straight to callback, and oneDayCallback is not used.
        if (code.endsWith("cff")) {
            requestCffLine(code, type, subType, callback);
        } else if (ExchangeUtil.exchangeCode(code)) {
            new ChartExchangeRequest().send(code, type, callback);
        } else {
            // A null param skips the cache-staleness check in the six-argument method.
            sendData(code, type, oneDayCallback, callback, false, null);
        }
    }

    /**
     *
     * @param code
     * @param type
     * @param callback 请求回调
     * @param errorCallback 错误提示回调
     * @param force true 缓存中有数据时不发请求
     * @param param 传入时间，与缓存最后一笔时间相差超过一分钟时清除缓存
     */
    public String sendData(String code, String type, IRequestCallback callback, IResponseCallback errorCallback, boolean force, String param) {
        // Chooses the Param for /line or /line5d from the newest cached point, optionally clearing
        // the cache first, and returns that point's datetime. The return value is also given back
        // when a request fails validation or, with force, when no request is made.
        synchronized (code.intern()) {

            // The read happens under the per-code lock, so a merge running in handleChartResponse
            // cannot change the cache in between.
            CopyOnWriteArrayList<OHLCItem> cacheItems = ChartCacheRouter.getInstance()
                    .getChartData(type, code);
            if (cacheItems == null) {
                cacheItems = new CopyOnWriteArrayList<OHLCItem>();
            }

            // beginDate stays null when the cache is empty or its last entry is null, and then the
            // whole line is requested.
            String beginDate = null;
            if (cacheItems != null && cacheItems.size() > 0) {
                OHLCItem item = cacheItems.get(cacheItems.size() - 1);
                if (item != null) {
                    beginDate = item.datetime;

                }
            }

            // Comparing the caller's param with the newest cached point decides whether the cache
            // can be extended or must be rebuilt. Both strings must have at least eight
            // characters, and twelve for the same-day check.
            if (!TextUtils.isEmpty(param) && !TextUtils.isEmpty(beginDate)) {
                //判断param和请求时间是否在同一天内
                if (param.substring(0, 8).equals(beginDate.substring(0, 8))) {
                    //同一天内
                    SimpleDateFormat simpleDateFormatToTime = new SimpleDateFormat(
                            "yyyymmddHHmm");
                    // Both times are parsed from their first twelve characters with the pattern in
                    // simpleDateFormatToTime.
                    Date dateParam = null;
                    Date dateBegin = null;
                    try {
                        dateParam = simpleDateFormatToTime.parse(param.substring(0, 12));
                        dateBegin = simpleDateFormatToTime.parse(beginDate.substring(0, 12));

                        // A gap of one minute or less keeps the cache and Param, so only newer
                        // minutes are fetched. A larger gap clears the cache and asks for
                        // everything.
                        if (dateParam.getTime() / 1000 / 60 - dateBegin.getTime() / 1000 / 60 <= 1) {
                            //不超过1分钟，只需要增量更新，不用动参数

                        } else {
                            //清除数据
                            ChartCacheRouter.getInstance().removeChartCacheByType(type, code);

                            // A null beginDate makes the request fetch the full line, and null is
                            // what the caller gets back.
                            beginDate = null;
                        }
                    } catch (ParseException e) {
                        L.printStackTrace(e);
                    }
                } else {
                    // A different date clears only the one-day cache. Five-day caches hold several
                    // dates and are kept.
                    if ("ChartTypeOneDay".equals(type)) {
                        ChartCacheRouter.getInstance().removeChartCacheByType(type, code);
                        beginDate = null;
                    }
                }
            }

            // 发送请求
            String permission = null;
            String market = null;
            try {

                // An empty permission fails with -8 and returns beginDate without sending.
                permission = MarketPermission.getInstance().getPermission(code);
                if (TextUtils.isEmpty(permission)) {
                    if (errorCallback != null) {
                        notifyError(errorCallback, -8, "抱歉,您无该股票类型权限");
                    }
                    // The cache-clearing decision above stands even though no request follows.
                    return beginDate;
                }
                // 沪深使用 pb 市场
                if (code.endsWith("sh") || code.endsWith("sz")) {
                    market = "pb";
                } else {
                    market = MarketPermission.getInstance()
                            .getMarket(permission);
                }

            } catch (Exception e) {
                L.printStackTrace(e);

                notifyError(errorCallback, -4, "参数有误");
                return beginDate;
            }

            // force true with a cached tail returns without a network call, so the caller relies
            // on the cache. A request is sent only when the cache is empty.
            if (force) {
                if (beginDate != null) {
                    // 缓存中已有数据，不发请求
                    return beginDate;
                }

                // With force and an empty cache, one-day sends a null Param and five-day sends
                // none.
                if (type.equals("ChartTypeOneDay")) {
                    get(market, "/line",
                            new String[][]{{"Token", AppInfo.token},
                                    {"Symbol", code},
                                    {"Param", beginDate},
                                    {"permis", permission}},
                            callback, "v4");
                } else if (type.equals("ChartTypeFiveDay")) {
                    get(market, "/line5d",
                            new String[][] {{"Token", AppInfo.token},
                                    {"Symbol", code},
                                    {"permis", permission}},
                            callback, "v4");
                }

            } else {

                // Without force, one-day always sends Param, null or not, while five-day leaves
                // the key out when no tail is cached.
                if (type.equals("ChartTypeOneDay")) {
                    get(market,
                            "/line",
                            new String[][] {{"Token", AppInfo.token},
                                    {"Symbol", code},
                                    {"Param", beginDate},
                                    {"permis", permission}},
                            callback, "v4");
                } else if (type
                        .equals("ChartTypeFiveDay")) {
                    get(market,
                            "/line5d",
                            beginDate != null ? new String[][] {
                                    {"Token", AppInfo.token},
                                    {"Symbol", code},
                                    {"Param", beginDate},
                                    {"permis", permission}}
                                    : new String[][] {
                                    {"Token", AppInfo.token},
                                    {"Symbol", code},
                                    {"permis", permission}},
                            callback, "v4");

                }
            }

            // Returns the tail datetime that was sent, or null after the cache was cleared or when
            // it was empty.
            return beginDate;
        }
    }
}
