/*
 * Feeds a column chart by running one MarketValueRequest, built from the valuation type's field
 * type, and posting each item list it reports through onDataLoaded to observers via postData.
 * start, stop and refresh map onto starting and cancelling that single request, and refresh
 * cancels before starting again.
 */
package cn.com.ralvilix.hq.hs.main;

import java.util.List;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.hq.hs.main.model.MarketValueRequest;
import cn.com.ralvilix.hq.hs.marketval.trend.ValuationType;
import cn.com.ralvilix.hq.widget.chart.column.ColumnItem;

public final class ColumnChartPresenter extends BaseViewModel<List<ColumnItem>> implements MarketValueRequest.MarketValueCallback {

    private MarketValueRequest chartQuery;

    public ColumnChartPresenter(ValuationType type) {
        this.chartQuery = new MarketValueRequest(type.fieldType, this);
    }

    public final void setColor(int color) {
        chartQuery.color = color;
    }

    @Override
    public final void start() {
        chartQuery.start(true);
    }

    @Override
    public final void stop() {
        chartQuery.cancel();
    }

    @Override
    public final void refresh() {
        chartQuery.cancel();
        start();
    }

    @Override
    public final void onDataLoaded(List<ColumnItem> items) {
        postData(items);
    }
}
