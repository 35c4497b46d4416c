/*
 * Draws a trend chart from a DataItem.TrendChartItem by handing the item to a MarketChartAdapter
 * attached to the F10MarketChartView. bindData replaces the adapter's data and then notifies it,
 * so the chart follows the newest item; null and other DataItem types leave the chart as it was.
 */
package cn.com.ralvilix.hq.detail.f10.templet;

import android.content.Context;
import android.view.View;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.hq.detail.f10.templet.widget.F10MarketChartView;
import cn.com.ralvilix.hq.detail.f10.templet.widget.MarketChartAdapter;

public final class LineChartTemplet extends F10Templet {

    private F10MarketChartView chartView;
    private MarketChartAdapter chartAdapter;

    @Override
    protected int getLayout() {
        return R.layout.f10_line_chart_view;
    }

    @Override
    protected void initView(Context context, View root) {
        chartView = root.findViewById(R.id.chartView);
        chartAdapter = new MarketChartAdapter();
        chartView.setAdapter(chartAdapter);
    }

    @Override
    public void bindData(DataItem item) {
        if (item == null) {
            return;
        }
        if (item instanceof DataItem.TrendChartItem) {
            // The item is set directly on the adapter's field; the notify call after it tells the
            // chart that the data changed.
            chartAdapter.data = (DataItem.TrendChartItem)item;
            chartAdapter.notifyDataSetChanged();
        }
    }
}
