/*
 * Shows the amplitude page: a line chart of two average-gain series with their latest values, and
 * a column chart of amplitude buckets. Adapters and the view model are built in onAttach,
 * observers are registered in onCreate, and views are found and wired in onViewCreated; the
 * observers write to those views, so data is expected only once the view exists. start and refresh
 * run a query whose results reach the two observers, and stop clears and cancels it.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RankItem;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.TipDialogController;
import cn.com.ralvilix.hq.widget.chart.HqChartView;
import cn.com.ralvilix.hq.widget.chart.column.HqColumnChartView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class HqHsMarketDataZHFFragment extends BaseFloorFragment {

    private TextView titleView;
    private TextView titleBtnView;
    private TextView value1View;
    private TextView value2View;
    private TextView title1View;
    private TipDialogController trackHelper;
    private View noDataView;
    private HqChartView chartView;
    private HqColumnChartView columnChartView;

    private StockListViewModel viewModel;
    private MarketChartAdapter chartAdapter;
    private CapitalDistributionAdapter columnAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new StockListViewModel();
        trackHelper = new TipDialogController(this);
        columnAdapter = new CapitalDistributionAdapter();
        chartAdapter = new MarketChartAdapter(getContext(), 5) {
            @Override
            public final void computeRange() {
                super.computeRange();
                // 让纵轴以 0 为中心对称
                this.maxValue = Math.max(Math.abs(this.maxValue), Math.abs(this.minValue));
                this.minValue = -this.maxValue;
                this.valueRange = this.maxValue - this.minValue;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observing with the fragment as owner ties delivery to its lifecycle; every update, empty
        // or not, goes to the chart adapter first.
        viewModel.mapLiveData.observe(this, new Observer<SimpleArrayMap<String, RatioItem>>() {
            @Override
            public final void onChanged(SimpleArrayMap<String, RatioItem> data) {
                chartAdapter.setData(data);
                if (data != null && data.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    // The last map entry supplies the latest figures: upValue for the
                    // high-volatility value and downValue for the low-volatility one, each colored
                    // by QuoteFormatter.getZdColor from the same number.
                    RatioItem item = data.valueAt(data.size() - 1);
                    value1View.setText(item.upValue + "%");
                    value1View.setTextColor(QuoteFormatter.getZdColor(getContext(), item.upValue.floatValue()));
                    value2View.setText(item.downValue + "%");
                    value2View.setTextColor(QuoteFormatter.getZdColor(getContext(), item.downValue.floatValue()));
                } else {
                    // With no data, both figures fall back to '--' in the secondary text color and
                    // the no-data view is shown.
                    noDataView.setVisibility(View.VISIBLE);
                    value1View.setText("--");
                    value1View.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
                    value2View.setText("--");
                    value2View.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
                }

            }
        });
        viewModel.listLiveData.observe(this, new Observer<ArrayList<RankItem>>() {
            @Override
            public final void onChanged(ArrayList<RankItem> data) {
                // Empty or null lists leave the column chart as it was; non-empty ones are shown
                // with type 1, the amplitude labels in CapitalDistributionAdapter.
                if (data != null && data.size() > 0) {
                    columnChartView.setVisibility(View.VISIBLE);
                    columnAdapter.setChartData(getContext(), data, 1);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_market_data_zdf_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.title);
        titleBtnView = view.findViewById(R.id.titleBtn);
        columnChartView = view.findViewById(R.id.hqColumnChartView);
        // The column adapter was created in onAttach, so it can be attached here before any data
        // arrives.
        columnChartView.setAdapter(columnAdapter);
        title1View = view.findViewById(R.id.title1);
        TextView title2View = view.findViewById(R.id.title2);
        title2View.setText("涨跌幅走势");
        trackHelper.bindClick(title2View, "hq_scsj_zfqs");

        TextView desc1View = view.findViewById(R.id.desc1);
        desc1View.setText("高波动平均涨幅");
        value1View = view.findViewById(R.id.value1);
        // desc1View is reused to set the second description label.
        desc1View = view.findViewById(R.id.desc2);
        desc1View.setText("低波动平均涨幅");

        titleView.setText("振幅趋势");
        title1View.setText("振幅分布(%)");
        titleBtnView.setText("振幅排行榜");

        titleBtnView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                // Opens the rank list sorted by QuoteField.ZHF in descending order.
                RankNavigator.openRankList(HqHsMarketDataZHFFragment.this.getContext(), QuoteField.ZHF,
                        SortDirection.DESCEND);
            }
        });
        value2View = view.findViewById(R.id.value2);
        // At least two colors are needed: entries 0 and 1 fill the legend swatches tl1 and tl2 and
        // are also given to the chart adapter, so legend and lines share colors.
        int[] colors = TrendColors.getTrendColors(getContext(), "zhf");
        chartAdapter.setColors(colors);
        View tv = view.findViewById(R.id.tl1);
        tv.setBackgroundColor(colors[0]);
        tv = view.findViewById(R.id.tl2);
        tv.setBackgroundColor(colors[1]);
        noDataView = view.findViewById(R.id.noData);
        chartView = view.findViewById(R.id.chartView);
        chartView.setAdapter(chartAdapter);
    }

    @Override
    public final void start() {
        super.start();
        // A query is requested each time this floor starts.
        viewModel.startQuery();
    }

    @Override
    public final void stop() {
        super.stop();
        // Clearing and cancelling here means a later start issues a fresh query.
        viewModel.query.clear();
        viewModel.query.cancel();
    }

    @Override
    public final void refresh() {
        // Refresh reuses the same query path as start.
        viewModel.startQuery();
    }
}
