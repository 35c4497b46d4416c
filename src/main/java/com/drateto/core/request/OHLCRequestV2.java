/*
 * Fetches candlestick (OHLC) history for a QuoteItem and adds the item's own figures to it as the
 * latest bar. The first two send overloads choose a period endpoint from the chart type and the
 * fullXr mode and check market permission. They then parse the reply, turn the QuoteItem into a
 * bar with integer-scaled prices, and pass that bar to appendHistoryItem, which either merges it
 * into the last bar of the same day, week, month or year or appends it. When fullXr is 1 on day,
 * week, month or year charts, the bar is first adjusted with ex-rights data from OHLCSubRequest in
 * adjustHistoryWithSubData. The endDate overload fetches an older page through buildRequestPath
 * and returns it without adding a bar. Ids ending in cff are handed to KLineRequestCff, and all
 * results and errors go back through the caller's IResponseCallback.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.OHLCAdjuster;
import com.drateto.core.parser.OHLCParser2;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.IResponseInfoCallback;
import com.drateto.core.response.OHLCResponse;
import com.drateto.core.response.OHLCSubResponse;
import com.drateto.core.response.Response;
import com.drateto.core.util.FormatUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.drateto.core.util.FormatUtility.formatStringToFloat;
import static com.drateto.core.util.FormatUtility.formatStringToLong;
import static java.lang.Math.pow;

public class OHLCRequestV2 extends Request {

    /**
     * Reads date as a yyyyMMdd number and throws ParseException when its digits don't parse that
     * way; the week caller in appendHistoryItem catches it. The week number follows Calendar's
     * week rules for Locale.CHINA, and SimpleDateFormat is lenient by default, so an out-of-range
     * month or day rolls over instead of failing.
     */
    private int getWeekOfYear(long date) throws ParseException {
        //使用Java的基本类SimpleDateFormat把字符串转换为日期
        Date convertedDate = new SimpleDateFormat("yyyyMMdd").parse(Long.toString(date));
        //得到日历对象
        Calendar cal = Calendar.getInstance(java.util.Locale.CHINA);
        //设定日期
        cal.setTime(convertedDate);
        //获取这是所在年的第几个周
        int w = cal.get(Calendar.WEEK_OF_YEAR);
        return w;
    }

    /**
     * Mutates and returns newItem, which keeps its own close and datetime, takes the old bar's
     * open, and takes the higher high and the lower low. Example: old bar open 10, high 12, low 9
     * and new bar open 11, high 11, low 8 give open 10, high 12, low 8. Prices are compared as
     * floats but stored as the original strings.
     */
    private OHLCItem mergeBar(OHLCItem newItem, OHLCItem oldItem, boolean sumVolume) {
        newItem.openPrice = oldItem.openPrice;

        //high price
        if (formatStringToFloat(oldItem.highPrice) > formatStringToFloat(newItem.highPrice)) {
            newItem.highPrice = oldItem.highPrice;
        }

        //low price
        if (formatStringToFloat(oldItem.lowPrice) < formatStringToFloat(newItem.lowPrice)) {
            newItem.lowPrice = oldItem.lowPrice;
        }

        //volume
        if (sumVolume) {
            // The float sum concatenated with "" gives text such as "300.0", while the amount is
            // summed as a long, so it has no decimal part.
            newItem.tradeVolume = formatStringToFloat(oldItem.tradeVolume) + formatStringToFloat(newItem.tradeVolume) + "";
            newItem.transaction_price = formatStringToLong(oldItem.transaction_price) + formatStringToLong(newItem.transaction_price) + "";
        }

        return newItem;
    }

    /**
     * Builds the v1 history path. Example: id "abc.sh", subtype other than "3002", chart "weekk",
     * fullXr 1 give "/sh1/dayk/abc?today=n&period=week&recovered=backward". The send overload then
     * appends the begin and end parameters.
     */
    private String buildRequestPath(String id, String subtype, String chartType, int fullXr) {
        String path = "";
        String market, period = "";

        // Takes the text after the first dot. A suffix that isn't listed, including one with a
        // second dot, falls back to "sh1".
        String marketStr = id.substring(id.indexOf(".") + 1);
        switch (marketStr) {
            case "sh":
                if (subtype.equals("3002")) {
                    market = "sho";
                } else market = "sh1";
                break;
            case "sz":
                market = "sz1";
                break;
            case "hk":
                market = "hk";
                break;
            case "bj":
                market = "bj";
                break;
            default:
                market = "sh1";
                break;
        }

        // The part before the first dot becomes the symbol segment. The caller has already checked
        // that the id contains a dot, so indexOf can't return -1 here.
        String writeID = id.substring(0, id.indexOf("."));
        int chartTypeInt;
        switch (chartType) {
            case OHLChartType.CHART_DAY:
                chartTypeInt = 0;//日
                break;
            case OHLChartType.CHART_WEEK:
                chartTypeInt = 1;//周
                break;
            case OHLChartType.CHART_MONTH:
                chartTypeInt = 2;//月
                break;
            case OHLChartType.CHART_YEAR:
                chartTypeInt = 3;//年
                break;
            case OHLChartType.CHART_ONE:
                chartTypeInt = 4;//1分
                break;
            case OHLChartType.CHART_FIVE:
                chartTypeInt = 5;//5分
                break;
            case OHLChartType.CHART_FIFTEEN:
                chartTypeInt = 6;//15分
                break;
            case OHLChartType.CHART_THIRTY:
                chartTypeInt = 7;//30分
                break;
            case OHLChartType.CHART_SIXTY:
                chartTypeInt = 8;//60分
                break;
            case OHLChartType.CHART_ONEHUNDREDTWENTY:
                chartTypeInt = 9;//120分
                break;
            default:
                chartTypeInt = -1;
                break;
        }

        // Minute charts keep "mink" as the path segment and differ only in their period parameter.
        // A chart type that isn't recognised maps to -1, matches no case, and leaves "mink" with
        // no period.
        String line = "mink";
        switch (chartTypeInt) {
            //日線
            case 0:
                line = "dayk";
                period = "";
                break;

            case 1:
                line = "dayk";
                period = "&period=week";
                break;
            case 2:
                line = "dayk";
                period = "&period=month";
                break;

            //年線
            case 3:
                line = "dayk";
                period = "&period=year";
                break;

            //分時
            case 4:
                period = "&period=1";
                break;
            case 5:
                break;

            case 6:
                period = "&period=15";
                break;
            case 7:
                period = "&period=30";
                break;
            case 8:
                period = "&period=60";
                break;
            case 9:
                period = "&period=120";
                break;
        }

        String doc = "";
        // Only 0 and 1 add a recovered parameter; the -1 that the short send overload passes adds
        // none.
        switch (fullXr) {
            case 0:
                doc = "&recovered=forward";
                break;
            case 1:
                doc = "&recovered=backward";
                break;
        }

        path = "/" + market + "/" + line + "/" + writeID + "?today=n" + period + doc;

        return path;
    }

    /**
     * Merges the bar built from item into historyItems in place and returns the same list. Nothing
     * changes unless item has a non-empty id and a datetime, and historyItems, klineItem and its
     * datetime are all non-null. An empty list just receives the bar. For minute chart types a
     * non-empty list is left as it is.
     */
    private CopyOnWriteArrayList<OHLCItem> appendHistoryItem(CopyOnWriteArrayList<OHLCItem> historyItems,
                                                             String chartType, QuoteItem item, OHLCItem klineItem) {
        if (item != null && item.id != null && item.id.length() != 0 && item.datetime != null) {
            if (historyItems != null && klineItem != null && klineItem.datetime != null) {

                if (historyItems.size() > 0) {
                    OHLCItem historyItem = historyItems.get(historyItems.size() - 1);
                    // hisItemTime is the incoming bar's yyyyMMdd value, and historyTime is that of
                    // the last stored bar.
                    long hisItemTime = formatStringToLong(klineItem.datetime);
                    long historyTime = formatStringToLong(historyItem.datetime);
                    // On day charts a newer day is appended. The same day is merged only under the
                    // volume conditions below; otherwise the incoming bar is dropped, as is any
                    // older one.
                    if (chartType.equals(OHLChartType.CHART_DAY)) {
                        // 同一天且末根K线成交量为"一"时，与新数据合并
                        if (hisItemTime == historyTime && klineItem.tradeVolume != null && historyItem.tradeVolume != null
                                && !klineItem.tradeVolume.equalsIgnoreCase("一") && historyItem.tradeVolume.equalsIgnoreCase("一")
                                && formatStringToFloat(klineItem.tradeVolume) > formatStringToFloat(historyItem.tradeVolume)) {
                            // sumVolume is false, so the merged bar keeps klineItem's volume and
                            // amount rather than adding the stored ones.
                            historyItems.set(historyItems.size() - 1, mergeBar(klineItem, historyItem, false));
                        } else if (hisItemTime > historyTime) {
                            historyItems.add(klineItem);
                        }
                    } else if (chartType.equals(OHLChartType.CHART_WEEK)) {
                        try {
                            if (hisItemTime > historyTime) {
                                // Integer division of a yyyyMMdd value by 10000 leaves the year:
                                // 12345678 gives 1234. A later year always starts a new bar, even
                                // when both dates fall in the same calendar week.
                                long hisDateTimeYear = hisItemTime / 10000;
                                long historyDateTimeYear = historyTime / 10000;

                                if (hisDateTimeYear > historyDateTimeYear) {
                                    historyItems.add(klineItem);
                                } else if (hisDateTimeYear == historyDateTimeYear) {
                                    int tempHisCurWeek = getWeekOfYear(hisItemTime);
                                    int tempHisLastWeek = getWeekOfYear(historyTime);

                                    //正常情况下hisCurWeek只可能大于等于hisLastWeek
                                    if (tempHisCurWeek > tempHisLastWeek) {
                                        historyItems.add(klineItem);
                                    } else if (tempHisCurWeek == tempHisLastWeek) {
                                        //同在一周
                                        OHLCItem historyItem1 = historyItems.get(historyItems.size() - 1);
                                        // Same week: the new bar absorbs the stored bar's open,
                                        // extremes, volume and amount, then replaces it.
                                        historyItems.set(historyItems.size() - 1, mergeBar(klineItem, historyItem1, true));
                                    }
                                }
                            }
                        } catch (ParseException e) {
                            L.printStackTrace(e);
                        }
                    } else if (chartType.equals(OHLChartType.CHART_MONTH)) {
                        if (hisItemTime > historyTime) {
                            long hisDateTimeYear = hisItemTime / 10000;
                            long historyDateTimeYear = historyTime / 10000;

                            if (hisDateTimeYear > historyDateTimeYear) {
                                historyItems.add(klineItem);
                            } else if (hisDateTimeYear == historyDateTimeYear) {
                                // (value / 100) % 100 extracts the month: 12345678 gives 56.
                                long hisCurMonth = (hisItemTime / 100) % 100;
                                long hisLastMonth = (historyTime / 100) % 100;
                                if (hisCurMonth == hisLastMonth) {
                                    //同在一个月
                                    OHLCItem historyItem1 = historyItems.get(historyItems.size() - 1);
                                    historyItems.set(historyItems.size() - 1, mergeBar(klineItem, historyItem1, true));
                                } else if (hisCurMonth > hisLastMonth) {
                                    historyItems.add(klineItem);
                                }
                            }
                        }
                    } else if (chartType.equals(OHLChartType.CHART_YEAR)) {
                        if (hisItemTime > historyTime) {
                            long hisDateTimeYear = hisItemTime / 10000;
                            long historyDateTimeYear = historyTime / 10000;

                            if (hisDateTimeYear > historyDateTimeYear) {
                                historyItems.add(klineItem);
                            } else if (hisDateTimeYear == historyDateTimeYear) {
                                OHLCItem historyItem1 = historyItems.get(historyItems.size() - 1);
                                // Same year: merge into the last bar with summed volume and
                                // amount. A date at or before the stored bar's is ignored by the
                                // outer check.
                                historyItems.set(historyItems.size() - 1, mergeBar(klineItem, historyItem1, true));
                            }
                        }
                    }
                } else {
                    historyItems.add(klineItem);
                }
            }
        }

        return historyItems;
    }

    /**
     * Fetches the ex-rights data for item.id and adjusts hisItem before appending it. When hisItem
     * is null, no request is made and the history is delivered as it is.
     */
    private void adjustHistoryWithSubData(final QuoteItem item, final int fullXr, final OHLCResponse ohlcResponse, final OHLCItem hisItem,
                                          final String chartType, final IResponseCallback callback) {

        // A null bar comes from the failure fallback in send, and the unchanged history is still
        // delivered so the caller gets a response.
        if (hisItem == null) {
            callback.callback(ohlcResponse);
            return;
        }
        final String id = item.id;
        final String subtype = item.subtype;
        OHLCSubRequest subRequest = new OHLCSubRequest();
        IResponseInfoCallback responseCallback = new IResponseInfoCallback() {

            @Override
            public void callback(Response response) {
                // The cast relies on OHLCSubRequest.send passing an OHLCSubResponse, including an
                // empty one when the reply has no data.
                OHLCSubResponse subResponse = (OHLCSubResponse) response;
                OHLCItem odds = new OHLCItem();

                // fullXr 0 takes the backward adjuster and 1 the forward one. Any other value
                // leaves odds as a blank OHLCItem with a null datetime, which appendHistoryItem
                // then skips.
                if (fullXr == 0) {
                    odds = OHLCAdjuster.applyBackwardAdjust(hisItem, subResponse.fq, item);
                } else if (fullXr == 1) {
                    odds = OHLCAdjuster.applyForwardAdjust(hisItem, subResponse.fq, item);
                }

                // For hk ids with subtype "1400", only this adjusted bar's volume is zeroed. The
                // history parsed from the server is not touched here.
                if (id != null && id.contains("hk") && subtype != null && !subtype.equals("")) {
                    if (subtype.equals("1400")) {
                        if (odds != null) {
                            odds.tradeVolume = "0";
                        }
                    }
                }

                ohlcResponse.historyItems = appendHistoryItem(ohlcResponse.historyItems, chartType, item, odds);
                callback.callback(ohlcResponse);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        // The request is keyed by the QuoteItem's id, and the callback above runs on its reply.
        subRequest.send(id, responseCallback);
    }

    public void send(QuoteItem item, String xDays, IResponseCallback callback) {
        // fullXr -1 selects the unadjusted endpoints, and a null dataMarket leaves out the Param
        // entry.
        send(item, xDays, -1, null, callback);
    }

    /**
     * Loads the full history for the chart type xDays and adds item as the live bar. fullXr 1 and
     * 0 select the "bk" and "fk" endpoints and any other value the plain ones. dataMarket, when
     * given, is sent as Param.
     */
    public void send(final QuoteItem item, String xDays,
                     final int fullXr, String dataMarket, final IResponseCallback callback) {
        // Every invalid argument is reported as -4, but only when a callback exists to receive it.
        if (item == null || TextUtils.isEmpty(item.id) || TextUtils.isEmpty(xDays) || !item.id.contains(".") || callback == null) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        String cffParam = dataMarket;
        // Appends "#" only for the cff route; the non-cff request sends dataMarket exactly as
        // given.
        if (!TextUtils.isEmpty(dataMarket) && !dataMarket.contains("#")) {
            cffParam = dataMarket + "#";
        }

        if (item.id.endsWith("cff")) {
            new KLineRequestCff().sendCff(item, cffParam, xDays, callback);
            return;
        }

        final String id = item.id;
        final String subtype = item.subtype;
        String wsType = null;

        // These choices only cover day, week, month and year; the minute checks below override
        // wsType whatever fullXr is.
        if (fullXr == 1) {
            if (xDays.equals(OHLChartType.CHART_DAY)) {
                wsType = "daybk";
            } else if (xDays.equals(OHLChartType.CHART_WEEK)) {
                wsType = "weekbk";
            } else if (xDays.equals(OHLChartType.CHART_MONTH)) {
                wsType = "monthbk";
            } else if (xDays.equals(OHLChartType.CHART_YEAR)) {
                wsType = "yearbk";
            }
        } else if (fullXr == 0) {
            if (xDays.equals(OHLChartType.CHART_DAY)) {
                wsType = "dayfk";
            } else if (xDays.equals(OHLChartType.CHART_WEEK)) {
                wsType = "weekfk";
            } else if (xDays.equals(OHLChartType.CHART_MONTH)) {
                wsType = "monthfk";
            } else if (xDays.equals(OHLChartType.CHART_YEAR)) {
                wsType = "yearfk";
            }
        } else {
            if (xDays.equals(OHLChartType.CHART_DAY)) {
                wsType = "dayk";
            } else if (xDays.equals(OHLChartType.CHART_WEEK)) {
                wsType = "weekk";
            } else if (xDays.equals(OHLChartType.CHART_MONTH)) {
                wsType = "monthk";
            } else if (xDays.equals(OHLChartType.CHART_YEAR)) {
                wsType = "yeark";
            }
        }
        if (xDays.equals(OHLChartType.CHART_ONE)) {
            wsType = "m1";
        } else if (xDays.equals(OHLChartType.CHART_FIVE)) {
            wsType = "m5";
        } else if (xDays.equals(OHLChartType.CHART_FIFTEEN)) {
            wsType = "m15";
        } else if (xDays.equals(OHLChartType.CHART_THIRTY)) {
            wsType = "m30";
        } else if (xDays.equals(OHLChartType.CHART_SIXTY)) {
            wsType = "m60";
        } else if (xDays.equals(OHLChartType.CHART_ONEHUNDREDTWENTY)) {
            wsType = "m120";
        }
        String permission = null;
        String market = "";
        try {
            // A null permission ends the call with -8. An exception from either lookup ends it
            // with -4, and nothing is sent in either case.
            permission = MarketPermission.getInstance().getPermission(item.id);
            if (permission == null) {
                if (callback != null) {
                    notifyError(callback, -8, "抱歉,您无该股票类型权限");
                }
                return;
            }
            // Ids ending in sh or sz always go to the "pb" host; other ids use the market that
            // MarketPermission maps from their permission.
            if (id.endsWith("sh") || id.endsWith("sz")) {
                market = "pb";
            } else {
                market = MarketPermission.getInstance().getMarket(permission);
            }
        } catch (Exception e) {
            L.printStackTrace(e);
            notifyError(callback, -4, "参数有误");
            return;
        }

        String[][] params;
        if (dataMarket == null) {
            params = new String[][]{{"Token", AppInfo.token}, {"Symbol", id}, {"permis", permission}};
        } else {
            params = new String[][]{{"Token", AppInfo.token}, {"Symbol", id}, {"Param", dataMarket}, {"permis", permission}};
        }
        String version = "v3";

        final QuoteItem tempItem = item;
        final String tempChartType = xDays;
        final IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {


                OHLCResponse ohlcResponse = OHLCParser2.parseByPeriod(tempChartType, httpData.data, item.market, item.subtype);
                // The parser may leave the list null. Replacing it with an empty list lets the
                // size() calls and appendHistoryItem below run safely.
                ohlcResponse.historyItems = ohlcResponse.historyItems == null ? new CopyOnWriteArrayList<OHLCItem>() : ohlcResponse.historyItems;
                OHLCItem klineItem = new OHLCItem();
                try {
                    // Prices are stored as integers scaled by 10^suffixRetainLen: with 2, an open
                    // of 10.5 becomes Math.round(1050.0), so "1050".
                    int suffixRetainLen = FormatUtility.getSuffixRetainLen2(item.market, item.subtype);
                    // Keeps only the first eight characters (yyyyMMdd) of the quote time. A
                    // shorter or null datetime throws and leads to the fallback in the catch.
                    klineItem.datetime = tempItem.datetime.substring(0, 8);
                    klineItem.openPrice = Math.round(+formatStringToFloat(tempItem.openPrice) * pow(10, suffixRetainLen)) + "";
                    klineItem.highPrice = Math.round(+formatStringToFloat(tempItem.highPrice) * pow(10, suffixRetainLen)) + "";
                    klineItem.lowPrice = Math.round(+formatStringToFloat(tempItem.lowPrice) * pow(10, suffixRetainLen)) + "";
                    klineItem.closePrice = Math.round(+formatStringToFloat(tempItem.lastPrice) * pow(10, suffixRetainLen)) + "";
                    // An empty volume becomes "0"; a null one throws and leads to the fallback.
                    klineItem.tradeVolume = tempItem.volume.equals("") ? "0" : tempItem.volume;
                    klineItem.transaction_price = tempItem.amount;
                    // A high or low that rounds to zero means no usable quote. In that case the
                    // last history bar itself, not a copy, is reused with the quote's date, so
                    // that stored bar is modified.
                    if (klineItem.highPrice.equals("0") || klineItem.lowPrice.equals("0")) {
                        if (ohlcResponse.historyItems != null && ohlcResponse.historyItems.size() > 0) {
                            klineItem = ohlcResponse.historyItems.get(ohlcResponse.historyItems.size() - 1);
                            klineItem.datetime = tempItem.datetime.substring(0, 8);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while building the bar falls back to the last history bar, or to
                    // null when the history is empty; a null bar leaves the history unchanged.
                    if (ohlcResponse.historyItems.size() > 0) {
                        klineItem = ohlcResponse.historyItems.get(ohlcResponse.historyItems.size() - 1);
                    } else klineItem = null;
                }
                //后复权的日K、周K、月K、年K需先取除权数据再合并
                if (fullXr == 1 && (tempChartType.equals(OHLChartType.CHART_DAY) || tempChartType.equals(OHLChartType.CHART_WEEK)
                        || tempChartType.equals(OHLChartType.CHART_MONTH) || tempChartType.equals(OHLChartType.CHART_YEAR))) {
                    // This path delivers the response asynchronously after the ex-rights request
                    // returns. The else path below delivers it right away.
                    adjustHistoryWithSubData(tempItem, fullXr, ohlcResponse, klineItem, tempChartType, callback);
                } else {
                    ohlcResponse.historyItems = appendHistoryItem(ohlcResponse.historyItems, tempChartType, tempItem, klineItem);
                    //港股
                    if (id != null && id.contains("hk") && subtype != null && !subtype.equals("")) {
                        // For hk ids with subtype "1400", every bar's volume is set to "0",
                        // including the one just appended.
                        if (subtype.equals("1400")) {
                            if (ohlcResponse != null && ohlcResponse.historyItems != null && ohlcResponse.historyItems.size() > 0) {
                                for (int i = 0; i < ohlcResponse.historyItems.size(); i++) {
                                    ohlcResponse.historyItems.get(i).tradeVolume = "0";
                                }
                            }
                        }
                    }
                    callback.callback(ohlcResponse);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        get(market, "/" + wsType, params, requestInfoCallback, version);
    }

    /**
     * Fetches one page of history ending at endDate without adding a live bar. An endDate
     * containing "#" is rejected, because that marker belongs to dataMarket values on the cff
     * route.
     */
    public void send(final QuoteItem item, String endDate, final String chartType, int fullXr, final IResponseCallback callback) {
        if (item == null || TextUtils.isEmpty(item.id) || TextUtils.isEmpty(chartType) || !item.id.contains(".") || callback == null) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        if (!TextUtils.isEmpty(endDate) && endDate.contains("#")) {
            notifyError(callback, -4, "参数有误");
            return;
        }
        if (item.id.endsWith("cff")) {
            new KLineRequestCff().sendCff(item, endDate, chartType, callback);
            return;
        }
        final String id = item.id;
        final String subtype = item.subtype;
        // Ids ending in gb use the chart type itself as the v3 endpoint, with endDate and a fixed
        // count of 300 joined by a comma as Param. They skip the permission check.
        if (id.endsWith("gb")) {
            final IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

                @Override
                public void callback(HttpData httpData) {
                    OHLCResponse ohlcResponse = OHLCParser2.parseByPeriod(chartType, httpData.data, item.market, item.subtype);
                    ohlcResponse.historyItems = ohlcResponse.historyItems == null ? new CopyOnWriteArrayList<OHLCItem>() : ohlcResponse.historyItems;
                    callback.callback(ohlcResponse);
                }

                @Override
                public void exception(ErrorInfo errorInfo) {
                    notifyErrorInfo(callback, errorInfo);
                }
            };
            String[][] params = new String[][]{{"Token", AppInfo.token}, {"Symbol", item.id}, {"Param", endDate + "," + "300"}};
            get("pb", "/" + chartType, params, requestInfoCallback, "v3");
            return;
        }
        //得到请求的路径， 前复权或后复权的地址
        String path = buildRequestPath(id, subtype, chartType, fullXr);

        // Same permission and host choice as the other overload; a failure stops the call before
        // any request is sent.
        String permission = null;
        String market = "";
        try {
            permission = MarketPermission.getInstance().getPermission(item.id);
            if (permission == null) {
                if (callback != null) {
                    notifyError(callback, -8, "抱歉,您无该股票类型权限");
                }
                return;
            }
            if (id.endsWith("sh") || id.endsWith("sz")) {
                market = "pb";
            } else {
                market = MarketPermission.getInstance().getMarket(permission);
            }
        } catch (Exception e) {
            L.printStackTrace(e);
            notifyError(callback, -4, "参数有误");
            return;
        }

        // The 300 matches the count sent on the gb route. endDate is appended as given, so an
        // empty one leaves "end=" with no value.
        path = path + "&begin=300&end=" + endDate;
        //开始_获得历史数据
        final IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                // parseKline reads this v1 reply, unlike parseByPeriod, which the other routes
                // use.
                OHLCResponse ohlcResponse = OHLCParser2.parseKline(httpData.data, item.market, item.subtype);
                ohlcResponse.historyItems = ohlcResponse.historyItems == null ? new CopyOnWriteArrayList<OHLCItem>() : ohlcResponse.historyItems;
                callback.callback(ohlcResponse);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        // On this route Symbol is the literal "getline"; the instrument is identified only by the
        // path.
        String[][] params = new String[][]{{"Token", AppInfo.token}, {"Symbol", "getline"}, {"permis", permission}};
        get(market, path, params, requestInfoCallback, "v1");
    }

}
