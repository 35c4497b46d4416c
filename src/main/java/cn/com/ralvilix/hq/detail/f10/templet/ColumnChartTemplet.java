/*
 * Renders a DataItem.TipsItem as a column chart with a tip line. The tips text goes to the tip
 * view, and each TitledValue in datas becomes one column. Other DataItem types and null are
 * ignored. initView must run before bindData because it supplies both views.
 */
package cn.com.ralvilix.hq.detail.f10.templet;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.ColumnChartView;
import cn.com.ralvilix.widget.TitledValue;

public final class ColumnChartTemplet extends F10Templet {

    private ColumnChartView chartView;
    private TextView tipView;

    @Override
    protected int getLayout() {
        return R.layout.f10_column_chart_view;
    }

    @Override
    protected void initView(Context context, View root) {
        chartView = root.findViewById(R.id.chartView);
        tipView = root.findViewById(R.id.tip);
    }

    @Override
    public void bindData(DataItem item) {
        if (item == null) {
            return;
        }
        if (item instanceof DataItem.TipsItem) {
            DataItem.TipsItem tipsItem = (DataItem.TipsItem)item;
            TextViewKt.setSpannableText(tipView, tipsItem.tips);

            // Clearing first makes a rebind replace the columns instead of appending to them; a
            // null datas leaves the chart empty.
            chartView.removeAll();
            if (tipsItem.datas != null) {
                for (TitledValue option : tipsItem.datas){
                    chartView.addColumn(option);
                }
            }
        }
    }
}
