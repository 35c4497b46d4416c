/*
 * Set setTradeParams and setQuote before polling starts. sendRequest prefers the QuoteItem and
 * otherwise falls back to the code and market. processData splits historyItems into one segment
 * per day, using the first eight characters of each datetime, and the last segment becomes
 * chartData. updateStatistics supplies a base price only while that price is still zero.
 */
package cn.com.ralvilix.level2.chart;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.MinuteData;

import com.drateto.core.QuoteItem;
import com.drateto.core.OHLCItem;
import com.drateto.core.request.ChartRequest;
import com.drateto.core.response.ChartResponse;
import com.drateto.core.response.Response;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * The Level-2 minute chart of one security (today's, or the last five days') through the Level-2
 * SDK's ChartRequest, polled like the other Level-2 queries. Each reply becomes MinuteData: today in
 * chartData, every day in segments; the listener gets them through getChartData. The base price
 * (avgPrice) comes from the reply's previous close, else from the quote's ZRSP.
 */
public final class Level2ChartQuery extends BaseQueryModel {
    public enum ChartType {
        ONE_DAY, FIVE_DAY
    }

    public interface ChartListener extends BaseHqModel.BaseListener {
        void onChartData(MinuteData[] data);
    }

    public ChartType chartType = ChartType.ONE_DAY;
    /**
     * Copied into every MinuteData built by toMinutes, so it must be set before the reply arrives.
     */
    public int mPrecision = 2;
    public MinuteData chartData = new MinuteData();
    public final ArrayList<MinuteData> segments = new ArrayList<>();
    private int exchangeId, classId;
    private QuoteItem quote;
    private final ChartRequest request = new ChartRequest();

    public Level2ChartQuery(ChartListener listener) {
        super(listener);
    }

    public void setChartType(ChartType type) {
        this.chartType = type;
    }

    public void setTradeParams(int exchangeId, int classId) {
        this.exchangeId = exchangeId;
        this.classId = classId;
    }

    public void setQuote(QuoteItem item) {
        this.quote = item;
    }

    /** Sets the base price from the quote's previous close while the chart has none. */
    public void updateStatistics(EnumMap<QuoteField, Object> fields) {
        // 0f counts as unset, so a previous close that is truly zero gets replaced by ZRSP on each
        // call.
        if (chartData.avgPrice == 0f) {
            chartData.avgPrice = chartData.closeRatio = getFloat(QuoteField.ZRSP, fields);
        }
    }

    /** Today's chart for ONE_DAY, every day (oldest first) for FIVE_DAY. */
    public MinuteData[] getChartData() {
        // FIVE_DAY builds a new array on every call, and that array is empty until the first reply
        // has been processed.
        return chartType == ChartType.ONE_DAY ? new MinuteData[]{chartData} : segments.toArray(new MinuteData[0]);
    }

    @Override
    protected void sendRequest() {
        String type = chartType == ChartType.ONE_DAY ? "ChartTypeOneDay" : "ChartTypeFiveDay";
        // A QuoteItem, when set, wins; otherwise the code and market are joined with a dot, so
        // code 600000 and market sh give "600000.sh".
        if (quote != null) {
            request.send(quote, type, this);
        } else {
            request.send(mCode + "." + mMarket, type, this);
        }
    }

    @Override
    protected void processData(Response response) {
        // A reply of another type, or one without historyItems, leaves chartData and segments
        // unchanged and does not notify the listener.
        if (!(response instanceof ChartResponse) || ((ChartResponse) response).historyItems == null) return;
        ChartResponse chart = (ChartResponse) response;
        List<OHLCItem> items = chart.historyItems;
        segments.clear();
        int from = 0;
        // i runs up to items.size() so the last run is flushed too; for days A, A, B, i=2 closes
        // [0,2) and i=3 closes [2,3).
        for (int i = 1; i <= items.size(); i++) {
            if (i == items.size() || !day(items.get(i)).equals(day(items.get(from)))) {
                segments.add(toMinutes(items.subList(from, i), chart.preCloceFloat));
                from = i;
            }
        }
        // segments is empty only when items is empty, in which case chartData becomes a zero-point
        // chart.
        chartData = segments.isEmpty() ? toMinutes(items, chart.preCloceFloat) : segments.get(segments.size() - 1);
        ((ChartListener) mListener).onChartData(getChartData());
    }

    private static String day(OHLCItem item) {
        // A null datetime, or one shorter than eight characters, maps to "", so all such items
        // fall into one group.
        return item.datetime == null || item.datetime.length() < 8 ? "" : item.datetime.substring(0, 8);
    }

    private MinuteData toMinutes(List<OHLCItem> items, float preClose) {
        MinuteData m = new MinuteData();
        int count = items.size();
        m.prices = new float[count];
        m.avgPrices = new float[count];
        m.volumes = new int[count];
        m.amounts = new long[count];
        for (int i = 0; i < count; i++) {
            OHLCItem item = items.get(i);
            m.prices[i] = parse(item.closePrice);
            m.avgPrices[i] = parse(item.averagePrice);
            m.amounts[i] = (long) parse(item.tradeVolume);
            String datetime = item.datetime == null ? "" : item.datetime;
            m.volumes[i] = datetime.length() >= 4 ? Integer.parseInt(datetime.substring(datetime.length() - 4)) : 0;
        }
        m.size = m.pointCount = count;
        m.precision = mPrecision;
        m.avgPrice = m.closeRatio = preClose;
        m.exchangeType = exchangeId;
        m.categoryId = classId;
        // The trade date comes from the first item's day; an empty or non-numeric day becomes 0
        // through parseDate.
        m.tradeDate = count == 0 ? 0 : parseDate(day(items.get(0)));
        return m;
    }

    private static int parseDate(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A null or unparsable field becomes 0f, so one bad value plots as zero instead of discarding
     * the whole reply.
     */
    private static float parse(String value) {
        try {
            return value == null ? 0f : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
