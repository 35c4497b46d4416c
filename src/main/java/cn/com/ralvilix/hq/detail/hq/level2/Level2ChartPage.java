/*
 * Shows a stock's detail charts by combining three sources: a precision request, a quote-detail
 * model that supplies level-2 field values, and a minute chart query, while K-line periods go to
 * the parent presenter. setStock must run before load, because load may call sendRequest on
 * tickQuery, which setStock creates. load starts the detail query, then either starts the one-day
 * or five-day minute query and cancels the parent model, or calls super.load for K-line periods.
 * lastPrice and mPrecision are shared between the minute and detail callbacks, so each side can
 * fill in the CJJJ field for the other.
 */
package cn.com.ralvilix.hq.detail.hq.level2;

import cn.com.ralvilix.hq.detail.hq.ChartPeriod;
import cn.com.ralvilix.hq.detail.hq.HqDetailView;
import cn.com.ralvilix.hq.detail.hq.HqPresenter;
import cn.com.ralvilix.level2.Level2Market;
import cn.com.ralvilix.level2.SecurityType;
import cn.com.ralvilix.level2.Level2Type;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.level2.chart.Level2ChartQuery;
import cn.com.ralvilix.level2.chart.PrecisionRequest;
import cn.com.ralvilix.level2.chart.QuoteDetailModel;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.KlinePeriod;
import cn.com.ralvilix.model.hq.detail.MinuteData;
import cn.com.ralvilix.model.hq.detail.QueryParams;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.hq.widget.minutes.MinutesData;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.Logger;

import java.util.EnumMap;

public final class Level2ChartPage extends HqPresenter implements PrecisionRequest.PrecisionCallback
        , Level2ChartQuery.ChartListener , QuoteDetailModel.DetailListener {

    /**
     * Last value of the newest day's avgPrices; 0 means no price has arrived yet, and both
     * onChartData and onDataUpdated check for that before writing CJJJ.
     */
    private float lastPrice = 0f;
    /**
     * Decimal places used for every Amount built here; starts at 2 and is replaced by
     * setPrecision, and load re-sends the precision request only when it is 0.
     */
    private int mPrecision = 2;

    /**
     * Stays null until setStock runs.
     */
    private PrecisionRequest tickQuery;
    private final QuoteDetailModel chartQuery;
    private final Level2ChartQuery tickChart;

    public Level2ChartPage(ChartHost view, String stockCode, int stockTypeId, LayoutMode l2LayoutMode) {
        super(view, stockCode, stockTypeId);
        model.quoteOnly = true;
        chartQuery = new QuoteDetailModel(this);
        tickChart = new Level2ChartQuery(this);

        // Land and Short layouts limit the detail page count to 40; every other mode keeps the
        // model's default.
        switch (l2LayoutMode) {
            case Land:
            case Short:
                chartQuery.setDetailPageCount(40);
                break;
            default:
                break;
        }
    }

    @Override
    public final Level2Type getLevelType() {
        return Level2Type.LEVEL2;
    }

    public interface ChartHost extends HqDetailView {
        void showLevel2Data(Level2Data chartData);
    }

    // level2 独有方法
    public final void setStock(StockItem stock) {
        // The precision key joins the stock code and the raw exchange id with a dot, while the
        // detail and minute queries below use the market that Level2Market.marketOfCode maps from
        // that id.
        tickQuery = new PrecisionRequest(this, stock.stockCode + '.' + stock.exchangeId);
        tickQuery.sendRequest();

        // level2 data query
        chartQuery.setQueryData(stock.stockCode + '.' +
                Level2Market.marketOfCode(stock.exchangeId), true, null);
        chartQuery.setCodeMarket(stock.stockCode,
                Level2Market.marketOfCode(stock.exchangeId),
                SecurityType.codeOf(stock.classId));
        chartQuery.setPush(true, false);

        // minute chart query
        tickChart.setCodeMarket(stock.stockCode,
                Level2Market.marketOfCode(stock.exchangeId),
                SecurityType.codeOf(stock.classId));
        tickChart.setTradeParams(stock.exchangeId, stock.classId);
    }


    @Override
    public final void load() {
        // Nothing is queried until a view exists and reports itself ready.
        if (view == null)
            return;
        if (!view.isReady()) {
            return;
        }

        if (mPrecision == 0)
            tickQuery.sendRequest();

        chartQuery.startQuery();

        ChartPeriod period = view.getChartPeriod();
        if (period == null) {
            return;
        }
        // Minute periods take their data from tickChart, so the parent model's request is
        // cancelled; K-line periods use the parent's load instead.
        switch (period) {
            case Minutes:
                tickChart.setChartType(Level2ChartQuery.ChartType.ONE_DAY);
                tickChart.startQuery();
                model.cancel();
                break;
            case Minutes5:
                tickChart.setChartType(Level2ChartQuery.ChartType.FIVE_DAY);
                tickChart.startQuery();
                model.cancel();
                break;
            case KLineDay:
            case KLineWeek:
            case KLineMonth:
            case KLineMinutes:
                super.load();
                break;
        }

        // Any period other than the two minute periods stops tickChart, so minute data no longer
        // arrives while a K-line is shown.
        if (period != ChartPeriod.Minutes
                && period != ChartPeriod.Minutes5) {
            tickChart.stopQuery();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        chartQuery.stopQuery();
        tickChart.stopQuery();
    }

    @Override
    public final void onDataChanged() {
        ChartPeriod period = view.getChartPeriod();
        if (period == null) {
            return;
        }
        // Only K-line periods redraw here; minute charts are redrawn from onChartData and
        // onDataUpdated.
        switch (period) {
            case KLineDay:
            case KLineWeek:
            case KLineMonth:
            case KLineMinutes:
                KlinePeriod kPeriod = view.getKlinePeriod();
                if (kPeriod != null) {
                    // With no kline request, the start date and bar limit passed to the view are
                    // both 0.
                    QueryParams q = model.klineRequest;
                    view.showKline(view.getPriceAdjust(), kPeriod, view.getIndicator(), model.getKlines(),
                            q == null ? 0 : q.startDate,
                            q == null ? 0 : q.barLimit);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onChartData(MinuteData[] data) {
        Logger.i("Level2", "szy chart onGetChartDataSuccess");
        // Taken before the update so that CJJJ is pushed to the view only when a price appears for
        // the first time.
        boolean noLastPrice = lastPrice == 0f;
        if (data != null && data.length > 0) {
            MinuteData latest = data[data.length - 1];
            // A day with size 0 leaves lastPrice unchanged.
            if (latest.size != 0) {
                lastPrice = latest.avgPrices[latest.size - 1];
            }
        }

        // Without detail field values there is nothing to merge, so the minute chart is not
        // redrawn either.
        if (chartQuery.getData() == null
                || chartQuery.getData().fieldValues == null) {
            Logger.i("Level2", "szy chart onGetChartDataSuccess no base data");
            return;
        }

        if(noLastPrice && lastPrice != 0f) {
            chartQuery.getData().fieldValues.put(QuoteField.CJJJ, new Amount(lastPrice, mPrecision));
            ((ChartHost) view).showLevel2Data(chartQuery.getData());
        }

        // The quote and statistics are handed to tickChart before the minutes are drawn, so the
        // chart uses the current detail values.
        tickChart.setQuote(chartQuery.getData().quoteItem);
        tickChart.updateStatistics(chartQuery.getData().fieldValues);
        updateMinutes(data);
    }

    /**
     * For Minutes only the first entry is copied and shown, and null or empty input gives an empty
     * array; Minutes5 passes every entry through; other periods show nothing.
     */
    private void updateMinutes(MinuteData[] data) {
        ChartPeriod period = view.getChartPeriod();
        if (period == null) {
            return;
        }
        switch (period) {
            case Minutes: {
                MinutesData[] mData;
                if (data == null || data.length == 0) {
                    mData = new MinutesData[0];
                } else {
                    MinutesData currentDay = data[0].copy();

                    mData = new MinutesData[]{currentDay};
                }
                view.showMinutes(mData);
                break;
            }
            case Minutes5: {
                view.showMinutes(data);
                break;
            }
        }
    }

    @Override
    public final void setPrecision(final int precision) {
        mPrecision = precision;
        if (chartQuery != null) {
            chartQuery.updatePrecision(precision);
        }
        if (tickChart != null) {
            tickChart.mPrecision = precision;
            if (tickChart.chartData != null) {
                tickChart.chartData.precision = precision;
            }
        }
    }

    @Override
    public final EnumMap<QuoteField, Object> getQuoteData() {
        return chartQuery == null || chartQuery.getData() == null ? null : chartQuery.getData().fieldValues;
    }

    @Override
    public final void onDataUpdated(Level2Data data) {
        if (mPrecision != 0) {
            data.fieldValues.put(QuoteField.PRECISION, mPrecision);
        }
        if (lastPrice != 0f) {
            data.fieldValues.put(QuoteField.CJJJ, new Amount(lastPrice, mPrecision));
        }
        ((ChartHost) view).showLevel2Data(data);

        // 分时基准价为0时, 用本次数据补齐分时图
        if (tickChart.chartData.avgPrice == 0f) {
            tickChart.setQuote(data.quoteItem);
            tickChart.updateStatistics(data.fieldValues);
            // Redraws only if the chart has content: ONE_DAY checks chartData.size, and other
            // chart types check the segment count.
            if ((tickChart.chartType == Level2ChartQuery.ChartType.ONE_DAY
                    ? (tickChart.chartData.size != 0): (tickChart.segments.size() != 0)))
                updateMinutes(tickChart.getChartData());
        }
    }
}
