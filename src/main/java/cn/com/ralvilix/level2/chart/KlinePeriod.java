/*
 * Turns intraday chart responses into MinuteData series and passes them to a ChartListener, either
 * as a single one-day series or as one segment per trading day for the multi-day view. startQuery,
 * and setChartType while a query is active, reach sendRequest. sendRequest needs a subtype and,
 * except for the two KCB subtypes, a quote already stored by setQuote, which also sends a request
 * that was held back for lack of one. processData drops responses whose token does not match the
 * current chart type, then fillChartData copies OHLC rows into MinuteData arrays and pads missing
 * minutes between rows with copies of the previous point. A FIVE_DAY load splits the rows by date
 * into segments and then switches the model to MULTI_DAY, whose later responses replace only the
 * last segment while its trade date still matches.
 */
package cn.com.ralvilix.level2.chart;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.com.ralvilix.level2.SecurityType;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.TradingSession;
import cn.com.ralvilix.model.hq.detail.MinuteData;
import cn.com.ralvilix.util.Logger;
import cn.com.ralvilix.util.NumberParser;

import com.drateto.core.MarketInfo;
import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.request.ChartRequest;
import com.drateto.core.request.ChartRequestV2;
import com.drateto.core.response.ChartResponse;
import com.drateto.core.response.Response;

import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分时走势服务
 */
public final class KlinePeriod extends BaseQueryModel {

    /**
     * Series for the current day; in MULTI_DAY mode the same object is also stored as the last
     * entry of segments, so changes to one show in the other.
     */
    public MinuteData chartData = new MinuteData((byte) 0);

    /**
     * Keys are 0-based segment indexes in date order as filled by processData; getChartData and
     * updateStatistics read them with get(i) for i from 0 to size-1, so the keys must stay
     * contiguous.
     */
    public SparseArray<MinuteData> segments = new SparseArray<>();

    private ChartRequest chartRequest = new ChartRequest();

    /**
     * The single sender used by sendRequest for both request forms, reused across calls.
     */
    private ChartRequestV2 chartRequestV2 = new ChartRequestV2();

    /**
     * 精度
     */
    public int mPrecision = 0;

    /**
     * 图表类型
     * ONE_DAY: 1天
     * FIVE_DAY: 5日
     */
    public int chartType = ChartType.ONE_DAY;

    // 记录上一次quote数据
    private QuoteItem lastQuote;

    /**
     * The listener is kept by the base class and cast to ChartListener in processData.
     */
    public KlinePeriod(ChartListener listener) {
        super(listener);
    }

    /**
     * 设置代码市场
     */
    @Override
    public final void setCodeMarket(String code, String market, String subType) {
        super.setCodeMarket(code, market, subType);
        MarketInfo.get(mMarket);
        MarketInfo.get(mMarket + mSubType);
        // chartData's precision is fixed at 2 here, while segments built in processData take
        // mPrecision instead.
        chartData.precision = 2;
    }

    @Override
    public final void startQuery() {
        // stopQuery runs first so the flags below describe only the new query; sendRequest may
        // return without sending when no subtype or quote is available, in which case setQuote
        // sends later.
        stopQuery();
        mQuerying = true;
        mCancelFlag = false;
        sendRequest();
    }

    /**
     * These values are copied into each new FIVE_DAY segment, so they must be set before the
     * response that builds the segments arrives.
     */
    public final void setTradeParams(int exchangeType, int categoryId) {
        chartData.exchangeType = exchangeType;
        chartData.categoryId = categoryId;
    }

    /**
     * ONE_DAY returns a one-element array wrapping chartData; FIVE_DAY and MULTI_DAY return the
     * segments in key order, or null when there are none yet; any other type returns null.
     */
    public final MinuteData[] getChartData() {
        MinuteData[] result = null;
        switch (chartType) {
            case ChartType.ONE_DAY:
                result = new MinuteData[1];
                result[0] = chartData;
                break;
            case ChartType.FIVE_DAY:
            case ChartType.MULTI_DAY:
                if (segments.size() == 0) {
                    return null;
                }

                result = new MinuteData[segments.size()];
                for (int i = 0; i < segments.size(); i++) {
                    result[i] = segments.get(i);
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * The query is restarted only when one is active and not cancelled; otherwise the new type
     * takes effect on the next startQuery. processData relies on this to move from FIVE_DAY to
     * MULTI_DAY and back.
     */
    public final void setChartType(int chartType) {
        this.chartType = chartType;

        if (mQuerying && !mCancelFlag) {
            stopQuery();
            startQuery();
        }
    }

    /**
     * 设置quote数据，
     * 部分品种需要修改安请求成功后将当前数据设置进来
     * 接口请求依赖quote
     */
    public final void setQuote(QuoteItem quote) {
        // A request is sent here only when no quote was stored before this call and a query is
        // active, because for non-KCB subtypes sendRequest returned early without a quote; later
        // quotes only replace lastQuote.
        boolean shouldQuery = false;
        if (this.lastQuote == null && mQuerying && !mCancelFlag) {
            shouldQuery = true;
        }

        // KCB and KCB_CDR requests are built from code, market and subtype alone, so startQuery
        // has already sent them and no resend is needed.
        if (shouldQuery &&
                (mSubType.equals(String.valueOf(SecurityType.KCB.code)) || mSubType.equals(String.valueOf(SecurityType.KCB_CDR.code)))) {
            // 科创板请求不依赖quote
            shouldQuery = false;
        }

        // Stored before sendRequest, which reads lastQuote to build the request.
        this.lastQuote = quote;

        if (shouldQuery) {
            sendRequest();
        }
    }

    /**
     * 更新其他统计信息, 如最高价，最低价, 均价等
     * 从quote中取相应字段值
     */
    public final void updateStatistics(EnumMap<QuoteField, Object> quote) {
        // Read before avgPrice is overwritten, so the segments receive the new avgPrice only on a
        // call made while it was still zero.
        final boolean initialAvgPrice = chartData.avgPrice == 0;

        chartData.avgPrice = getFloat(QuoteField.ZRSP, quote);

        float openRatio = getFloat(QuoteField.ZGCJ, quote);
        float closeRatio = getFloat(QuoteField.ZDCJ, quote);
        // openRatio only rises and closeRatio only falls, so they hold the running high and low;
        // for example, a stored low of 10.2 becomes 10.1 on an incoming 10.1 but stays 10.2 on an
        // incoming 0.
        if (openRatio > chartData.openRatio) {
            chartData.openRatio = openRatio;
        }

        if (chartData.closeRatio == 0) {
            chartData.closeRatio = closeRatio;
        } else if (closeRatio < chartData.closeRatio && closeRatio != 0) {
            chartData.closeRatio = closeRatio;
        }

        // Segments were created with whatever avgPrice chartData had at the time, so they are
        // brought in line here; ONE_DAY needs nothing because it reads chartData directly.
        if (initialAvgPrice && chartType != ChartType.ONE_DAY) {
            for (int i = 0; i < segments.size(); i++) {
                segments.get(i).avgPrice = chartData.avgPrice;
            }
        }
    }

    @Override
    protected final void sendRequest() {
        // Without a subtype neither request form can be chosen, so nothing is sent.
        if (TextUtils.isEmpty(mSubType)) {
            return;
        }

        String token;

        // The token tags the request so processData can drop responses for another chart type;
        // MULTI_DAY sends the one-day token because its responses refresh a single day.
        if (chartType == ChartType.FIVE_DAY) {
            token = "ChartTypeFiveDay";
        } else {
            token = "ChartTypeOneDay";
        }

        // For KCB subtypes a new QuoteItem with id code.market, market and subtype is sent; other
        // subtypes send the stored quote and wait for setQuote when there is none.
        QuoteItem quoteItem = new QuoteItem();
        quoteItem.id = mCode + "." + mMarket;
        quoteItem.market = mMarket;
        quoteItem.subtype = mSubType;

        if (mSubType.equals(String.valueOf(SecurityType.KCB.code)) || mSubType.equals(String.valueOf(SecurityType.KCB_CDR.code))) {
            chartRequestV2.send(quoteItem, token, getTokenCallBack(token), true);
        } else {
            if (this.lastQuote == null) {
                return;
            }

            chartRequestV2.send(lastQuote, token, getTokenCallBack(token), false);
        }
    }

    /**
     * Copies rows from sourceList, starting at srcStartIndex, into dstData until the date part of
     * datetime (everything before its last four characters, which hold HHMM) changes. It returns
     * the index of the first row of the next date, or sourceList.size() when the list ends or the
     * session table is too short. With isIgnoreLast it uses getSessions and getTotalMinutes and
     * appends afterHoursList; otherwise it uses getItems and getScale. Gaps between rows are
     * filled minute by minute through countFillPoints and nextMinute.
     */
    private int fillChartData(List<OHLCItem> sourceList, List<OHLCItem> afterHoursList, boolean isIgnoreLast, MinuteData dstData, int srcStartIndex) {
        // Past the end there is nothing to copy, so the destination is cleared and the returned
        // size ends the caller's segment loop.
        if (srcStartIndex >= sourceList.size()) {
            dstData.clear();
            return sourceList.size();
        }

        Logger.i("Level2", "Level2 chart " + sourceList.toString());

        TradingSession[] sessions;
        if (isIgnoreLast) {
            sessions = chartData.getSessions();
        } else {
            sessions = chartData.getItems();
        }

        // The first row's gap is measured from sessions[0].startTime, so at least two sessions are
        // needed; with fewer, dstData is left untouched and the whole list counts as consumed.
        if (sessions.length < 2) {
            return sourceList.size();
        }

        int maxMinutes;
        if (isIgnoreLast) maxMinutes = chartData.getTotalMinutes();
        else maxMinutes = chartData.getScale();

        // Two spare slots above the expected minute count; whenever the index reaches the limit,
        // capacity grows by half, for example from 240 to 360.
        dstData.ensureCapacity(maxMinutes + 2);

        // The first row's date sets tradeDate; if that date does not parse as an int, tradeDate
        // keeps its previous value.
        String dateString = "";
        OHLCItem dateItem = sourceList.get(srcStartIndex);
        if (dateItem != null && dateItem.datetime != null && dateItem.datetime.length() > 4) {
            dateString = dateItem.datetime.substring(0, dateItem.datetime.length() - 4);
            try {
                dstData.tradeDate = Integer.parseInt(dateString);
            } catch (NumberFormatException ignored) {
            }
        }

        // The running high and low start from chartData's values, set by updateStatistics or an
        // earlier fill, even when dstData is a segment.
        float openRatio = chartData.openRatio;
        float closeRatio = chartData.closeRatio;

        int prevMinute;
        int currentMinute;
        int dstIndex = 0;
        for (int srcIndex = srcStartIndex; srcIndex < sourceList.size(); srcIndex++) {
            OHLCItem srcData = sourceList.get(srcIndex);

            // A new date ends this segment: size and pointCount are set to the points written so
            // far, and the current index is returned as the next segment's start.
            String itemDate = srcData.datetime.substring(0, srcData.datetime.length() - 4);
            if (!itemDate.equals(dateString)) {
                dstData.size = dstIndex;
                dstData.pointCount = dstIndex;
                dstData.openRatio = openRatio;
                dstData.closeRatio = closeRatio;
                dstData.extraFlag = 1;
                return srcIndex;
            }

            if (dstIndex >= maxMinutes) {
                maxMinutes += maxMinutes / 2;
                dstData.ensureCapacity(maxMinutes);
            }

            // The last four characters are parsed as an HHMM integer, or 0 if unparsable; a row
            // earlier than the last written point is skipped, so minutes never decrease, while an
            // equal minute is kept.
            currentMinute = NumberParser.parseInt(srcData.datetime.substring(srcData.datetime.length() - 4), 0);
            if (dstIndex > 0 && dstData.volumes[dstIndex - 1] > currentMinute) {
                continue;
            }

            String value;
            value = srcData.averagePrice;
            float avgPrice = NumberParser.parseFloat(value, 0f);
            value = srcData.tradeVolume;
            long amount = NumberParser.parseLong(value, 0L);

            value = srcData.closePrice;
            float closePrice = NumberParser.parseFloat(value, 0f);

            // A zero low means none is known yet, so the first close seeds both the high and the
            // low.
            if (closeRatio == 0) {
                openRatio = closePrice;
                closeRatio = openRatio;
            } else {
                if (closePrice > openRatio) {
                    openRatio = closePrice;
                }
                if (closeRatio == 0 || closePrice < closeRatio) {
                    closeRatio = closePrice;
                }
            }

            // The first row is measured from the first session's start, so a first row after the
            // open gets leading filler points whose average and close are NaN.
            if (dstIndex == 0) {
                prevMinute = sessions[0].startTime;
            } else {
                prevMinute = dstData.volumes[dstIndex - 1];
            }

            // The count includes the current row's own minute, so one less is padded; for example,
            // 0931 to 0934 gives 3, and points for 0932 and 0933 are added.
            int fillCount = countFillPoints(prevMinute, currentMinute);
            if (fillCount > 1) {
                fillCount--;

                float prevAvgPrice;
                if (dstIndex == 0) {
                    prevAvgPrice = Float.NaN;
                } else {
                    prevAvgPrice = dstData.avgPrices[dstIndex - 1];
                }

                float prevCloseRatio;
                if (dstIndex == 0) {
                    prevCloseRatio = Float.NaN;
                } else {
                    prevCloseRatio = dstData.prices[dstIndex - 1];
                }

                // Capacity is checked before the filler loop because it can write several points
                // at once.
                if (dstIndex + fillCount + 1 >= maxMinutes) {
                    maxMinutes += maxMinutes / 2;
                    dstData.ensureCapacity(maxMinutes);
                }

                // Each filler repeats the previous average and close with a zero amount;
                // nextMinute steps over hour boundaries and the midday break so fillers stay on
                // session minutes.
                for (int i = 0; i < fillCount; i++) {
                    dstData.volumes[dstIndex] = nextMinute(prevMinute);
                    dstData.avgPrices[dstIndex] = prevAvgPrice;
                    dstData.amounts[dstIndex] = 0;
                    dstData.prices[dstIndex] = prevCloseRatio;
                    prevMinute = dstData.volumes[dstIndex];
                    dstIndex++;
                }
            }

            if (dstIndex + fillCount + 1 >= maxMinutes) {
                maxMinutes += maxMinutes / 2;
                dstData.ensureCapacity(maxMinutes);
            }

            dstData.volumes[dstIndex] = currentMinute;
            dstData.avgPrices[dstIndex] = avgPrice;
            dstData.amounts[dstIndex] = amount;
            dstData.prices[dstIndex] = closePrice;
            dstIndex++;
        }

        // size counts only regular-session points, while pointCount, set after the after-hours
        // rows, counts them all.
        dstData.size = dstIndex;
        dstData.openRatio = openRatio;
        dstData.closeRatio = closeRatio;
        dstData.extraFlag = 1;

        // append after hours chart
        if (isIgnoreLast && afterHoursList != null) {
            for (int srcIndex = 0; srcIndex < afterHoursList.size(); srcIndex++) {
                OHLCItem srcData = afterHoursList.get(srcIndex);

                if (dstIndex >= maxMinutes) {
                    maxMinutes += maxMinutes / 2;
                    chartData.ensureCapacity(maxMinutes);
                }

                currentMinute = NumberParser.parseInt(srcData.datetime.substring(srcData.datetime.length() - 4), 0);
                if (dstIndex > 0 && dstData.volumes[dstIndex - 1] > currentMinute) {
                    continue;
                }

                String value;
                value = srcData.averagePrice;
                float avgPrice = NumberParser.parseFloat(value, 0f);
                value = srcData.tradeVolume;
                long amount = NumberParser.parseLong(value, 0L);

                value = srcData.closePrice;
                float closePrice = NumberParser.parseFloat(value, 0f);

                if (dstIndex == 0) {
                    prevMinute = sessions[0].startTime;
                } else {
                    prevMinute = dstData.volumes[dstIndex - 1];
                }

                int fillCount = countFillPoints(prevMinute, currentMinute);
                if (fillCount > 1) {
                    fillCount--;

                    float prevAvgPrice;
                    if (dstIndex == 0) {
                        prevAvgPrice = Float.NaN;
                    } else {
                        prevAvgPrice = dstData.avgPrices[dstIndex - 1];
                    }

                    float prevCloseRatio;
                    if (dstIndex == 0) {
                        prevCloseRatio = Float.NaN;
                    } else {
                        prevCloseRatio = dstData.prices[dstIndex - 1];
                    }

                    if (dstIndex + fillCount + 1 >= maxMinutes) {
                        maxMinutes += maxMinutes / 2;
                        chartData.ensureCapacity(maxMinutes);
                    }

                    for (int i = 0; i < fillCount; i++) {
                        dstData.volumes[dstIndex] = nextMinute(prevMinute);
                        dstData.avgPrices[dstIndex] = prevAvgPrice;
                        dstData.amounts[dstIndex] = 0;
                        dstData.prices[dstIndex] = prevCloseRatio;
                        prevMinute = dstData.volumes[dstIndex];
                        dstIndex++;
                    }
                }

                if (dstIndex + fillCount + 1 >= maxMinutes) {
                    maxMinutes += maxMinutes / 2;
                    chartData.ensureCapacity(maxMinutes);
                }

                dstData.volumes[dstIndex] = currentMinute;
                dstData.avgPrices[dstIndex] = avgPrice;
                dstData.amounts[dstIndex] = amount;
                dstData.prices[dstIndex] = closePrice;
                dstIndex++;
            }
        }

        // The whole list is reported as consumed, which ends the FIVE_DAY segment loop for the
        // last date.
        dstData.pointCount = dstIndex;
        return sourceList.size();
    }

    @Override
    protected final void processData(Response response) {
        // When a token is recorded, a response whose token does not match the current chart type
        // comes from an earlier request and is dropped.
        if (mToken != null) {
            String token;
            if (chartType == ChartType.FIVE_DAY) {
                token = "ChartTypeFiveDay";
            } else {
                token = "ChartTypeOneDay";
            }
            if (!mToken.equals(token)) {
                return;
            }
        }

        ChartResponse chartResponse = (ChartResponse) response;
        CopyOnWriteArrayList<OHLCItem> normalData = chartResponse.historyItems;

        // if after hours chart is not null, append found data
        CopyOnWriteArrayList<OHLCItem> afterHoursData = chartResponse.afterHoursChartResponse == null ? null : chartResponse.afterHoursChartResponse.historyItems;

        ChartListener listener = (ChartListener) mListener;

        // An empty response clears the current data but still notifies the listener; in FIVE_DAY
        // each segment is also cleared in place and stays in segments.
        if (normalData == null || normalData.size() == 0) {
            int chartRequestType = chartType;
            switch (chartRequestType) {
                case ChartType.ONE_DAY:
                case ChartType.FIVE_DAY:
                    switch (chartRequestType) {
                        case ChartType.ONE_DAY:
                            if (chartData != null) {
                                chartData.clear();
                            }
                            listener.onChartData(getChartData());
                            break;
                        case ChartType.FIVE_DAY:
                        case ChartType.MULTI_DAY:
                            if (chartData != null) {
                                chartData.clear();
                            }
                            if (segments.size() != 0) {
                                MinuteData[] segArray = new MinuteData[segments.size()];
                                for (int i = 0; i < segments.size(); i++) {
                                    segArray[i] = segments.get(i);
                                    segArray[i].clear();
                                }
                            }
                            listener.onChartData(getChartData());
                            break;
                        default:
                            listener.onChartData(getChartData());
                            break;
                    }
                    break;
                case ChartType.MULTI_DAY:
                    if (chartData != null) {
                        chartData.clear();
                    }
                    listener.onChartData(getChartData());
                    break;
                default:
                    listener.onChartData(getChartData());
                    break;
            }

            return;
        }

        // When getStockMarket returns null, an empty array is sent instead of a chart.
        if (getStockMarket() == null) {
            listener.onChartData(new MinuteData[0]);
            return;
        }

        int dataIndex = 0;
        switch (chartType) {
            case ChartType.ONE_DAY:
                // The whole response is one day and is filled into chartData together with any
                // after-hours rows.
                fillChartData(normalData, afterHoursData, true, chartData, 0);
                listener.onChartData(new MinuteData[]{chartData});
                break;
            case ChartType.FIVE_DAY:
                // Segments are rebuilt from scratch: each pass fills one new segment starting from
                // the index returned by the last pass, until every row is used.
                segments.clear();

                dataIndex = 0;
                int segmentIndex = 0;
                while (dataIndex != normalData.size()) {
                    // Each segment copies the trade params and avgPrice from chartData and uses
                    // mPrecision; no after-hours rows are added to segments.
                    MinuteData segment = new MinuteData((byte) 0);
                    segment.exchangeType = chartData.exchangeType;
                    segment.categoryId = chartData.categoryId;
                    segment.avgPrice = chartData.avgPrice;
                    segment.precision = mPrecision;
                    dataIndex = fillChartData(normalData, null, false, segment, dataIndex);
                    segments.put(segmentIndex, segment);
                    segmentIndex++;
                }
                listener.onChartData(getChartData());
                // Switching to MULTI_DAY restarts an active query with the one-day token, so later
                // responses refresh only the last day.
                setChartType(ChartType.MULTI_DAY);
                break;
            case ChartType.MULTI_DAY:
                // With no segments there is nothing to refresh, so the model returns to FIVE_DAY
                // to load every day.
                if (segments.size() == 0) {
                    setChartType(ChartType.FIVE_DAY);
                    return;
                }

                // If the new day's tradeDate differs from the last stored segment, a new trading
                // day has started and the full set is reloaded through FIVE_DAY; otherwise
                // chartData becomes the last segment.
                int lastTradeDate = segments.get(segments.size() - 1).tradeDate;
                fillChartData(normalData, afterHoursData, true, chartData, 0);
                if (lastTradeDate != chartData.tradeDate) {
                    setChartType(ChartType.FIVE_DAY);
                    return;
                }
                segments.put(segments.size() - 1, chartData);
                listener.onChartData(getChartData());
                break;
        }
    }

    /**
     * 计算两个时间点之间需要补足的数据点数
     */
    private int countFillPoints(int prevVolume, int currentVolume) {
        // Counts the minutes from prevVolume to currentVolume as HHMM values, skipping the break
        // between the first two entries of chartData.getItems(). It returns 0 when the values do
        // not increase, or when prevVolume is after the first session and either value is after
        // the second. For example, if the first session ends at 1130 and the second starts at
        // 1300, 1129 to 1302 gives 1 + 2 = 3.
        if (prevVolume >= currentVolume) {
            return 0;
        }

        TradingSession[] sessions = chartData.getItems();

        if (prevVolume <= sessions[0].endTime) {
            if (currentVolume <= sessions[0].endTime) {
                return minutesBetween(prevVolume, currentVolume);
            }

            return minutesBetween(prevVolume, sessions[0].endTime)
                    + minutesBetween(sessions[1].startTime, currentVolume);
        }

        if (prevVolume <= sessions[1].endTime && currentVolume <= sessions[1].endTime) {
            return minutesBetween(prevVolume, currentVolume);
        }
        return 0;
    }

    /**
     * 获取下一个时间点
     */
    private int nextMinute(int volume) {
        // Adds one minute as an HHMM value: a result inside the break after the first session
        // jumps to one past the second session's start, and minute 60 rolls into the next hour, so
        // 1059 gives 1100.
        int newVolume = volume + 1;
        TradingSession[] sessions = chartData.getItems();
        if (newVolume > sessions[0].endTime && newVolume < sessions[1].startTime) {
            newVolume = sessions[1].startTime + 1;
        } else {
            if (newVolume % 100 >= 60) {
                newVolume = (newVolume / 100 + 1) * 100;
            }
        }
        return newVolume;
    }

    /**
     * 计算两个时间点之间现差多少分钟
     */
    private static int minutesBetween(int start, int end) {
        // Treats both values as HHMM and returns the minutes between them, or 0 when end is not
        // later; for example, 0945 to 1010 gives (10-9)*60 + 10 - 45 = 25.
        if (start >= end) {
            return 0;
        }
        return ((end / 100 - start / 100) * 60)
                + end % 100
                - start % 100;
    }

    /**
     * onChartData can receive null from getChartData when a multi-day type has no segments yet,
     * and an empty array when the market lookup fails.
     */
    public interface ChartListener extends BaseHqModel.BaseListener {
        void onChartData(MinuteData[] data);
    }

    /**
     * Plain int constants; getTypeValues returns a clone, so callers cannot change VALUES.
     */
    public static final class ChartType {
        public static final int ONE_DAY = 1;
        public static final int MULTI_DAY = 2;
        public static final int FIVE_DAY = 3;

        private static final int[] VALUES = new int[]{ONE_DAY, MULTI_DAY, FIVE_DAY};

        protected ChartType() {
        }

        public static int[] getTypeValues() {
            return VALUES.clone();
        }
    }
}
