/*
 * Fetches one-day and five-day intraday chart data, merges it with a per-instrument history cache
 * and pads it so that each trading minute up to now has a point. The public send overloads check
 * the fill mode cff: 0 takes the code-based path, while 1 and 2 need a QuoteItem, which is fetched
 * through QuoteDetailRequest when only an id is given. Futures codes go to a separate /line
 * request, exchange codes go to ChartExchangeRequest, and all other codes go through
 * requestChartData. Replies are merged and re-cached under a lock on the interned id. For
 * QuoteItem requests they are then padded by fillOneDayHistory or fillFiveDayHistory before the
 * callback fires.
 */
package com.drateto.core.request;

import android.text.TextUtils;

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
import com.drateto.core.parser.ChartDataParser;
import com.drateto.core.util.ExchangeUtil;
import com.drateto.core.util.FormatUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 走势
 */
public class ChartRequest extends Request {

    /**
     * 拼接字符串-固定
     *
     * @param text   原字符串
     * @param insert  要插入的字符
     * @param index 插入位置
     * @return 处理后字符串
     */
    private String insertAt(String text, String insert, int index) {
        // A null input becomes seven spaces, so the substring calls do not throw; the result then
        // fails any HH:mm parse. index must not exceed the string length.
        if (text == null) {
            text = "       ";
        }
        // Splits the text at index and rejoins it around the insert, so insertAt("0930", ":", 2)
        // gives "09:30". This is how each HHmm session bound from MarketInfo becomes an HH:mm
        // string that the parsers below accept. A text shorter than index throws
        // StringIndexOutOfBoundsException.
        return text.substring(0, index)
                + insert
                + text.substring(index, text.length());
    }

    /**
     * 日期转时分
     */
    private String formatHourMinute(Date tempdate) {
        // The pattern has no colon, so a time of 13:05 yields "1305", the same form as the last
        // four characters of the yyyyMMddHHmm stamps in OHLCItem. Callers append it to a yyyyMMdd
        // prefix to build the expected stamp for one minute.
        SimpleDateFormat tempdateSdf = new SimpleDateFormat("HHmm");
        String date = tempdateSdf.format(tempdate);
        return date;
    }

    /**
     * 字符转日期
     */
    private Date parseHourMinute(String hourminute) {
        // Parsing only HH:mm places the result on the epoch day in the default time zone, the same
        // day as the session bounds parsed in the fill methods. Their getTime() values can
        // therefore be subtracted directly.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = df.parse(hourminute);
        } catch (ParseException e) {
            // On a malformed string the exception is logged and null is returned, so callers
            // receive null rather than an exception.
            L.printStackTrace(e);
        }
        return date;
    }

    /**
     * 5日
     *
     * @param originHistory 原数据
     * @return 处理结果（5日）
     */
    private CopyOnWriteArrayList<OHLCItem> trimToFiveDays(CopyOnWriteArrayList<OHLCItem> originHistory) {
        // A null list is returned as is; otherwise the list is trimmed in place and the same
        // instance is returned.
        if (originHistory == null) {
            return null;
        }

        ArrayList<Integer> removeIndexList = new ArrayList<Integer>();
        String tmpStr = "";
        int days = 0;
        // Walks from the newest point to the oldest and counts a new day each time the yyyyMMdd
        // prefix changes, so the newest day is day 1. Every index met after the count passes 5 is
        // collected. Example: with points over six days, the days are counted 1 to 6 from the
        // back, so every point of the oldest day is collected. A day that reappears after a
        // different day is counted again.
        for (int k = originHistory.size() - 1; k >= 0; k--) {
            // The empty marker is only seen on the first step, which seeds the current day and
            // counts it without checking the limit.
            if (tmpStr.equals("")) {
                tmpStr = originHistory.get(k).datetime.substring(0, 8);
                days++;
                continue;
            }
            if (!tmpStr.equals(originHistory.get(k).datetime.substring(0, 8))) {
                tmpStr = originHistory.get(k).datetime.substring(0, 8);
                days++;
            }

            if (days > 5) {
                removeIndexList.add(k);
            }
        }
        // The indexes were collected from high to low, so removing them in that order never shifts
        // an index that is still waiting to be removed.
        for (int k = 0; k < removeIndexList.size(); k++) {
            originHistory.remove(removeIndexList.get(k).intValue());
        }
        return originHistory;
    }

    /**
     * 填充一天历史记录
     *
     * @param item     股票
     * @param cff      补点模式(1或2)
     * @param response 走势图应答
     */
    private void fillOneDayHistory(QuoteItem item, int cff, ChartResponse response) {
        /** 精度处理 */
        int digit = FormatUtility.getSuffixRetainLen2(item.market, item.subtype);
        // The previous IOPV is rounded to an integer scaled by 10^digit, so "1.234" with digit 3
        // becomes "1234". It seeds iopvPre on synthetic points, and a null preIOPV leaves it null.
        String iopv = item.preIOPV == null ? null : "" + Math.round(FormatUtility.formatStringToDouble(item.preIOPV) * Math.pow(10, digit));

        String serverTime = response.mainTime; // 更新时间

        // 无昨收，不处理
        if (FormatUtility.couldNum(item.srcPreClosePrice)) {
            // The previous close is the fallback price for every synthetic point and the base for
            // the chart bounds. Without a numeric previous close only an error is logged, and the
            // response keeps its history and bounds unchanged.
            float preCloseFloat = FormatUtility.formatStringToFloat(item.srcPreClosePrice);

            // chart上下界的计算方法
            float[] chartRange = ChartDataParser.computeChartBounds(response.historyItems, preCloseFloat);

            // Elements 0, 1 and 3 of the bounds array become the highest price, lowest price and
            // highest volume. They are computed from the history as received, before any point is
            // inserted or trimmed below.
            response.maxClosePrice = chartRange[0];
            response.minClosePrice = chartRange[1];
            response.preCloceFloat = preCloseFloat;
            response.maxVolume = chartRange[3];
            /**
             * 取得该市场的所有交易时间段
             */

            MarketInfoItem marketItem = MarketInfo.get(item.market + item.subtype);
            // Session times are looked up first by market plus subtype and then by market alone.
            // When neither entry has timezone rows, the history is left as it is.
            if (marketItem == null || marketItem.timezone == null) {
                marketItem = MarketInfo.get(item.market);
            }

            if (marketItem != null && marketItem.timezone != null) {
                // Row 0 is read as the first trading session and row 1 as the second, each as a
                // {start, end} pair of HHmm strings, so at least two rows are required.
                String[][] timezone = marketItem.timezone;// 时间段

                String t_start = insertAt(timezone[0][0], ":", 2);
                String t_end = insertAt(timezone[0][1], ":", 2);
                String t_start2 = insertAt(timezone[1][0], ":", 2);
                String t_end2 = insertAt(timezone[1][1], ":", 2);

                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                try {
                    Date start1, end1;
                    start1 = df.parse(t_start);
                    end1 = df.parse(t_end);
                    // diff1 counts the first session's minutes with both ends included: 09:30 to
                    // 11:30 gives 120 + 1 = 121 points. The cast applies to the millisecond
                    // difference before the division, and any span within one day fits an int.
                    int diff1 = (int) (end1.getTime() - start1.getTime()) / 1000 / 60 + 1;
                    Date start2, end2;
                    start2 = df.parse(t_start2);
                    end2 = df.parse(t_end2);
                    // diff2 leaves out one end of the second session, so 13:00 to 15:00 gives 120.
                    int diff2 = (int) (end2.getTime() - start2.getTime()) / 1000 / 60;
                    // The total point count depends on the mode. With the sessions above, mode 2
                    // gives 121 + 121 = 242 and gives the second session's opening minute its own
                    // point. Mode 1 gives 121 + 120 = 241.
                    int tt = diff1 + (cff == 2 ? diff2 + 1 : diff2);
                    response.totalTimes = tt;

                    Date nowDate = new Date();
                    // The local clock, reduced to HH:mm on the epoch day, is the fallback position
                    // of "now" when none of the sources below yields a time.
                    Date nowServerTime = df.parse(df.format(nowDate));

                    try { // 取走势图当前时间点
                        // The current position is taken, in order of preference, from the
                        // response's server time when it is longer than 12 characters. Otherwise
                        // it comes from the last history point when the quote's datetime is
                        // missing or too short, and from the quote's datetime in the remaining
                        // case. Each source is passed through formatToChartTime, given a colon at
                        // position 2 and parsed. Any exception keeps the local clock.
                        if (serverTime != null && serverTime.length() > 12) {
                            String time_tmp = FormatUtility.formatToChartTime(serverTime);
                            time_tmp = insertAt(time_tmp, ":", 2);
                            nowServerTime = parseHourMinute(time_tmp);
                        } else if (item.datetime == null || item.datetime.length() <= 12) {
                            if (response.historyItems != null && response.historyItems.size() > 0) {
                                String time_tmp = FormatUtility.formatToChartTime(response.historyItems.get(response.historyItems.size() - 1).datetime);
                                time_tmp = insertAt(time_tmp, ":", 2);
                                nowServerTime = parseHourMinute(time_tmp);
                            }
                        } else {
                            String time_tmp = FormatUtility.formatToChartTime(item.datetime);
                            time_tmp = insertAt(time_tmp, ":", 2);
                            nowServerTime = parseHourMinute(time_tmp);
                        }
                    } catch (Exception e) {
                        L.printStackTrace(e);
                    }

                    /** 计算应该存在多少条数据 */
                    int datetime_status = 0;
                    if (nowServerTime.getTime() - start1.getTime() < 0) {
                        // Before the first session opens, a non-futures chart keeps its history
                        // only when the last point's date matches the server time's date, or when
                        // either date is missing or shorter than 8 characters. On a date mismatch
                        // the item's cached one-day chart is dropped and the count is 0. A count
                        // of 0 with history present makes the trim step at the end of the history
                        // branch remove every point.
                        if (!"cff".equals(item.market)) {
                            /** 开盘前，处理历史记录 */
                            if (response.historyItems != null && response.historyItems.size() > 0) {
                                String rootDatetime = response.historyItems.get(response.historyItems.size() - 1).datetime;

                                if (TextUtils.isEmpty(serverTime) || TextUtils.isEmpty(rootDatetime)) {
                                    datetime_status = response.historyItems.size();
                                } else if (serverTime.length() >= 8 && rootDatetime.length() >= 8) {
                                    if (!serverTime.substring(0, 8).equals(rootDatetime.substring(0, 8))) {
                                        // 日期不同，清除一日走势缓存
                                        ChartCacheRouter.getInstance().removeChartCacheByType("ChartTypeOneDay", item.id);
                                        datetime_status = 0;
                                    } else {
                                        datetime_status = response.historyItems.size();
                                    }
                                } else {
                                    datetime_status = response.historyItems.size();
                                }
                            } else {
                                /** 历史记录没有数据，将datetime_status置0 */
                                datetime_status = 0;
                            }
                        } else {
                            datetime_status = 0;
                        }
                    } else if (nowServerTime.getTime() - start1.getTime() >= 0 && nowServerTime.getTime() - end1.getTime() < 0) {
                        /**
                         * 第一段
                         */
                        datetime_status = (int) (nowServerTime.getTime() - start1.getTime()) / 1000 / 60 + 1;// =当前时间-开盘时间
                        if (datetime_status <= 0) {
                            datetime_status = 1;
                        }
                    } else if (nowServerTime.getTime() - end1.getTime() >= 0 && nowServerTime.getTime() - start2.getTime() < 0) {
                        /**
                         * 中间段
                         */
                        datetime_status = diff1;// =第一段的交易时间
                    } else if (nowServerTime.getTime() - start2.getTime() >= 0 && nowServerTime.getTime() - end2.getTime() < 0) {
                        /**
                         * 第二段
                         */
                        datetime_status = (int) (diff1 + (nowServerTime.getTime() - start2.getTime()) / 1000 / 60);// =第一段的交易时间+第二段已过时间
                        // Inside the second session the count is the whole first session plus the
                        // minutes since the second open. At 13:10 with diff1 121 it is 131, and
                        // mode 2 adds one more to give 132, because there 13:00 has its own slot.
                        if (cff == 2) {
                            datetime_status += 1;
                        }
                    } else if (nowServerTime.getTime() - end2.getTime() >= 0) {
                        /**
                         * 收盘后
                         */
                        datetime_status = (int) (tt);// =第一段的交易时间+第二段交易时间
                    } else {
                        datetime_status = 0;
                    }

                    /** 第一步：处理历史记录 */
                    if (response.historyItems != null && response.historyItems.size() > 0) {
                        // With history present, missing minutes are filled in place. Without
                        // history, a flat series is built from the previous close in the else
                        // branch below.
                        OHLCItem item_tmp;
                        // Padding runs only when fewer points arrived than expected. Otherwise
                        // control skips to inserting the second session's opening point and
                        // trimming the excess.
                        if (response.historyItems.size() < datetime_status) {
                            /** 第一个点不是开盘时间则补上开盘点 */
                            item_tmp = response.historyItems.get(0);
                            // Characters from 8 onward are the HHmm part of the stamp. When the
                            // first point is not at the session open, an open point is built at
                            // zero volume and inserted at index 0. It is priced at the reference
                            // price recorded for that date, or at the previous close when none is
                            // recorded.
                            if (!item_tmp.datetime.substring(8, item_tmp.datetime.length()).equals(t_start.replace(":", ""))) {
                                item_tmp = new OHLCItem();
                                item_tmp.datetime = response.historyItems.get(0).datetime.substring(0, 8) + t_start.replace(":", "");
                                item_tmp.reference_price = response.referencePrice != null && !TextUtils.isEmpty(response.referencePrice.get(item_tmp.datetime.substring(0, 8))) ? response.referencePrice.get(item_tmp.datetime.substring(0, 8)) : String.valueOf(preCloseFloat);
                                item_tmp.closePrice = item_tmp.reference_price;
                                item_tmp.tradeVolume = "0";
                                item_tmp.iopvPre = response.referenceIOPVPrice != null && !TextUtils.isEmpty(response.referenceIOPVPrice.get(item_tmp.datetime.substring(0, 8))) ? response.referenceIOPVPrice.get(item_tmp.datetime.substring(0, 8)) : iopv;
                                if (response.historyItems.size() < datetime_status) {
                                    response.historyItems.add(0, item_tmp);
                                }
                            }
                            // tmp is a cursor into history that should stay on the point for
                            // minute i. It starts at 1 because index 0 now holds the open point,
                            // or at 0 when the list has a single element. The date prefix of that
                            // point becomes the date stamped on every filled point.
                            int tmp = 1;
                            if (tmp >= response.historyItems.size()) {
                                tmp = 0;
                            }
                            String currentDatetime = response.historyItems.get(tmp).datetime.substring(0, 8);

                            // Only minutes already reached are filled, up to the smaller of the
                            // expected count and the first session's length, for example 31 at
                            // 10:00.
                            int firstCount = datetime_status >= diff1 ? diff1 : datetime_status;
                            /** 补齐第一段缺失的点 */
                            for (int i = 1; i < firstCount; i++) {
                                Date datehourminute = new Date();
                                datehourminute.setTime(start1.getTime() + i * 1000 * 60);
                                String time = formatHourMinute(datehourminute);
                                String datetimestr = currentDatetime + time;

                                item_tmp = response.historyItems.get(tmp);
                                // A null element stops the first-session fill but lets the rest of
                                // the method continue.
                                if (item_tmp == null) {
                                    L.e("走势线数据异常");
                                    break;
                                }
                                // When the cursor's point is not stamped with minute i, a
                                // zero-volume copy of the previous point's prices is inserted at
                                // index i, carrying the last price forward. The cursor's own point
                                // is copied instead only when the cursor sits on the last element
                                // and is still behind i, that is, after real data has run out.
                                if (!(item_tmp.datetime.equals(datetimestr))) { // 不存在这个数据点
                                    if (i <= tmp || tmp != response.historyItems.size() - 1) {
                                        item_tmp = response.historyItems.get(tmp - 1);
                                    }
                                    OHLCItem fillItem = new OHLCItem();
                                    fillItem.averagePrice = item_tmp.averagePrice;
                                    fillItem.closePrice = item_tmp.closePrice;
                                    fillItem.datetime = datetimestr;
                                    fillItem.tradeVolume = "0";
                                    fillItem.reference_price = item_tmp.reference_price;
                                    fillItem.iopv = item_tmp.iopv;
                                    fillItem.iopvPre = item_tmp.iopvPre;
                                    // The size check stops insertion once the list holds
                                    // datetime_status points, so padding never grows past the
                                    // current position.
                                    if (response.historyItems.size() < datetime_status) {
                                        response.historyItems.add(i, fillItem);
                                    }
                                }
                                // The cursor advances one point per minute but is clamped to the
                                // last index, so after history is exhausted it keeps pointing at
                                // the final element.
                                tmp++;
                                if (tmp >= response.historyItems.size()) {
                                    tmp -= 1;
                                }
                            }

                            // Capping tt at the expected count makes the second-session loop below
                            // stop at the current minute instead of at the close.
                            if (datetime_status < tt) {
                                tt = datetime_status;
                            }

                            // After the second session has been reached, the point just past the
                            // first session is checked for a stamp one minute after either close,
                            // such as 11:31 or 15:01.
                            if (diff1 < tt) {
                                item_tmp = response.historyItems.get(tmp);
                                String datetime2 = item_tmp.datetime;

                                Date temp_end1 = new Date();
                                temp_end1.setTime(end1.getTime() + 1 * 1000 * 60);
                                Date temp_end2 = new Date();
                                temp_end2.setTime(end2.getTime() + 1 * 1000 * 60);
                                // Such a point is folded into the last first-session slot, diff1 -
                                // 1. Its prices, reference and IOPV values replace that slot's
                                // values and the two volumes are added, so 100 at 11:30 plus 20 at
                                // 11:31 gives 120. The folded point is then removed, and the
                                // cursor is pulled back if it fell off the end.
                                if (datetime2.endsWith(formatHourMinute(temp_end1)) || datetime2.endsWith(formatHourMinute(temp_end2))) {
                                    // 收盘后一分钟的点并入第一段最后一点
                                    response.historyItems.get(diff1 - 1).averagePrice = item_tmp.averagePrice;
                                    response.historyItems.get(diff1 - 1).closePrice = item_tmp.closePrice;
                                    response.historyItems.get(diff1 - 1).tradeVolume = ""
                                            + (FormatUtility.formatStringToInt(response.historyItems.get(diff1 - 1).tradeVolume) + FormatUtility
                                            .formatStringToInt(item_tmp.tradeVolume));
                                    response.historyItems.get(diff1 - 1).reference_price = item_tmp.reference_price;
                                    response.historyItems.get(diff1 - 1).iopv = item_tmp.iopv;
                                    response.historyItems.get(diff1 - 1).iopvPre = item_tmp.iopvPre;

                                    response.historyItems.remove(item_tmp);
                                    if (tmp >= response.historyItems.size()) {
                                        tmp -= 1;
                                    }
                                }
                            }

                            /** 补齐第二段缺失的点 */
                            int i;
                            // The two modes index the second session differently. In mode 2, slot
                            // diff1 is the second open itself (13:00 with diff1 121). In mode 1
                            // the loop starts one slot later and tt grows by one, so the minute
                            // offset i - diff1 begins at 1 (13:01) and each point goes in at i -
                            // 1; the opening minute then has no slot of its own.
                            if (cff == 1) {
                                i = diff1 + 1;
                                tt++;
                            } else {
                                i = diff1;
                            }
                            for (; i < tt; i++) {
                                Date datehourminute = new Date();
                                datehourminute.setTime(start2.getTime() + (i - diff1) * 1000 * 60);
                                String time = formatHourMinute(datehourminute);
                                String datetimestr = currentDatetime + time;

                                item_tmp = response.historyItems.get(tmp);
                                // Unlike the first-session loop, a null element here ends the
                                // whole method immediately.
                                if (item_tmp == null) {
                                    L.e("走势线数据异常");
                                    return;
                                }
                                // Gaps are forward-filled exactly as in the first session. The
                                // size guard here allows insertion while the list holds at most
                                // datetime_status points.
                                if (!(item_tmp.datetime.equals(datetimestr))) { // 不存在这个数据点
                                    if (i <= tmp || tmp != response.historyItems.size() - 1) {
                                        item_tmp = response.historyItems.get(tmp - 1);
                                    }
                                    OHLCItem fillItem = new OHLCItem();
                                    fillItem.averagePrice = item_tmp.averagePrice;
                                    fillItem.closePrice = item_tmp.closePrice;
                                    fillItem.datetime = datetimestr;
                                    fillItem.tradeVolume = "0";
                                    fillItem.reference_price = item_tmp.reference_price;
                                    fillItem.iopv = item_tmp.iopv;
                                    fillItem.iopvPre = item_tmp.iopvPre;
                                    if (response.historyItems.size() <= datetime_status) {
                                        if (cff == 2) {
                                            response.historyItems.add(i, fillItem);
                                        } else if (cff == 1) {
                                            response.historyItems.add(i - 1, fillItem);
                                        }
                                    }
                                }
                                tmp++;
                                if (tmp >= response.historyItems.size()) {
                                    tmp -= 1;
                                }
                            }
                            // Returning here means the second-open insertion and the trim below
                            // run only when no padding was needed.
                            return;
                        }

                        /** 第二段开始点不是13:00时补上第二段开始点 */
                        if (cff == 2 && response.historyItems.size() > diff1) {
                            item_tmp = response.historyItems.get(diff1 - 1);
                            String currentDatetime = item_tmp.datetime.substring(0, 8);
                            Date datehourminute = new Date();
                            datehourminute.setTime(start2.getTime());
                            String datetimestr = currentDatetime + formatHourMinute(datehourminute);
                            if (!datetimestr.equals(response.historyItems.get(diff1).datetime)) {
                                OHLCItem fillItem = new OHLCItem();
                                fillItem.averagePrice = item_tmp.averagePrice;
                                fillItem.closePrice = item_tmp.closePrice;
                                fillItem.datetime = datetimestr;
                                fillItem.tradeVolume = "0";
                                fillItem.iopv = item_tmp.iopv;
                                fillItem.iopvPre = item_tmp.iopvPre;
                                fillItem.reference_price = item_tmp.reference_price;
                                if (response.historyItems.size() <= datetime_status) {
                                    response.historyItems.add(diff1, fillItem);
                                }
                            }
                        }

                        // Points beyond the expected count are dropped from the end. These can be
                        // points past the current minute, or every point when the count is 0.
                        if (response.historyItems.size() > datetime_status) {
                            while (response.historyItems.size() > datetime_status) {
                                response.historyItems.remove(response.historyItems.size() - 1);
                            }
                        }
                    } else {
                        // Without history the chart is rebuilt from scratch. Every reached minute
                        // gets a zero-volume point at the previous close, and the current IOPV is
                        // scaled the same way as iopv above.
                        response.historyItems = new CopyOnWriteArrayList<OHLCItem>();
                        // The date prefix defaults to today's local date. It is replaced by the
                        // quote's date when there is no server time, and by the server time's date
                        // otherwise, which then needs at least 8 characters.
                        String datetime = new SimpleDateFormat("yyyyMMdd").format(nowDate);
                        OHLCItem item_tmp;

                        if (serverTime == null) {
                            if (item.datetime != null) {
                                datetime = item.datetime.substring(0, 8);
                            }
                        } else {
                            datetime = serverTime.substring(0, 8);
                        }

                        /** 处理第一段时间历史数据 */
                        int firstCount = datetime_status >= diff1 ? diff1 : datetime_status;
                        for (int i = 0; i < firstCount; i++) {
                            Date datehourminute = new Date();
                            datehourminute.setTime(start1.getTime() + i * 1000 * 60);
                            String time = formatHourMinute(datehourminute);
                            String datetimestr = datetime + time;
                            item_tmp = new OHLCItem();
                            item_tmp.closePrice = item.srcPreClosePrice;// 昨收
                            item_tmp.datetime = datetimestr;

                            item_tmp.tradeVolume = "0";
                            item_tmp.reference_price = item.srcPreClosePrice;// 参考价格
                            item_tmp.iopv = item.IOPV == null ? null : "" + Math.round(FormatUtility.formatStringToDouble(item.IOPV) * Math.pow(10, digit));
                            item_tmp.iopvPre = iopv;
                            response.historyItems.add(item_tmp);
                        }

                        // The count is capped at tt so the second loop never runs past the close.
                        if (datetime_status >= tt) {
                            datetime_status = tt;
                        }

                        /** 处理第二段时间历史数据 */
                        int i = diff1;
                        // Mode 1 shifts the loop bounds up by one. At 13:10 with diff1 121, the
                        // second loop appends 13:01 through 13:10 (10 points, 131 in all). Mode 2
                        // appends 13:00 through 13:10 (11 points, 132 in all).
                        if (cff == 1) {
                            i = diff1 + 1;
                            datetime_status++;
                        }
                        for (; i < datetime_status; i++) {
                            Date datehourminute = new Date();
                            datehourminute.setTime(start2.getTime() + (i - diff1) * 1000 * 60);
                            String time = formatHourMinute(datehourminute);
                            String datetimestr = datetime + time;
                            item_tmp = new OHLCItem();
                            item_tmp.datetime = datetimestr;

                            item_tmp.closePrice = item.srcPreClosePrice;// 昨收
                            item_tmp.tradeVolume = "0";
                            item_tmp.reference_price = item.srcPreClosePrice;// 参考价格
                            item_tmp.iopv = item.IOPV == null ? null : "" + Math.round(FormatUtility.formatStringToDouble(item.IOPV) * Math.pow(10, digit));
                            item_tmp.iopvPre = iopv;
                            response.historyItems.add(item_tmp);
                        }
                    }

                } catch (ParseException e) {
                    // A session time that cannot be parsed leaves the bounds set but the history
                    // unpadded.
                    L.printStackTrace(e);
                }
            }
        } else {
            L.e("没有昨收");
        }
    }

    /**
     * 更新ChartResponse.dayList
     */
    private void updateDayList(QuoteItem item, ChartResponse response) {
        try {
            // The day to record is the quote's yyyyMMdd, else the date from the response's
            // mainTime, else an empty string.
            String datetime = "";
            if (item != null && item.datetime != null && item.datetime.length() >= 8) {
                datetime = item.datetime.substring(0, 8);
            } else if (response.mainTime != null && response.mainTime.length() >= 8) {
                datetime = response.mainTime.substring(0, 8);
            }
            // 插入dayList
            if (!response.dayList.contains(datetime)) {
                // dayList has a fixed length with empty trailing slots. An unseen date goes into
                // the slot whose index equals the number of non-empty entries, which is the first
                // empty slot when the filled entries sit at the front. Example: {d1, d2, "", "",
                // ""} gets the new date at index 2. A full list is left unchanged, and an empty
                // date matches an empty slot through contains, so nothing is written.
                int size = response.dayList.size();
                int validDatetimeNum = 0; // 有效的日期数,因为dayList是固定长度的,所以位置大于此位置都是空的
                for (int k = 0; k < size; k++) {
                    if (!TextUtils.isEmpty(response.dayList.get(k))) {
                        validDatetimeNum++;
                    }
                }
                // 需要填充空的位置
                if (validDatetimeNum < size) {
                    response.dayList.set(validDatetimeNum, datetime);// 填充
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from a null dayList, is logged and the list is left as it
            // was.
            L.printStackTrace(e);
        }
    }

    /**
     * 请求期货走势图
     */
    private void requestCffChart(final QuoteItem item,
                                 String chartType, final int cff, final IResponseCallback callback) {
        // 参数判断
        if (TextUtils.isEmpty(item.id) || !item.id.endsWith(".cff")) {
            // Only ids ending in ".cff" are accepted. Others are reported to the callback as a
            // parameter error with code -4.
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        // period参数
        final String period;
        try {
            if ("ChartTypeOneDay".equals(chartType)) {
                // The chart type maps to the period sent to the server: "0" for one day and "-4"
                // for five days. Any other type is rejected in the same way.
                period = "0";
            } else if ("ChartTypeFiveDay".equals(chartType)) {
                period = "-4";
            } else {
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
        // One parser builds the select field list for the request and later parses the reply.
        final ChartParser parser = new ChartParser();

        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData data) {
                // The reply is parsed only when a callback is present. dayList is updated before
                // filling because fillFiveDayHistory counts days from it. Futures data is neither
                // merged with nor written to the chart cache.
                if (callback != null) {
                    ChartResponse response = parser.parseChart(data.data, period,
                            item.market, item.subtype, item.id);

                    // 更新dayList
                    updateDayList(item, response);

                    if (period.equals("0")) {
                        fillOneDayHistory(item, cff, response);
                    } else if (period.equals("-4")) {
                        fillFiveDayHistory(item, cff, response);
                    }

                    callback.callback(response);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        HttpParameterUtil parameterUtil = new HttpParameterUtil();
        // The query uses /line with the code, period and field list. It is sent with API version
        // v1 to the host returned for the "cff" market.
        parameterUtil.setApi("/line").setCode(item.id).setPeriod(period)
                .setSelect(parser.buildFieldList());
        get(MarketPermission.getInstance().getMarket("cff"),
                parameterUtil.getApi(), parameterUtil.getCommand(), infoCallback, "v1");
    }

    /**
     * 处理chartReponse 填充历史记录 + 记录缓存
     */
    private void handleChartResponse(HttpData data, String chartType, QuoteItem item, int cff,
                                     IResponseCallback callback) {
        // Locking on the interned id serialises the cache read, merge and write for one instrument
        // across threads, while different instruments proceed in parallel. The callback also runs
        // inside the lock.
        synchronized (item.id.intern()) {
            CopyOnWriteArrayList<OHLCItem> list;

            // Only one-day and five-day charts read the cache; any other type starts from an empty
            // list.
            if (chartType.equals("ChartTypeOneDay") || chartType.equals("ChartTypeFiveDay")) {
                //历史缓存
                list = ChartCacheRouter.getInstance().getChartData(chartType, item.id);
            } else {
                list = new CopyOnWriteArrayList<OHLCItem>();
            }
            if (list == null) {
                list = new CopyOnWriteArrayList<OHLCItem>();
            }
            ChartResponse response = ChartDataParser.parseChartResponse(data, item.id, chartType,
                    item.market, item.subtype);

            // The freshly parsed points are kept apart from the cached list so that they can be
            // merged into it.
            CopyOnWriteArrayList<OHLCItem> originHistory = response.historyItems;
            // 当前请求的数据与缓存合并
            if (list != null && list.size() > 0) { // 有缓存
                if (response.historyItems != null) {
                    if (chartType.equals("ChartTypeOneDay")) {
                        // 新数据的日期比缓存新时清除缓存
                        String new_datetime = response.historyItems.get(0).datetime; // 本次带进来的日期时间
                        String cache_datetime = null; // 缓存的日期时间
                        // The cache date comes from the last non-null cached point, found by
                        // scanning back from the end.
                        for (int k = list.size() - 1; k >= 0; k--) {
                            try {
                                OHLCItem cacheItem = list.get(k);
                                if (cacheItem != null) {
                                    cache_datetime = cacheItem.datetime;
                                    break;
                                }
                            } catch (Exception e) {
                                L.printStackTrace(e);
                            }
                        }
                        // Both dates fall back to the same fixed date when a stamp is missing, is
                        // the text "null", or is at most 8 characters long. The yyyyMMdd strings
                        // are then compared as integers, so a later day is the larger number.
                        String new_date = "20160101";
                        String cache_date = "20160101";
                        if (new_datetime != null && !new_datetime.equals("null") && new_datetime.length() > 8) {
                            new_date = new_datetime.substring(0, 8);
                        }
                        if (cache_datetime != null && !cache_datetime.equals("null") && cache_datetime.length() > 8) {
                            cache_date = cache_datetime.substring(0, 8);
                        }
                        int new_date_int = FormatUtility.formatStringToInt(new_date);
                        int cache_date_int = FormatUtility.formatStringToInt(cache_date);
                        if (new_date_int > cache_date_int) {
                            // A reply from a later day than the cache discards the item's one-day
                            // cache, and the response keeps only the new points. Otherwise the two
                            // lists are merged.
                            CacheChartOneDay.getInstance().removeCache(item.id);
                        } else {
                            list = ChartDataParser.mergeHistory(list, originHistory);
                            response.historyItems = list;
                        }
                    } else if (chartType.equals("ChartTypeFiveDay")) {
                        // Five-day data is merged and then cut to the five most recent days before
                        // it replaces the response history.
                        list = ChartDataParser.mergeHistory(list, originHistory);
                        list = trimToFiveDays(list);
                        response.historyItems = list;
                    }
                } else {
                    // A reply without history shows the cached points unchanged.
                    response.historyItems = list;
                }
            }

            // mainTime is used as a yyyyMMddHHmm-style stamp, so a blank or shorter value is
            // replaced by the quote's datetime.
            if (TextUtils.isEmpty(response.mainTime) || response.mainTime.length() < 12) {
                // 格式有问题,需要用本地的
                response.mainTime = item.datetime;
            }

            // The day list is rebuilt from the merged history, so it reflects cached days too.
            response.dayList = ChartDataParser.buildDayList(item.market, item.subtype, response, chartType);

            // 缓存历史记录
            if (item.id != null && response.historyItems != null) {
                CopyOnWriteArrayList<OHLCItem> tempHistoryItems = new CopyOnWriteArrayList<OHLCItem>();
                tempHistoryItems.addAll(response.historyItems);
                ChartCacheRouter.getInstance().addChartCacheByType(chartType, item.id, response.historyItems);
            }

            // 港股1400子类型成交量置0
            if (item.id != null && item.id.contains("hk")) {
                if (item.subtype != null && !item.subtype.equals("")) {
                    if (item.subtype.equals("1400")) {
                        if (response != null) {
                            if (response.historyItems != null && response.historyItems.size() > 0) {
                                for (int i = 0; i < response.historyItems.size(); i++) {
                                    response.historyItems.get(i).tradeVolume = "0";
                                }
                            }
                        }
                    }
                }
            }

            // md is computed only for one-day charts, and calcMd further limits it to four index
            // ids.
            if ("ChartTypeOneDay".equals(chartType)) {
                calcMd(item.id, response);
            }

            // The quote's date is added to dayList before the fill methods run, because
            // fillFiveDayHistory counts days from it. The callback then receives the padded
            // response.
            updateDayList(item, response);
            if (chartType.equals("ChartTypeOneDay")) {
                fillOneDayHistory(item, cff, response);
            } else if (chartType.equals("ChartTypeFiveDay")) {
                fillFiveDayHistory(item, cff, response);
            }
            callback.callback(response);
        }
    }

    /**
     * 處理ChartReponse 填充歷史記錄 + 緩存
     */
    private void handleChartResponseByCode(HttpData data, String chartType, String code, String subtype,
                                           IResponseCallback callback) {
        // Follows handleChartResponse but works from a bare code. The market is read from the
        // code, mainTime is not replaced, and no day-list update or padding is done.
        synchronized (code.intern()) {
            CopyOnWriteArrayList<OHLCItem> list;

            if (chartType.equals("ChartTypeOneDay") || chartType.equals("ChartTypeFiveDay")) {
                list = ChartCacheRouter.getInstance().getChartData(chartType, code);
            } else {
                list = new CopyOnWriteArrayList<OHLCItem>();
            }
            if (list == null) {
                list = new CopyOnWriteArrayList<OHLCItem>();
            }

            // The market is everything after the first dot, so "000001.sh" gives "sh".
            String market = code.substring(code.indexOf(".") + 1);

            ChartResponse response = ChartDataParser.parseChartResponse(data, code, chartType, market, subtype);

            CopyOnWriteArrayList<OHLCItem> originHistory = response.historyItems;
            // 当前请求的数据与缓存合并
            if (list != null && list.size() > 0) { // 有缓存
                if (response.historyItems != null) {
                    if (chartType.equals("ChartTypeOneDay")) {
                        // 新数据的日期比缓存新时清除缓存
                        String new_datetime = response.historyItems.get(0).datetime; // 本次带进来的日期时间
                        String cache_datetime = null; // 缓存的日期时间
                        for (int k = list.size() - 1; k >= 0; k--) {
                            try {
                                OHLCItem cacheItem = list.get(k);
                                if (cacheItem != null) {
                                    cache_datetime = cacheItem.datetime;
                                    break;
                                }
                            } catch (Exception e) {
                                L.printStackTrace(e);
                            }
                        }
                        String new_date = "20160101";
                        String cache_date = "20160101";
                        if (new_datetime != null && !new_datetime.equals("null") && new_datetime.length() > 8) {
                            new_date = new_datetime.substring(0, 8);
                        }
                        if (cache_datetime != null && !cache_datetime.equals("null") && cache_datetime.length() > 8) {
                            cache_date = cache_datetime.substring(0, 8);
                        }
                        int new_date_int = FormatUtility.formatStringToInt(new_date);
                        int cache_date_int = FormatUtility.formatStringToInt(cache_date);
                        if (new_date_int > cache_date_int) {
                            CacheChartOneDay.getInstance().removeCache(code);
                        } else {
                            list = ChartDataParser.mergeHistory(list, originHistory);
                            response.historyItems = list;
                        }
                    } else if (chartType.equals("ChartTypeFiveDay")) {
                        list = ChartDataParser.mergeHistory(list, originHistory);
                        list = trimToFiveDays(list);
                        response.historyItems = list;
                    }
                } else {
                    response.historyItems = list;
                }
            }

            response.dayList = ChartDataParser.buildDayList(market, subtype, response, chartType);

            // 缓存历史记录
            if (code != null && response.historyItems != null) {
                // The cache receives a new list holding the same point objects, rather than the
                // response's own list.
                CopyOnWriteArrayList<OHLCItem> tempHistoryItems = new CopyOnWriteArrayList<OHLCItem>();
                tempHistoryItems.addAll(response.historyItems);
                ChartCacheRouter.getInstance().addChartCacheByType(chartType, code, tempHistoryItems);
            }

            // 港股1400子类型成交量置0
            if (code != null && code.contains("hk")) {
                if (subtype != null && !subtype.equals("")) {
                    if (subtype.equals("1400")) {
                        if (response != null) {
                            if (response.historyItems != null && response.historyItems.size() > 0) {
                                for (int i = 0; i < response.historyItems.size(); i++) {
                                    response.historyItems.get(i).tradeVolume = "0";
                                }
                            }
                        }
                    }
                }
            }

            if ("ChartTypeOneDay".equals(chartType)) {
                calcMd(code, response);
            }

            // The callback runs inside the lock and receives the merged, unpadded history.
            callback.callback(response);
        }
    }

    /**
     * 指定指数的走势图计算 md: A=(2*均价+前A)/3, B=(2*均价+2*前B)/4, md=A-B
     */
    private void calcMd(String id, ChartResponse response) {
        // Only these four index ids get md values. Every other id, and an empty history, is left
        // untouched.
        if (id.equals("000001.sh") || id.equals("399001.sz") || id.equals("399005.sz") || id.equals("399006.sz")) {
            if (response.historyItems != null && response.historyItems.size() > 0) {
                CopyOnWriteArrayList<OHLCItem> historyItems = response.historyItems;
                List<Float> A = new ArrayList<Float>();
                List<Float> B = new ArrayList<Float>();
                // A and B are running smoothings of the average price, both seeded with the first
                // point's average. Each later point gets A = (prevA + 2*avg)/3 and B = (2*prevB +
                // 2*avg)/4, and md = A - B. Example: averages 10 then 13 give A = (10 + 26)/3 =
                // 12, B = (20 + 26)/4 = 11.5 and md = 0.5.
                for (int i = 0; i < historyItems.size(); i++) {
                    if (i > 0) {
                        float lastValue;
                        if (A.size() > 0) {
                            lastValue = ((float) A.get(A.size() - 1));
                        } else {
                            lastValue = FormatUtility.formatStringToFloat(historyItems.get(0).averagePrice);
                        }
                        A.add((lastValue * 1 + 2 * FormatUtility.formatStringToFloat(historyItems.get(i).averagePrice)) / 3);
                        if (B.size() > 0) {
                            lastValue = ((float) B.get(B.size() - 1));
                        } else {
                            lastValue = FormatUtility.formatStringToFloat(historyItems.get(0).averagePrice);
                        }
                        B.add((lastValue * 2 + 2 * FormatUtility.formatStringToFloat(historyItems.get(i).averagePrice)) / 4);
                        // A and B hold exactly one entry per index already processed, so get(i) is
                        // this point's value.
                        historyItems.get(i).setMd(A.get(i) - B.get(i));
                    } else {
                        A.add(FormatUtility.formatStringToFloat(historyItems.get(0).averagePrice));
                        B.add(FormatUtility.formatStringToFloat(historyItems.get(0).averagePrice));
                        // The first point gets no md, because both smoothings start equal there.
                        historyItems.get(i).setMd(null);
                    }
                    if (i < response.historyItems.size() && response.historyItems.get(i) != null) {
                        response.historyItems.get(i).setMd(historyItems.get(i).getMd());
                    }
                }
            }
        }
    }

    /**
     * 按代码请求期货走势图
     */
    private void requestCffChartByCode(String code, String chartType, final String subtype,
                                       final IResponseCallback callback) {
        // 参数判断
        if (TextUtils.isEmpty(code) || !code.endsWith(".cff")) {
            // Applies the same checks and period mapping as requestCffChart, for a bare code.
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        // period参数
        final String period;
        try {
            if ("ChartTypeOneDay".equals(chartType)) {
                period = "0";
            } else if ("ChartTypeFiveDay".equals(chartType)) {
                period = "-4";
            } else {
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
        final ChartParser parser = new ChartParser();

        // The market is the text after the last dot of the code.
        final String market = code.substring(code.lastIndexOf(".") + 1);

        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData data) {
                // The parsed reply goes straight to the callback, with no day-list update, padding
                // or caching.
                if (callback != null) {
                    ChartResponse response = parser.parseChart(data.data, period, market, subtype, code);
                    callback.callback(response);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        HttpParameterUtil parameterUtil = new HttpParameterUtil();
        parameterUtil.setApi("/line").setCode(code).setPeriod(period)
                .setSelect(parser.buildFieldList());
        get(MarketPermission.getInstance().getMarket("cff"),
                parameterUtil.getApi(), parameterUtil.getCommand(), infoCallback, "v1");
    }

    /**
     * 取得历史记录
     *
     * @param code         股票代码
     * @param chartType    走势图类型
     * @param subtype      子类型
     * @param callback     结果回调
     * @param infoCallback 网络回调
     */
    private void requestChartData(String code, String chartType, final String subtype,
                                  IResponseCallback callback, IRequestCallback infoCallback) {
        // 参数判断
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(chartType)) {
            // An empty code or chart type is rejected with code -4.
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        // 期货走势图
        if (code.endsWith("cff")) {
            // Codes ending in "cff" are handed to the futures request before the exchange test
            // runs. That request itself requires the ".cff" form.
            requestCffChartByCode(code, chartType, subtype, callback);
            return;
        }

        // 是否是换汇
        if (ExchangeUtil.exchangeCode(code)) {
            // Exchange-rate codes are delegated entirely to ChartExchangeRequest, bypassing
            // infoCallback and the cache.
            new ChartExchangeRequest().send(code, chartType, callback);
            return;
        }
        CopyOnWriteArrayList<OHLCItem> list = null;
        // The cache is read under the same interned-id lock as the response handlers, so the Param
        // stamp is never taken from a list in the middle of a merge by those handlers.
        synchronized (code.intern()) {
            list = ChartCacheRouter.getInstance().getChartData(chartType, code);
            if (list == null) {
                list = new CopyOnWriteArrayList<OHLCItem>();
            }
            String param = null;
            // The last cached point's datetime is sent as Param. With no cache, or a null last
            // point, Param is null.
            if (list != null && list.size() > 0) {
                OHLCItem lastItem = list.get(list.size() - 1);
                param = lastItem != null ? lastItem.datetime : null;
            }
            String permission = null;
            String market = null;
            try {
                // An empty permission for the code ends the request with code -8, and no network
                // call is made.
                permission = MarketPermission.getInstance().getPermission(code);
                if (TextUtils.isEmpty(permission)) {
                    if (callback != null) {
                        notifyError(callback, -8, "抱歉,您无该股票类型权限");
                    }
                    return;
                }
                // Codes ending in "sh" or "sz" go to the host key "pb". Other codes use the market
                // mapped from their permission.
                if (code.endsWith("sh") || code.endsWith("sz")) {
                    market = "pb";
                } else {
                    market = MarketPermission.getInstance().getMarket(permission);
                }
            } catch (Exception e) {
                L.printStackTrace(e);
                notifyError(callback, -4, "参数有误");
                return;
            }
            // The one-day request always carries a Param entry, which is null when nothing is
            // cached, while the five-day request leaves Param out in that case. For any other
            // chart type nothing is sent and neither callback is called.
            if (chartType.equals("ChartTypeOneDay")) {
                get(market, "/line",
                        new String[][]{{"Token", AppInfo.token}, {"Symbol", code},
                                {"Param", param}, {"permis", permission}},
                        infoCallback, "v4");
            } else if (chartType.equals("ChartTypeFiveDay")) {
                get(market, "/line5d",
                        param != null ?
                                new String[][]{{"Token", AppInfo.token}, {"Symbol", code},
                                        {"Param", param}, {"permis", permission}}
                                : new String[][]{{"Token", AppInfo.token}, {"Symbol", code}, {"permis", permission}},
                        infoCallback, "v4");
            }
        }
    }

    /**
     * 填充五日历史记录
     */
    private void fillFiveDayHistory(QuoteItem item, int cff, ChartResponse response) {
        /** 精度处理 */
        int digit = FormatUtility.getSuffixRetainLen2(item.market, item.subtype);
        // Uses the same scaling as fillOneDayHistory: the previous IOPV becomes an integer in
        // units of 10^-digit, or stays null.
        String iopv = item.preIOPV == null ? null : "" + Math.round(FormatUtility.formatStringToDouble(item.preIOPV) * Math.pow(10, digit));

        // dayList must already list the days with empty trailing slots, so the fill relies on
        // updateDayList having run first.
        ArrayList<String> dayList = response.dayList; // 五日日期列表
        String seServerTime = response.mainTime; // 更新时间

        // 无昨收，不处理
        if (FormatUtility.couldNum(item.srcPreClosePrice)) {
            float preCloseFloat = FormatUtility.formatStringToFloat(item.srcPreClosePrice);
            // chart上下界的计算方法
            float[] chartRange = ChartDataParser.computeChartBounds(response.historyItems, preCloseFloat);

            // The bounds are set from the unpadded history, as in the one-day fill.
            response.maxClosePrice = chartRange[0];
            response.minClosePrice = chartRange[1];
            response.preCloceFloat = preCloseFloat;
            response.maxVolume = chartRange[3];
            /**
             * 取得该市场的所有交易时间段
             */
            MarketInfoItem marketItem = MarketInfo.get(item.market + item.subtype);
            if (marketItem == null || marketItem.timezone == null) {
                marketItem = MarketInfo.get(item.market);
            }
            // Without session times nothing is padded, though the bounds above are already set.
            if (marketItem == null || marketItem.timezone == null) {
                return;
            }
            String[][] timezone = marketItem.timezone;// 时间段

            String t_start = insertAt(timezone[0][0], ":", 2);
            String t_end = insertAt(timezone[0][1], ":", 2);
            String t_start2 = insertAt(timezone[1][0], ":", 2);
            String t_end2 = insertAt(timezone[1][1], ":", 2);

            SimpleDateFormat df = new SimpleDateFormat("HH:mm");

            try {
                Date start1, end1;
                start1 = df.parse(t_start);
                end1 = df.parse(t_end);
                int diff1 = (int) (end1.getTime() - start1.getTime()) / 1000 / 60 + 1;
                Date start2, end2;
                start2 = df.parse(t_start2);
                end2 = df.parse(t_end2);
                int diff2 = (int) (end2.getTime() - start2.getTime()) / 1000 / 60;

                // tt is one day's point count, computed as in fillOneDayHistory. The chart spans
                // five such days, so mode 2 with the sessions above gives 5 * 242 = 1210 points.
                int tt = diff1 + (cff == 2 ? (diff2 + 1) : diff2);
                response.totalTimes = tt * 5;

                Date nowDate = new Date();
                // The current position defaults to the local clock and is replaced by the first
                // usable source below, in the same order of preference as in the one-day fill.
                Date nowServerTime = df.parse(df.format(nowDate));

                try { // 取走势图当前时间点
                    if (seServerTime != null && seServerTime.length() > 12) {
                        String time_tmp = FormatUtility.formatToChartTime(seServerTime);
                        time_tmp = insertAt(time_tmp, ":", 2);
                        nowServerTime = parseHourMinute(time_tmp);
                    } else if (item.datetime == null || item.datetime.length() <= 12) {
                        if (response.historyItems != null && response.historyItems.size() > 0) {
                            String time_tmp = FormatUtility.formatToChartTime(response.historyItems.get(response.historyItems.size() - 1).datetime);
                            time_tmp = insertAt(time_tmp, ":", 2);
                            nowServerTime = parseHourMinute(time_tmp);
                        }
                    } else {
                        String time_tmp = FormatUtility.formatToChartTime(item.datetime);
                        time_tmp = insertAt(time_tmp, ":", 2);
                        nowServerTime = parseHourMinute(time_tmp);
                    }
                } catch (Exception e) {
                    L.printStackTrace(e);
                }

                int current_index_five = 0;

                // 统计有效日期数及最后一个有效日期
                String datetime_tmp = "        ";
                int dayCount = 0;
                if (dayList != null) {
                    for (int k = 0; k < dayList.size(); k++) {
                        if (!dayList.get(k).equals("")) {
                            dayCount++;
                            datetime_tmp = dayList.get(k);
                        }
                    }
                }

                // current_index_five is the expected total. Each listed day before the last counts
                // as a full tt, and the last listed day counts by how far the current position has
                // moved into it.
                if (dayCount > 0) {
                    current_index_five = (dayCount - 1) * tt;
                } else {
                    current_index_five = 0;
                }
                // When the quote's datetime lies on a day other than the last listed one, that day
                // is treated as complete and the current position counts into a new day. Example:
                // three listed days, tt 242 and a quote at 10:00 on another day give 2 * 242 + 242
                // + 31 = 757.
                if (item.datetime != null
                        && (!item.datetime.startsWith(datetime_tmp.substring(0, 8))
                        && dayCount > 0)) {
                    current_index_five += tt; // 当前天的数量累加
                }

                // The segment rules match the one-day fill, except that nothing is added before
                // the open.
                if (nowServerTime.getTime() - start1.getTime() >= 0
                        && nowServerTime.getTime() - end1.getTime() < 0) {
                    /**
                     * 第一段
                     */
                    current_index_five += (int) ((nowServerTime.getTime() - start1.getTime()) / 1000 / 60) + 1;
                } else if (nowServerTime.getTime() - end1.getTime() >= 0
                        && nowServerTime.getTime() - start2.getTime() < 0) {
                    /**
                     * 中间段
                     */
                    current_index_five += diff1;
                } else if (nowServerTime.getTime() - start2.getTime() >= 0
                        && nowServerTime.getTime() - end2.getTime() < 0) {
                    /**
                     * 第二段
                     */
                    current_index_five += (int) (diff1 + (nowServerTime.getTime() - start2
                            .getTime()) / 1000 / 60);
                    if (cff == 2) {
                        current_index_five += 1;
                    }
                } else if (nowServerTime.getTime() - end2.getTime() >= 0) {
                    /**
                     * 收盘后
                     */
                    current_index_five += tt;
                }

                /**
                 * 处理历史数据
                 */
                if (response.historyItems != null
                        && response.historyItems.size() > 0) {
                    // History already at or beyond the expected total is trimmed from the end to
                    // that total and returned without padding.
                    if (response.historyItems.size() >= current_index_five) {
                        if (response.historyItems.size() <= current_index_five) {
                            return;
                        } else {
                            while (response.historyItems.size() > current_index_five) {
                                response.historyItems.remove(response.historyItems.size() - 1);
                            }
                            return;
                        }
                    }
                    // Each listed day j owns the block of tt slots starting at j * tt, and the
                    // loop stops at the first empty day.
                    for (int j = 0; j < dayList.size(); j++) {
                        if (dayList.get(j).equals("")) {
                            break;
                        }
                        int current_index = j * tt;
                        String datetime = dayList.get(j).substring(0, 8);
                        OHLCItem item_tmp = null;
                        // The first day's block must start with an open point. A missing one is
                        // built as in the one-day fill and inserted at index 0.
                        if (j == 0) {
                            /** 第一天的第一个点不是开盘时间则补上 */
                            item_tmp = response.historyItems.get(current_index);
                            if (!item_tmp.datetime.substring(8, item_tmp.datetime.length()).equals(t_start.replace(":", ""))) {
                                item_tmp = new OHLCItem();
                                item_tmp.datetime = datetime + t_start.replace(":", "");
                                item_tmp.reference_price = response.referencePrice != null && !TextUtils.isEmpty(response.referencePrice.get(item_tmp.datetime.substring(0, 8))) ? response.referencePrice.get(item_tmp.datetime.substring(0, 8)) : String.valueOf(preCloseFloat);
                                item_tmp.closePrice = item_tmp.reference_price;
                                item_tmp.tradeVolume = "0";
                                item_tmp.iopvPre = response.referenceIOPVPrice != null && !TextUtils.isEmpty(response.referenceIOPVPrice.get(item_tmp.datetime.substring(0, 8))) ? response.referenceIOPVPrice.get(item_tmp.datetime.substring(0, 8)) : iopv;
                                if (response.historyItems.size() < current_index_five) {
                                    response.historyItems.add(0, item_tmp);
                                }
                            }
                        } else {
                            // 找到对应日期的开盘点
                            item_tmp = null;
                            // For later days the point at the block start is checked the same way.
                            // A synthetic open point is inserted at the block start when that slot
                            // is absent or holds another minute.
                            try {
                                item_tmp = response.historyItems.get(current_index);
                            } catch (ArrayIndexOutOfBoundsException aio) {
                                // 该日尚无数据
                            }
                            if (item_tmp == null
                                    || !item_tmp.datetime.substring(8, item_tmp.datetime.length())
                                    .equals(t_start.replace(":", ""))) {
                                item_tmp = new OHLCItem();
                                item_tmp.datetime = datetime + t_start.replace(":", "");
                                item_tmp.reference_price = response.referencePrice != null && !TextUtils.isEmpty(response.referencePrice.get(item_tmp.datetime.substring(0, 8))) ? response.referencePrice.get(item_tmp.datetime.substring(0, 8)) : String.valueOf(preCloseFloat);
                                item_tmp.closePrice = item_tmp.reference_price;
                                item_tmp.tradeVolume = "0";
                                item_tmp.iopvPre = response.referenceIOPVPrice != null && !TextUtils.isEmpty(response.referenceIOPVPrice.get(item_tmp.datetime.substring(0, 8))) ? response.referenceIOPVPrice.get(item_tmp.datetime.substring(0, 8)) : iopv;
                                if (response.historyItems.size() < current_index_five) {
                                    response.historyItems.add(current_index, item_tmp);
                                }
                            }
                        }

                        // The cursor starts just past the day's open point and is clamped to the
                        // last index.
                        int tmp = current_index + 1;
                        if (tmp >= response.historyItems.size()) {
                            tmp -= 1;
                        }

                        // nume is the slot just past the day's first session, and num_add is how
                        // many expected points remain from the block start. On the last listed day
                        // num_add caps both session loops. Example: with tt 242 and diff1 121, a
                        // third day at 10:00 has current_index 484, current_index_five 515 and
                        // num_add 31. firstEnd is then 515, so only 09:31 to 10:00 are filled.
                        int nume = current_index + diff1;
                        int num_add = current_index_five - current_index;
                        int firstEnd = nume;
                        if (j == dayCount - 1 && num_add < diff1) { // 最后一天
                            firstEnd = current_index + num_add;
                        }

                        /** 补齐第一段缺失的点 */
                        for (int i = current_index + 1; i < firstEnd; i++) {
                            Date datehourminute = new Date();
                            datehourminute.setTime(start1.getTime() + (i - current_index) * 1000 * 60);
                            String time = formatHourMinute(datehourminute);
                            String datetimestr = dayList.get(j).substring(0, 8) + time;

                            // Gaps are forward-filled from the previous point at index i, exactly
                            // as in the one-day first-session loop. Insertion stops once the list
                            // reaches the expected total.
                            item_tmp = response.historyItems.get(tmp);
                            if (item_tmp == null) {
                                L.e("走势线数据异常");
                                break;
                            }
                            if (!(item_tmp.datetime.equals(datetimestr))) { // 不存在这个数据点
                                if (i <= tmp || tmp != response.historyItems.size() - 1) {
                                    item_tmp = response.historyItems.get(tmp - 1);
                                }
                                OHLCItem fillItem = new OHLCItem();
                                fillItem.averagePrice = item_tmp.averagePrice;
                                fillItem.closePrice = item_tmp.closePrice;
                                fillItem.datetime = datetimestr;
                                fillItem.tradeVolume = "0";
                                fillItem.reference_price = item_tmp.reference_price;
                                fillItem.iopv = item_tmp.iopv;
                                fillItem.iopvPre = item_tmp.iopvPre;
                                if (response.historyItems.size() < current_index_five) {
                                    response.historyItems.add(i, fillItem);
                                }
                            }
                            tmp++;
                            if (tmp >= response.historyItems.size()) {
                                tmp -= 1;
                            }
                        }

                        // secondEnd is the end of the block, or on the last listed day the
                        // expected total. In the example above it is also 515, so the
                        // second-session steps do nothing.
                        int secondEnd = current_index + tt;
                        if (j == dayCount - 1 && num_add < tt) {
                            secondEnd = current_index + num_add;
                        }

                        // As in the one-day fill, a point stamped one minute after either session
                        // close is folded into the last first-session slot, nume - 1, and the
                        // volumes are added.
                        if (nume < secondEnd) {
                            item_tmp = response.historyItems.get(tmp);
                            String datetime2 = item_tmp.datetime;

                            Date temp_end1 = new Date();
                            temp_end1.setTime(end1.getTime() + 1 * 1000 * 60);
                            Date temp_end2 = new Date();
                            temp_end2.setTime(end2.getTime() + 1 * 1000 * 60);
                            String time = formatHourMinute(temp_end1);
                            String time2 = formatHourMinute(temp_end2);
                            if (datetime2.endsWith(time) || datetime2.endsWith(time2)) {
                                // 收盘后一分钟的点并入第一段最后一点
                                response.historyItems.get(nume - 1).averagePrice = item_tmp.averagePrice;
                                response.historyItems.get(nume - 1).closePrice = item_tmp.closePrice;
                                response.historyItems.get(nume - 1).tradeVolume = ""
                                        + (FormatUtility.formatStringToInt(response.historyItems.get(nume - 1).tradeVolume) + FormatUtility
                                        .formatStringToInt(item_tmp.tradeVolume));
                                response.historyItems.get(nume - 1).reference_price = item_tmp.reference_price;
                                response.historyItems.get(nume - 1).iopv = item_tmp.iopv;
                                response.historyItems.get(nume - 1).iopvPre = item_tmp.iopvPre;

                                response.historyItems.remove(item_tmp);
                                if (tmp >= response.historyItems.size()) {
                                    tmp -= 1;
                                }
                            }
                        }
                        // Mode 1 shifts the second-session bounds by one, so the first target is
                        // start2 plus one minute and points are inserted at k - 1, as in the
                        // one-day fill.
                        if (cff == 1) {
                            nume += 1;
                            secondEnd += 1;
                        }
                        /** 补齐第二段缺失的点 */
                        for (int k = nume; k < secondEnd; k++) {
                            Date datehourminute = new Date();
                            datehourminute.setTime(start2.getTime() + (k - current_index - diff1) * 1000 * 60);
                            String time = formatHourMinute(datehourminute);
                            String datetimestr = dayList.get(j).substring(0, 8) + time;

                            item_tmp = response.historyItems.get(tmp);
                            if (item_tmp == null) {
                                L.e("走势线数据异常");
                                break;
                            }
                            if (!(item_tmp.datetime.equals(datetimestr))) { // 不存在这个数据点
                                if (k <= tmp || tmp != response.historyItems.size() - 1) {
                                    item_tmp = response.historyItems.get(tmp - 1);
                                } else {
                                    // In mode 1, when the cursor sits on the last point and is
                                    // still behind k, the point before it is copied if the last
                                    // two points lie more than 60 seconds apart. The gap is judged
                                    // on their full yyyyMMddHHmm stamps.
                                    if (1 == cff) {
                                        // 前一点与当前点间隔超过一分钟时取前一点
                                        try {
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                                            long previousSeconds = sdf.parse(response.historyItems.get(tmp - 1).datetime)
                                                    .getTime() / 1000;
                                            long currentSeconds = sdf.parse(item_tmp.datetime).getTime() / 1000;
                                            if (currentSeconds - previousSeconds > 60) {
                                                item_tmp = response.historyItems.get(tmp - 1);
                                            }
                                        } catch (Exception e) {
                                            L.printStackTrace(e);
                                        }
                                    }
                                }
                                OHLCItem fillItem = new OHLCItem();
                                fillItem.averagePrice = item_tmp.averagePrice;
                                fillItem.closePrice = item_tmp.closePrice;
                                fillItem.datetime = datetimestr;
                                fillItem.tradeVolume = "0";
                                fillItem.reference_price = item_tmp.reference_price;
                                fillItem.iopv = item_tmp.iopv;
                                fillItem.iopvPre = item_tmp.iopvPre;
                                if (response.historyItems.size() <= current_index_five) {
                                    if (cff == 2) {
                                        response.historyItems.add(k, fillItem);
                                    } else if (cff == 1) {
                                        response.historyItems.add(k - 1, fillItem);
                                    }
                                }
                            }

                            tmp++;
                            if (tmp >= response.historyItems.size()) {
                                tmp -= 1;
                            }
                        }
                    }
                } else {
                    // With no history only one day is built, with a point at the previous close
                    // for each reached minute and capped by the expected total. The built day's
                    // date then overwrites dayList slot 0.
                    response.historyItems = new CopyOnWriteArrayList<OHLCItem>();
                    // The date prefix is chosen as in the one-day fill: the server time's date,
                    // else the quote's date, else today's local date.
                    String datetime = new SimpleDateFormat("yyyyMMdd").format(nowDate);
                    if (seServerTime == null) {
                        if (item.datetime != null) {
                            datetime = item.datetime.substring(0, 8);
                        }
                    } else {
                        datetime = seServerTime.substring(0, 8);
                    }
                    OHLCItem item_tmp;

                    /** 处理第一段时间历史数据 */
                    int firstCount = current_index_five >= diff1 ? diff1 : current_index_five;
                    for (int i = 0; i < firstCount; i++) {
                        Date datehourminute = new Date();
                        datehourminute.setTime(start1.getTime() + i * 1000 * 60);
                        String time = formatHourMinute(datehourminute);
                        String datetimestr = datetime + time;
                        item_tmp = new OHLCItem();
                        item_tmp.datetime = datetimestr;

                        item_tmp.closePrice = item.srcPreClosePrice;// 昨收
                        item_tmp.tradeVolume = "0";
                        item_tmp.reference_price = item.srcPreClosePrice;// 参考价格
                        item_tmp.iopv = item.IOPV == null ? null : "" + Math.round(FormatUtility.formatStringToDouble(item.IOPV) * Math.pow(10, digit));
                        item_tmp.iopvPre = iopv;
                        response.historyItems.add(item_tmp);
                    }
                    // Capping tt keeps the second loop within the expected total, and mode 1 then
                    // raises it by one to match the shifted start.
                    if (current_index_five < tt) {
                        tt = current_index_five;
                    }
                    /** 处理第二段时间历史数据 */
                    int i = diff1;
                    if (cff == 1) {
                        i = diff1 + 1;
                        tt += 1;
                    }
                    for (; i < tt; i++) {
                        Date datehourminute = new Date();
                        datehourminute.setTime(start2.getTime() + (i - diff1) * 1000
                                * 60);
                        String time = formatHourMinute(datehourminute);
                        String datetimestr = datetime + time;
                        item_tmp = new OHLCItem();
                        item_tmp.datetime = datetimestr;

                        item_tmp.closePrice = item.srcPreClosePrice;// 昨收
                        item_tmp.tradeVolume = "0";
                        item_tmp.reference_price = item.srcPreClosePrice;// 参考价格
                        item_tmp.iopv = item.IOPV == null ? null : "" + Math.round(FormatUtility.formatStringToDouble(item.IOPV) * Math.pow(10, digit));
                        item_tmp.iopvPre = iopv;
                        response.historyItems.add(item_tmp);
                    }

                    // dayList must have at least one slot for this write.
                    dayList.set(0, datetime);
                }
            } catch (ParseException e) {
                L.printStackTrace(e);
            }

        } else {
            L.e("没有昨收");
        }
    }

    /**
     * 发送走势图请求，cff 为 0 时按代码请求，1 或 2 为补点模式
     */
    public void send(QuoteItem item, String chartType, final int cff, final IResponseCallback callback) {
        // A null item is reported with code -4. A detail reply that carries no quotes also leads
        // here.
        if (item == null) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        // Mode 0 switches to the code-based path, which merges and caches but does not pad. Modes
        // other than 0, 1 and 2 are rejected.
        if (cff == 0) {
            send(item.id, chartType, item.subtype, callback);
            return;
        } else if (cff != 1 && cff != 2) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        // Futures ids ending in "cff" use requestCffChart, which pads with the given mode but
        // bypasses the cache.
        if (!TextUtils.isEmpty(item.id) && item.id.endsWith("cff")) {
            requestCffChart(item, chartType, cff, callback);
            return;
        }

        // The network reply is handed to handleChartResponse, which merges, caches and pads using
        // this item and mode.
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData data) {
                handleChartResponse(data, chartType, item, cff, callback);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        requestChartData(item.id, chartType, item.subtype, callback, infoCallback);
    }

    /**
     * Defaults to mode 2.
     */
    public void send(QuoteItem item, String chartType, IResponseCallback callback) {
        send(item, chartType, 2, callback);
    }

    /**
     * 发送走势图请求，cff 为补点模式
     */
    public void send(final String id, final String chartType, int cff, IResponseCallback callback) {
        // No subtype is known here, so null is passed on.
        send(id, chartType, cff, null, callback);
    }

    public void send(final String id, final String chartType, int cff, final String subType, final IResponseCallback callback) {
        // Mode 0 goes straight to the code-based path with the given subtype. Modes 1 and 2 first
        // fetch the quote, so that padding has a previous close and a market for the session
        // lookup.
        if (cff == 0) {
            send(id, chartType, subType, callback);
            return;
        } else if (cff != 1 && cff != 2) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(chartType)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        new QuoteDetailRequest().send(id, new IResponseInfoCallback() {
            @Override
            public void callback(Response response) {
                QuoteResponse quoteResponse = (QuoteResponse) response;
                // The first quote item is passed on, or null when none came back; the QuoteItem
                // overload then rejects null with code -4.
                QuoteItem responseItem = quoteResponse.quoteItems != null && quoteResponse.quoteItems.size() > 0 ? quoteResponse.quoteItems.get(0) : null;
                send(responseItem, chartType, cff, callback);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        });
    }

    /**
     * 先请求行情详情，再请求走势图
     */
    public void send(final String id, final String chartType, final IResponseCallback callback) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(chartType)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        // Uses the same two-step flow as above, with the default mode 2.
        new QuoteDetailRequest().send(id, new IResponseInfoCallback() {
            @Override
            public void callback(Response response) {
                QuoteResponse quoteResponse = (QuoteResponse) response;
                QuoteItem responseItem = quoteResponse.quoteItems != null && quoteResponse.quoteItems.size() > 0 ? quoteResponse.quoteItems.get(0) : null;
                send(responseItem, chartType, callback);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        });
    }

    /**
     * 按代码请求一日走势图，不做缓存合并
     */
    @Deprecated
    public void send(final String id, final String chartType, final String subType, int cff, final IResponseCallback callback) {
        // 参数判断
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(chartType)) {
            // The checks match requestChartData's, but the reply is only parsed, with no merge,
            // cache write, md or padding.
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        // 期货走势图
        if (id.endsWith("cff")) {
            requestCffChartByCode(id, chartType, subType, callback);
            return;
        }

        //是否是换汇
        if (ExchangeUtil.exchangeCode(id)) {
            new ChartExchangeRequest().send(id, chartType, callback);
            return;
        }

        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData data) {
                // The market comes from the lower-cased, trimmed id after its first dot, while the
                // id as given is passed to the parser.
                String chartCode = id.toLowerCase().trim();
                String market = chartCode.substring(chartCode.indexOf(".") + 1);
                ChartResponse response = ChartDataParser.parseChartResponse(data, id, chartType, market, subType);
                callback.callback(response);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        // Param comes from the one-day cache whatever the chart type. The path is always /line,
        // and the API version comes from the inherited verSion field.
        CopyOnWriteArrayList<OHLCItem> list = CacheChartOneDay.getInstance().getFromCache(id);
        String param = null;
        if (list != null && list.size() > 0) {
            OHLCItem lastItem = list.get(list.size() - 1);
            param = lastItem != null ? lastItem.datetime : null;
        }
        String permission = null;
        String market = null;
        try {
            permission = MarketPermission.getInstance().getPermission(id);
            // Only a null permission is rejected here. An empty one continues, and the permis
            // entry is then left out of the query.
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
        get(market, "/line", TextUtils.isEmpty(permission) ?
                new String[][]{{"Token", AppInfo.token}, {"Symbol", id}, {"Param", param}}
                : new String[][]{{"Token", AppInfo.token}, {"Symbol", id},
                {"Param", param}, {"permis", permission}}, infoCallback, verSion);
    }

    /**
     * 按代码请求走势图，合并并缓存历史记录
     */
    public void send(final String id, final String chartType, final String subType, final IResponseCallback callback) {
        // The code-based path: requestChartData sends the request, and handleChartResponseByCode
        // merges, caches and computes md without padding.
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData data) {
                handleChartResponseByCode(data, chartType, id, subType, callback);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        // Validation and the futures and exchange routing all happen inside requestChartData, so
        // this overload has no checks of its own.
        requestChartData(id, chartType, subType, callback, infoCallback);
    }
}
